package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivia.diagnosticsettherapeutique.fnh.EditNoteFragment;
import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

public class FnhTest extends Appli {

	private View ligne(int position) {
		return liste().getAdapter().getView(position, null, liste());
	}

	private int picto(int position) {
		// getCreatedFromResId tells which drawable resource the icon came from.
		return shadowOf(((ImageView) ligne(position).findViewById(R.id.type)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favorisFiltreOuvertureEtSuppression() {
		ouvrirSymptome(0, 0);
		cliquer(R.id.fav);
		ouvrirTraitement(0);
		cliquer(R.id.fav);

		icone(5);
		assertEquals("Favoris", titre());
		assertEquals(Arrays.asList("Douleur thoracique", "Traitement de l'angor stable"), lignes());
		assertEquals(R.drawable.picto_symptome, picto(0));
		assertEquals(R.drawable.picto_pathologie, picto(1));
		// "trai" matches "Traitement" whatever the case.
		taper("trai");
		assertEquals(Arrays.asList("Traitement de l'angor stable"), lignes());
		toucher(0);
		assertTrue(ecran() instanceof PathologiesFicheFragment);

		cliquer(R.id.back);
		// The filter is cleared so both rows show again before the long press.
		taper("");
		// A long press enters delete mode: the row shows its check mark and the button reads
		// "Supprimer".
		toucherLongtemps(1);
		assertEquals("Supprimer", ((TextView) vue(R.id.modifier)).getText().toString());
		assertEquals(View.VISIBLE, ligne(1).findViewById(R.id.check).getVisibility());
		cliquer(R.id.modifier);
		assertEquals(Arrays.asList("Douleur thoracique"), lignes());
		assertEquals("Modifier", ((TextView) vue(R.id.modifier)).getText().toString());
	}

	@Test
	public void historiqueFiltreOuvertureEtVidage() {
		ouvrirSymptome(0, 2);
		ouvrirTraitement(2);
		icone(6);
		assertEquals("Historique", titre());
		// Compared as sets, because the order of the history is not asserted here.
		assertEquals(new HashSet<String>(Arrays.asList("Palpitations", "Traitement de la migraine")), new HashSet<String>(lignes()));
		taper("pal");
		assertEquals(Arrays.asList("Palpitations"), lignes());
		toucher(0);
		assertTrue(ecran() instanceof SymptomesFicheFragment);
		assertEquals("Palpitations", titre());

		cliquer(R.id.back);
		cliquer(R.id.modifier);
		// Confirming clears the whole history.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		attendre(500);
		assertEquals(0, liste().getAdapter().getCount());
	}

	@Test
	public void notesDateesOuvertesDansLEditeurPuisSupprimees() {
		ouvrirSymptome(0, 2);
		cliquer(R.id.note);
		((EditText) vue(R.id.edit)).setText("ECG de repos normal");
		cliquer(R.id.ok);

		icone(7);
		assertEquals("Notes", titre());
		assertEquals(1, lignes().size());
		// The title, a newline, then one word followed by a date and time, for example "lundi
		// 03/02/2025 à 14:05:09".
		assertTrue(lignes().get(0).matches("Palpitations\\n\\s*\\S+ \\d\\d/\\d\\d/\\d{4} à \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(R.drawable.picto_symptome, picto(0));
		toucher(0);
		assertTrue(ecran() instanceof SymptomesFicheFragment);
		// Opening a note opens its sheet with the note editor on top.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fiche) instanceof EditNoteFragment);
		assertEquals("ECG de repos normal", ((EditText) vue(R.id.edit)).getText().toString());

		cliquer(R.id.back);
		cliquer(R.id.back);
		toucherLongtemps(0);
		cliquer(R.id.modifier);
		assertEquals(0, lignes().size());
		assertEquals("", MainActivity.dbU.getNote("S2"));
	}

	@Test
	public void historiqueDeVingtFichesUneEntreeParFiche() {
		// 25 distinct sheets plus S1 twice keep only 20 entries, and S1 appears once.
		for (int i = 0; i < 25; i++)
			MainActivity.dbU.addHisto("X" + i, 1);
		MainActivity.dbU.addHisto("S1", 1);
		MainActivity.dbU.addHisto("S1", 1);
		assertEquals(20, MainActivity.dbU.getHistorique("").get("idFiche").size());
		// "DOULEUR" finds "Douleur thoracique", since the filter ignores case.
		assertEquals(1, MainActivity.dbU.getHistorique("DOULEUR").get("idFiche").size());
	}

	@Test
	public void uneEntreeAvecMilieuGardeLesDatesDesAutres() throws InterruptedException {
		MainActivity.dbU.addHisto("S1", 1);
		// Ten milliseconds make the timestamps differ, so the newest-first order is deterministic.
		Thread.sleep(10);
		MainActivity.dbU.addHisto("S2", 1);
		Thread.sleep(10);
		// The three-argument form with a middle value must still order S6 first without changing
		// the dates of S1 and S2.
		MainActivity.dbU.addHisto("S6", "Cardiologie", 1);
		assertEquals(Arrays.asList("S6", "S2", "S1"), MainActivity.dbU.getHistorique("").get("idFiche"));
	}

	@Test
	public void uneNoteRemplaceLaPrecedente() {
		MainActivity.dbU.changeNote("S1", "première", 1);
		// A second note on the same sheet replaces the first rather than adding a row.
		MainActivity.dbU.changeNote("S1", "seconde", 1);
		assertEquals(Arrays.asList("S1"), MainActivity.dbU.getNotes("").get("idFiche"));
		assertEquals("seconde", MainActivity.dbU.getNote("S1"));
	}

	@Test
	public void lesFiltresIgnorentLaCasse() {
		MainActivity.dbU.addFav("S6", 1, "Fièvre");
		MainActivity.dbU.addHisto("S6", 1);
		MainActivity.dbU.changeNote("S6", "Paracétamol", 1);
		// Non-ASCII letters like È must also match regardless of case.
		for (String filtre : new String[] { "fiè", "Fiè", "FIÈ" }) {
			assertEquals(Arrays.asList("Fièvre"), MainActivity.dbU.getFavoris(filtre).get("Titre"));
			assertEquals(Arrays.asList("Fièvre"), MainActivity.dbU.getHistorique(filtre).get("Titre"));
			assertEquals(Arrays.asList("Fièvre"), MainActivity.dbU.getNotes(filtre).get("Titre"));
		}
	}
}
