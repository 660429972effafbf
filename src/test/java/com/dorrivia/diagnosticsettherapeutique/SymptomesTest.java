package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesSpecialiteFragment;

import org.junit.Test;

import java.util.Arrays;

public class SymptomesTest extends Appli {

	@Test
	public void specialiteSymptomesFiltreFicheHistorique() {
		icone(1);
		assertTrue(ecran() instanceof SymptomesFragment);
		assertEquals("Symptômes", titre());
		assertEquals(Arrays.asList("Cardiologie", "Neurologie", "Pneumologie"), lignes());

		toucher(0);
		assertTrue(ecran() instanceof SymptomesSpecialiteFragment);
		assertEquals("Cardiologie", titre());
		assertEquals(Arrays.asList("Douleur thoracique", "Œdème des membres inférieurs", "Palpitations"), lignes());
		// The list narrows as soon as the text is typed, with no wait.
		taper("pal");
		assertEquals(Arrays.asList("Palpitations"), lignes());

		toucher(0);
		assertTrue(ecran() instanceof SymptomesFicheFragment);
		assertEquals("Palpitations", titre());
		assertTrue(htmlFiche().contains("ECG pendant la crise"));
		// Opening the sheet records its id, S2, in the history.
		assertEquals(Arrays.asList("S2"), MainActivity.dbU.getHistorique("").get("idFiche"));
	}

	@Test
	public void lAccesSeLitSurLaSpecialiteDuSymptomeOuDuTraitement() {
		// Access follows the specialty: SP1, the symptom S2 and the treatment T1 are free; SP3, S8
		// and T4 are not, and an unknown id is not free either.
		assertTrue(MainActivity.db.doesntRequirePremium("SP1"));
		assertFalse(MainActivity.db.doesntRequirePremium("SP3"));
		assertTrue(MainActivity.db.doesntRequirePremium("S2"));
		assertFalse(MainActivity.db.doesntRequirePremium("S8"));
		assertTrue(MainActivity.db.doesntRequirePremium("T1"));
		assertFalse(MainActivity.db.doesntRequirePremium("T4"));
		assertFalse(MainActivity.db.doesntRequirePremium("inconnu"));
	}
}
