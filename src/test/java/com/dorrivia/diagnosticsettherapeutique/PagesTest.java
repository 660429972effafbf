package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivia.diagnosticsettherapeutique.constantes.ConstantesFragment;
import com.dorrivia.diagnosticsettherapeutique.constantes.ConstantesZoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class PagesTest extends Appli {

	@Test
	public void constantesEtPleinEcran() {
		icone(4);
		assertTrue(ecran() instanceof ConstantesFragment);
		assertEquals("Constantes", titre());
		assertTrue(html(vue(R.id.webview)).contains("<td>Kaliémie</td>"));
		// la page garde ses lignes
		assertTrue(html(vue(R.id.webview)).contains("<table>\n<tr><th>Constante</th>"));

		cliquer(R.id.fullscreen);
		// Robolectric only records a started intent, so the zoom activity is built by hand from
		// it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConstantesZoomActivity.class.getName(), intent.getComponent().getClassName());
		ConstantesZoomActivity zoom = Robolectric.buildActivity(ConstantesZoomActivity.class, intent).setup().get();
		// The zoom layout's first view holds the page first and the close control second.
		ViewGroup racine = (ViewGroup) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(html(racine.getChildAt(0)).contains("<td>Kaliémie</td>"));
		racine.getChildAt(1).performClick();
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void comiteEtConcept() {
		icone(8);
		assertEquals("Comité", titre());
		// Text pages are shown in the webview, which must be visible.
		assertEquals(View.VISIBLE, vue(R.id.webview).getVisibility());
		assertTrue(html(vue(R.id.webview)).contains("Le comité de rédaction"));
		icone(9);
		assertEquals("Concept", titre());
		assertTrue(html(vue(R.id.webview)).contains("Partir du symptôme"));
	}

	@Test
	public void referencesParSpecialite() {
		icone(11);
		assertEquals("Références", titre());
		String html = html(vue(R.id.webview));
		assertTrue(html.contains("<div class='Titre'>Cardiologie</div><div class='contenuSection'><b>Recommandations ESC 2019</b>"));
		// All Cardiology references, HAS 2014 included, must come before the Pneumology section.
		assertTrue(html.indexOf("Recommandations HAS 2014") < html.indexOf("<div class='Titre'>Pneumologie</div><div class='contenuSection'><b>SPILF 2010"));
	}

	@Test
	public void adressesDUnCentreParVille() {
		icone(12);
		assertEquals("Autres", titre());
		assertEquals(Arrays.asList("ALD 5 – Insuffisance cardiaque grave", "Centres antipoison"), lignes());

		toucher(1);
		assertEquals("Centres antipoison", titre());
		String html = html(vue(R.id.webview));
		assertTrue(html.contains("Joignables jour et nuit"));
		assertTrue(html.contains("<h4>Lyon</h4><p>162 avenue Lacassagne"));
		// Centres are sorted by city: Lyon comes before Paris.
		assertTrue(html.indexOf("<h4>Lyon</h4>") < html.indexOf("<h4>Paris</h4><p>200 rue"));

		// Back on the Autres list, row 0 is the ALD entry.
		cliquer(R.id.back);
		toucher(0);
		assertEquals("ALD 5 – Insuffisance cardiaque grave", titre());
		html = html(vue(R.id.webview));
		assertTrue(html.contains("<h3>Affection de longue durée</h3><p>Prise en charge à 100 %.</p><p>Demande par le médecin traitant.</p>"));
	}
}
