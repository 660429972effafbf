package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivia.diagnosticsettherapeutique.pathologies.EssentielFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;

import org.junit.Test;

public class LiensTest extends Appli {

	/** Le lien, touche dans la fiche ouverte */
	private boolean lien(String href) {
		WebView webview = (WebView) vue(R.id.webview);
		// True means the app handled the link itself; false lets the WebView load it, as with
		// "page.html".
		boolean ouvert = shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "file:///android_asset/" + href);
		attendre(1000);
		return ouvert;
	}

	private Intent zoom(String href) {
		assertTrue(lien(href));
		// getNextStartedActivity consumes the intent, so each zoom call sees only its own.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZoomableActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void chaqueLienOuvreSonEcran() {
		ouvrirSymptome(0, 0);

		Intent tableau = zoom("TABLEAU_TAB1");
		assertEquals(ZoomableActivity.TYPE_TABLEAU, tableau.getIntExtra("type", 0));
		assertEquals("TAB1", tableau.getStringExtra("id"));
		assertEquals("Score de Wells", tableau.getStringExtra("titre"));
		Intent figure = zoom("schema_FIG1");
		assertEquals(ZoomableActivity.TYPE_FIGURE, figure.getIntExtra("type", 0));
		assertEquals("Dermatomes du thorax", figure.getStringExtra("titre"));
		// The renvoi_ prefix opens a table or a figure according to its identifier, TAB or FIG.
		assertEquals(ZoomableActivity.TYPE_TABLEAU, zoom("renvoi_TAB1").getIntExtra("type", 0));
		assertEquals(ZoomableActivity.TYPE_FIGURE, zoom("renvoi_FIG1").getIntExtra("type", 0));
		assertFalse(lien("page.html"));

		assertTrue(lien("symptome_S2"));
		assertTrue(ecran() instanceof SymptomesFicheFragment);
		assertEquals("Palpitations", titre());

		// A treatment referenced by renvoi_ opens in the same fragment type as a symptom.
		assertTrue(lien("renvoi_T1"));
		assertTrue(ecran() instanceof SymptomesFicheFragment);
		assertEquals("Traitement de l'angor stable", titre());
		assertTrue(htmlFiche().contains("Trinitrine"));

		assertTrue(lien("renvoi_E2"));
		assertTrue(ecran() instanceof EssentielFicheFragment);
		assertEquals("L'essentiel sur l'angor", titre());
	}

	@Test
	public void ficheEssentiel() {
		ouvrirSymptome(0, 0);
		assertTrue(lien("ess_E1"));
		assertTrue(ecran() instanceof EssentielFicheFragment);
		assertEquals("L'essentiel sur la douleur thoracique", titre());
		String html = html(vue(R.id.webview));
		assertTrue(html.contains("ECG en moins de dix minutes"));
		assertTrue(html.contains("essentiel.css") && html.contains("deroulerEssentiel.js"));

		cliquer(R.id.deplier);
		assertEquals("javascript:deroule();", shadowOf((WebView) vue(R.id.webview)).getLastLoadedUrl());
		cliquer(R.id.back);
		assertEquals("Douleur thoracique", titre());
	}

	@Test
	public void lesRenvoisSontDesTableauxEssentielsFiguresOuFiches() {
		// The prefix is chosen from the identifier: TAB, E and FIG have their own, and any other
		// sheet gets renvoi_.
		assertEquals("TABLEAU_", MainActivity.db.getRenvoiType(activity, "TAB1"));
		assertEquals("ess_", MainActivity.db.getRenvoiType(activity, "E1"));
		assertEquals("schema_", MainActivity.db.getRenvoiType(activity, "FIG1"));
		assertEquals("renvoi_", MainActivity.db.getRenvoiType(activity, "S4"));
	}
}
