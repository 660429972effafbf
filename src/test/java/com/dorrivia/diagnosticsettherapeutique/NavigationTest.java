package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrivia.diagnosticsettherapeutique.constantes.ConstantesFragment;
import com.dorrivia.infinitenavbar.InfiniteNavBar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest extends Appli {

	private InfiniteNavBar barre() {
		return (InfiniteNavBar) activity.findViewById(R.id.show);
	}

	private void toucherBarre(float x) {
		long t = SystemClock.uptimeMillis();
		barre().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
		barre().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 30, 0));
		attendre(2000);
	}

	@Test
	public void toucherUneIconeOuvreSonEcranEtLaColore() {
		attendre(4000);
		// les icones sont espacees de 56 px : la deuxieme a droite du centre est la 2, Traitements
		toucherBarre(barre().getWidth() / 2 + 112);
		assertEquals("Traitements", titre());
		int centre = barre().getBitmap(2).getPixel(20, 20);
		assertNotEquals(barre().getBitmap(0).getPixel(20, 20), centre);
		assertEquals(0xFF808080, barre().getBitmap(0).getPixel(20, 20));

		// centrer une icone ouvre aussi son ecran ; l'icone 0 ramene a l'accueil
		NavFragment.performClickOn(4);
		attendre(2000);
		assertTrue(ecran() instanceof ConstantesFragment);
		assertEquals(centre, barre().getBitmap(4).getPixel(20, 20));
		NavFragment.performClickOn(0);
		attendre(2000);
		assertTrue(ecran() instanceof AccueilFragment);
	}

	@Test
	public void leClavierCacheLaBarre() {
		View racine = activity.findViewById(R.id.main);
		int hauteur = racine.getHeight();
		racine.layout(0, 0, racine.getWidth(), hauteur - 200);
		racine.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.GONE, activity.findViewById(R.id.nav).getVisibility());
		assertTrue(MainActivity.isKeyboardOut);

		racine.layout(0, 0, racine.getWidth(), hauteur);
		racine.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nav).getVisibility());
		assertFalse(MainActivity.isKeyboardOut);
	}
}
