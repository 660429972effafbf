package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorrivia.diagnosticsettherapeutique.fnh.EditNoteFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class FicheTest extends Appli {

	private android.support.v4.app.Fragment dansLaFiche() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fiche);
	}

	private int margeDuMenu() {
		return ((RelativeLayout.LayoutParams) vue(R.id.contenu_menu).getLayoutParams()).topMargin;
	}

	@Test
	public void favoriNoteDeplierEtMenu() {
		ouvrirSymptome(0, 0);
		assertEquals("Douleur thoracique", titre());

		cliquer(R.id.fav);
		assertTrue(MainActivity.dbU.isFav("S1"));
		cliquer(R.id.fav);
		assertFalse(MainActivity.dbU.isFav("S1"));

		WebView webview = (WebView) vue(R.id.webview);
		cliquer(R.id.deplier);
		// Each tap alternates between unfolding and folding the sheet's sections.
		assertEquals("javascript:deroule();", shadowOf(webview).getLastLoadedUrl());
		cliquer(R.id.deplier);
		assertEquals("javascript:enroule();", shadowOf(webview).getLastLoadedUrl());

		// le menu, cache sous la barre de titre, glisse dessous et remonte
		int barre = vue(R.id.barre_titre).getHeight(), menu = vue(R.id.contenu_menu).getHeight();
		// With margin barre - menu, the menu's bottom edge sits at the bar's bottom, so it is
		// hidden. For example, a 56 px bar and a 150 px menu give -94.
		assertEquals(barre - menu, margeDuMenu());
		cliquer(R.id.deroule);
		assertEquals(barre, margeDuMenu());
		cliquer(R.id.deroule);
		assertEquals(barre - menu, margeDuMenu());

		cliquer(R.id.note);
		assertTrue(dansLaFiche() instanceof EditNoteFragment);
		((EditText) vue(R.id.edit)).setText("Penser à la troponine");
		cliquer(R.id.ok);
		assertEquals("Penser à la troponine", MainActivity.dbU.getNote("S1"));
		assertFalse(dansLaFiche() instanceof EditNoteFragment);
	}

	@Test
	public void lesFichesRouvertesDansUneNouvelleActiviteSontLesSiennes() {
		// le traitement, puis son symptome lie : ni l'une ni l'autre des listes ne vide les vues gardees
		ouvrirTraitement(0);
		WebView traitement = (WebView) vue(R.id.webview);
		// The link is fed to the WebView client as if it had been touched.
		shadowOf(traitement).getWebViewClient().shouldOverrideUrlLoading(traitement, "file:///android_asset/symptome_S1");
		attendre(1000);
		activity.finish();
		// The new activity must not reuse views built for the finished one. assertSame checks each
		// WebView's context.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		icone(6);
		for (int i = 0; i < 2; i++) {
			toucher(i);
			assertSame(activity, vue(R.id.webview).getContext());
			cliquer(R.id.back);
		}
	}

	@Test
	public void quitterUneNoteModifieeDemandeEtLaGardeCommeNoteDeSymptome() {
		ouvrirSymptome(0, 0);
		cliquer(R.id.note);
		((EditText) vue(R.id.edit)).setText("Non");
		cliquer(R.id.back);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Voulez-vous enregistrer les modifications de la note ?", shadowOf(question).getMessage());
		// Refusing leaves the note empty and returns to the sheet.
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		attendre(1000);
		assertEquals("", MainActivity.dbU.getNote("S1"));
		assertTrue(ecran() instanceof SymptomesFicheFragment);

		cliquer(R.id.note);
		((EditText) vue(R.id.edit)).setText("Oui");
		cliquer(R.id.back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		attendre(1000);
		assertEquals("Oui", MainActivity.dbU.getNote("S1"));
		// Type "1" is what a note saved from a symptom sheet records.
		assertEquals(Arrays.asList("1"), MainActivity.dbU.getNotes("").get("type"));

		// la touche retour du clavier pose la meme question
		cliquer(R.id.back);
		// Back in the symptom list, the second symptom is opened.
		toucher(1);
		cliquer(R.id.note);
		((EditText) vue(R.id.edit)).setText("Clavier");
		// A back key pressed in the edit field raises the same dialog as the back button.
		vue(R.id.edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		attendre(1000);
		assertEquals(Arrays.asList("1", "1"), MainActivity.dbU.getNotes("").get("type"));
	}
}
