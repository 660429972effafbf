package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrivia.diagnosticsettherapeutique.constantes.ConstantesFragment;
import com.dorrivia.colorchanger.ColorChanger;
import com.dorrivia.infinitenavbar.InfiniteNavBar;
import com.dorrivia.infinitenavbar.OnIconChangeListener;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest extends Appli {

	private InfiniteNavBar barre() {
		return (InfiniteNavBar) activity.findViewById(R.id.show);
	}

	private void toucherBarre(float x) {
		long t = SystemClock.uptimeMillis();
		// A down then an up 50 ms later at the same point make a tap.
		barre().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
		barre().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 30, 0));
		attendre(2000);
	}

	@Test
	public void toucherUneIconeOuvreSonEcranEtLaColore() {
		// Waits for the splash to disappear before touching the bar.
		attendre(4000);
		// les icones sont espacees de 56 px : la deuxieme a droite du centre est la 2, Traitements
		toucherBarre(barre().getWidth() / 2 + 112);
		assertEquals("Traitements", titre());
		int centre = barre().getBitmap(2).getPixel(20, 20);
		assertNotEquals(barre().getBitmap(0).getPixel(20, 20), centre);
		// Icons that are not centred are grey 0xFF808080; the centred one takes another colour.
		assertEquals(0xFF808080, barre().getBitmap(0).getPixel(20, 20));

		// centrer une icone ouvre aussi son ecran ; l'icone 0 ramene a l'accueil
		NavFragment.performClickOn(4);
		attendre(2000);
		assertTrue(ecran() instanceof ConstantesFragment);
		// Centring icon 4 gives it the same colour that icon 2 had.
		assertEquals(centre, barre().getBitmap(4).getPixel(20, 20));
		NavFragment.performClickOn(0);
		attendre(2000);
		assertTrue(ecran() instanceof AccueilFragment);
	}

	@Test
	public void lesReglesDeLaBarreEtDeLaCouleur() {
		attendre(4000);
		final List<Integer> touchees = new ArrayList<Integer>();
		OnIconChangeListener ecoute = new OnIconChangeListener() {
			public void onIconChange(int id) {}
			public void onIconClick(int id) { touchees.add(id); }
			public void onScroll() {}
		};
		// l'icone du centre et sa voisine de gauche donnent leur propre indice
		barre().setOnIconChangeListener(ecoute);
		toucherBarre(barre().getWidth() / 2);
		toucherBarre(barre().getWidth() / 2 - 56);
		// The bar wraps around, so the left neighbour of icon 0 is icon 12.
		assertEquals(Arrays.asList(0, 12), touchees);

		// une barre sans icone accepte son ecouteur ; une icone ajoutee apres un retrait n'en remplace aucune
		InfiniteNavBar vide = new InfiniteNavBar(activity);
		vide.setOnIconChangeListener(ecoute);
		Bitmap icone = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		for (String description : new String[] { "a", "b", "c" })
			vide.addBitmap(icone, description);
		vide.removeBitmap(1);
		// An icon added after a removal goes at the end, and no index is reused.
		vide.addBitmap(icone, "d");
		assertEquals(Arrays.asList("a", "c", "d"), Arrays.asList(vide.getDesc(0), vide.getDesc(1), vide.getDesc(2)));

		// une limite de lignes plus haute que l'image s'arrete a sa derniere ligne
		icone.eraseColor(0xFFFFFFFF);
		// The limit of 100 rows is cut down to 40, so the last row (39) is recoloured.
		assertEquals(0xFFFF0000, ColorChanger.changeColor(icone, 0xFFFF0000, 100).getPixel(0, 39));
	}

	@Test
	public void leClavierCacheLaBarre() {
		View racine = activity.findViewById(R.id.main);
		int hauteur = racine.getHeight();
		// Shrinking the root by 200 px is read as the keyboard opening and hides the navigation
		// bar.
		racine.layout(0, 0, racine.getWidth(), hauteur - 200);
		racine.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.GONE, activity.findViewById(R.id.nav).getVisibility());
		assertTrue(MainActivity.isKeyboardOut);

		// Restoring the full height shows the bar again and clears the flag.
		racine.layout(0, 0, racine.getWidth(), hauteur);
		racine.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nav).getVisibility());
		assertFalse(MainActivity.isKeyboardOut);
	}
}
