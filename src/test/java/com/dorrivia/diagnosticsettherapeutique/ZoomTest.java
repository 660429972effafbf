package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivia.clickableiv.ClickableImageView;
import com.dorrivia.slidingdrawer.OnOpenCloseListener;
import com.dorrivia.slidingdrawer.VSlidingDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ZoomTest extends Appli {

	private ZoomableActivity zoom;

	/**
	 * Builds the screen from its type, id and title extras; the controller is returned so a test
	 * can recreate it.
	 */
	private ActivityController<ZoomableActivity> ouvrir(int type, String id, String titre) {
		Intent intent = new Intent(activity, ZoomableActivity.class).putExtra("type", type).putExtra("id", id).putExtra("titre", titre);
		ActivityController<ZoomableActivity> controleur = Robolectric.buildActivity(ZoomableActivity.class, intent).setup();
		zoom = controleur.get();
		attendre(1000);
		return controleur;
	}

	private View vueZoom(int id) {
		return zoom.findViewById(id);
	}

	private int margeDeLaBarre() {
		return ((RelativeLayout.LayoutParams) vueZoom(R.id.barre_titre).getLayoutParams()).topMargin;
	}

	/** Le texte du tiroir du bas */
	private String tiroir() {
		ViewGroup tiroir = (ViewGroup) vueZoom(R.id.sliding);
		// The drawer's first child holds the text view first.
		return ((TextView) ((ViewGroup) tiroir.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void tableauTitreDansLeTiroirEtBarreQuiGlisse() {
		ouvrir(ZoomableActivity.TYPE_TABLEAU, "TAB1", "Score de Wells");
		assertEquals("Score de Wells", ((TextView) vueZoom(R.id.titre)).getText().toString());
		assertTrue(html(vueZoom(R.id.webview)).contains("<td>Hémoptysie</td>"));
		assertEquals("Score de Wells", tiroir());

		WebView webview = (WebView) vueZoom(R.id.webview);
		// The title bar slides up with the scroll, capped at 60: 25 gives -25, 400 gives -60, and
		// back to 0 gives 0.
		webview.scrollTo(0, 25);
		assertEquals(-25, margeDeLaBarre());
		webview.scrollTo(0, 400);
		assertEquals(-60, margeDeLaBarre());
		webview.scrollTo(0, 0);
		assertEquals(0, margeDeLaBarre());

		vueZoom(R.id.back).performClick();
		attendre(500);
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void figureLegendeEtBarreQuiGlisseAuToucher() {
		ouvrir(ZoomableActivity.TYPE_FIGURE, "FIG1", "Dermatomes du thorax");
		assertNotNull(((ClickableImageView) vueZoom(R.id.civ)).getDrawable());
		assertEquals(320, ((ClickableImageView) vueZoom(R.id.civ)).getDrawable().getIntrinsicWidth());
		assertEquals("Dermatomes du thorax", tiroir());

		// Each tap toggles the bar: the first hides it (-60), the second brings it back (0).
		for (int marge : new int[] { -60, 0 }) {
			long t = SystemClock.uptimeMillis();
			// Down, then up at the same point 50 ms later, makes a tap.
			vueZoom(R.id.civ).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			vueZoom(R.id.civ).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
			assertEquals(marge, margeDeLaBarre());
		}
	}

	@Test
	public void apresUneRotationUnRetourFerme() {
		ActivityController<ZoomableActivity> controleur = ouvrir(ZoomableActivity.TYPE_TABLEAU, "TAB1", "Score de Wells");
		// A rotation rebuilds the activity; back must still finish the new instance.
		zoom = controleur.recreate().get();
		attendre(1000);
		zoom.onBackPressed();
		attendre(500);
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void unTiroirSansContenuNeSOuvrePas() {
		// A drawer with no content must announce neither opening nor closing, whether by click or
		// by open().
		VSlidingDrawer tiroir = new VSlidingDrawer(activity);
		final List<String> annonces = new ArrayList<String>();
		tiroir.setOnOpenCloseListener(new OnOpenCloseListener() {
			public void onOpen() { annonces.add("ouverture"); }
			public void onClose() { annonces.add("fermeture"); }
			public void onTick(int pourcentage) {}
		});
		View haut = new View(activity);
		tiroir.setTopView(haut);
		haut.performClick();
		tiroir.open();
		attendre(500);
		assertTrue(annonces.isEmpty());
	}

	@Test
	public void sansTypeLEcranSeFerme() {
		// Without a type extra, the activity finishes during setup.
		zoom = Robolectric.buildActivity(ZoomableActivity.class, new Intent(activity, ZoomableActivity.class)).setup().get();
		assertTrue(zoom.isFinishing());
	}
}
