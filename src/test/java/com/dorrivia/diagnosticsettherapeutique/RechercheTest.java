package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.dorrivia.diagnosticsettherapeutique.db.DB;
import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class RechercheTest extends Appli {

	/** La recherche tourne dans un thread, puis revient sur le thread principal */
	private void attendreResultats() throws InterruptedException {
		// At most 100 rounds, about 2 s of real sleep; on timeout it returns quietly and the next
		// assertion fails.
		for (int i = 0; i < 100 && (liste().getAdapter() == null || vue(R.id.progress).getVisibility() == View.VISIBLE); i++) {
			attendre(100);
			// The real sleep gives the search thread time to post its result.
			Thread.sleep(20);
		}
	}

	private void chercher(String texte) throws InterruptedException {
		taper(texte);
		attendreResultats();
	}

	private void filtre(int onglet) throws InterruptedException {
		cliquer(onglet);
		attendreResultats();
	}

	@Test
	public void troisLettresPuisFiltresPuisFiche() throws InterruptedException {
		icone(3);
		assertEquals("Recherche", titre());
		// Two letters start no search, so the list keeps no adapter.
		taper("fi");
		attendre(1000);
		assertNull(liste().getAdapter());

		chercher("fiè");
		assertEquals(Arrays.asList("Fièvre", "Traitement de la pneumopathie aiguë"), lignes());
		assertEquals("Fièvre", liste().getItemAtPosition(0));
		filtre(R.id.filtre_symptomes);
		assertEquals(Arrays.asList("Fièvre"), lignes());
		assertEquals(View.VISIBLE, vue(R.id.filtre_symptomes_fleche).getVisibility());
		assertEquals(View.GONE, vue(R.id.filtre_tous_fleche).getVisibility());
		filtre(R.id.filtre_traitements);
		assertEquals(Arrays.asList("Traitement de la pneumopathie aiguë"), lignes());
		filtre(R.id.filtre_tous);
		assertEquals(2, lignes().size());

		toucher(1);
		assertTrue(ecran() instanceof PathologiesFicheFragment);
		cliquer(R.id.back);
		// Going back refills the list through a new search, so wait again.
		attendreResultats();
		toucher(0);
		assertTrue(ecran() instanceof SymptomesFicheFragment);
		assertEquals("Fièvre", titre());
	}

	@Test
	public void uneRechercheEnRetardNeChangePasLaListeTouchee() throws Exception {
		final CountDownLatch lente = new CountDownLatch(1);
		MainActivity.db = new DB(activity, activity.getDatabasePath("diagnostic.sqlite").getParent(), "diagnostic", ".sqlite", false) {
			@Override
			public Cursor getRecherche(String motif, int filtre) {
				// Only the unfiltered search blocks, so it finishes after the treatments search
				// started later.
				if (filtre == DB.FILTRE_TOUS)
					try {
						lente.await();
					} catch (InterruptedException e) {}
				return super.getRecherche(motif, filtre);
			}
		};
		icone(3);
		taper("fiè");
		filtre(R.id.filtre_traitements);
		// The late unfiltered search is released only once the filtered list is shown; its result
		// must be dropped.
		lente.countDown();
		// The real sleep lets the worker thread post before the main looper runs.
		Thread.sleep(300);
		attendre(500);
		assertEquals(Arrays.asList("Traitement de la pneumopathie aiguë"), lignes());
		toucher(0);
		assertTrue(ecran() instanceof PathologiesFicheFragment);
	}

	@Test
	public void lesMotsDeLIndexTrouventSymptomesEtTraitements() {
		// Each index word is tied to one kind of sheet: essoufflement to a symptom, trinitrine to
		// a treatment.
		assertEquals(1, MainActivity.db.getRecherche("essoufflement", DB.FILTRE_SYMPTOMES).getCount());
		assertEquals(0, MainActivity.db.getRecherche("essoufflement", DB.FILTRE_TRAITEMENTS).getCount());
		assertEquals(1, MainActivity.db.getRecherche("trinitrine", DB.FILTRE_TRAITEMENTS).getCount());
		assertEquals(0, MainActivity.db.getRecherche("trinitrine", DB.FILTRE_SYMPTOMES).getCount());
		// l'apostrophe est echappee
		assertEquals(1, MainActivity.db.getRecherche("l'angor", DB.FILTRE_TOUS).getCount());
	}
}
