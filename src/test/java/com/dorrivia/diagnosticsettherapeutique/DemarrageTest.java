package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;

public class DemarrageTest extends Appli {

	@Test
	public void splashBasesAchatEtAccueil() {
		ViewGroup racine = (ViewGroup) activity.findViewById(R.id.main);
		// The splash is the last child of the root, an ImageView. After 4 s it is removed, leaving
		// one child fewer.
		assertTrue(racine.getChildAt(racine.getChildCount() - 1) instanceof ImageView);
		int vues = racine.getChildCount();
		attendre(4000);
		assertEquals(vues - 1, racine.getChildCount());

		File base = activity.getDatabasePath("diagnostic");
		assertTrue(base.exists());
		// The asset holds three specialties, and the user database starts with no favourites.
		assertEquals(3, MainActivity.db.getSpecialites().get("Titre").size());
		assertTrue(MainActivity.dbU.getFavoris("").get("idFiche").isEmpty());
		assertFalse(AchatFragment.isPremiumBool);

		assertTrue(ecran() instanceof AccueilFragment);
		assertEquals("Accueil", titre());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav) instanceof NavFragment);
	}
}
