package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesSpecialiteFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class TraitementsTest extends Appli {

	@Test
	public void listeFiltreeEtFicheAvecSymptomesLiesEtEssentiels() {
		icone(2);
		assertTrue(ecran() instanceof PathologiesSpecialiteFragment);
		assertEquals("Traitements", titre());
		assertEquals(4, lignes().size());
		taper("ang");
		assertEquals(Arrays.asList("Traitement de l'angor stable"), lignes());
		// suppr clears the filter and brings back all four rows.
		cliquer(R.id.suppr);
		assertEquals(4, lignes().size());

		taper("ang");
		toucher(0);
		assertTrue(ecran() instanceof PathologiesFicheFragment);
		assertEquals("Traitement de l'angor stable", titre());
		String html = htmlFiche();
		assertTrue(html.contains("Trinitrine sublinguale"));
		assertTrue(html.contains("class=\"Titre\">Crise"));
		// Linked symptoms appear as symptome_ ids, essentials as ess_ ids.
		assertTrue(html.contains("href=\"symptome_S1\""));
		assertTrue(html.contains("href=\"ess_E1\"") && html.contains("href=\"ess_E2\""));
		// A treatment's history entry has type 2, as do its favourite and note below.
		assertEquals(Arrays.asList("2"), MainActivity.dbU.getHistorique("").get("type"));

		// favori et note d'un traitement
		cliquer(R.id.fav);
		assertEquals(Arrays.asList("2"), MainActivity.dbU.getFavoris("").get("type"));
		cliquer(R.id.note);
		((EditText) vue(R.id.edit)).setText("Dose de charge");
		cliquer(R.id.back);
		// Leaving with unsaved text raises a dialog; its positive button saves the note under T1
		// and the sheet stays open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		attendre(1000);
		assertEquals("Dose de charge", MainActivity.dbU.getNote("T1"));
		assertEquals(Arrays.asList("2"), MainActivity.dbU.getNotes("").get("type"));
		assertTrue(ecran() instanceof PathologiesFicheFragment);
	}
}
