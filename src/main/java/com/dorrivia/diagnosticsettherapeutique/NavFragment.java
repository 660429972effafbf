/*
 * Shows a scrolling bar (InfiniteNavBar) of thirteen icons and swaps the fragment in the content
 * area when the centered icon changes. onCreateView inflates the layout into the static main view,
 * fills STRINGS with localized labels, and then calls show(), which loads the icons and registers
 * the listener. That listener's onIconChange calls changeView and moves the highlight from lastId
 * to the new icon. The static gotoIcon and performClickOn reach the bar through the same static
 * main. gotoIcon does nothing until a view exists, while performClickOn needs onCreateView to have
 * run first.
 */
package com.dorrivia.diagnosticsettherapeutique;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.dorrivia.colorchanger.ColorChanger;
import com.dorrivia.diagnosticsettherapeutique.constantes.ConstantesFragment;
import com.dorrivia.diagnosticsettherapeutique.fnh.FavorisFragment;
import com.dorrivia.diagnosticsettherapeutique.fnh.HistoriqueFragment;
import com.dorrivia.diagnosticsettherapeutique.fnh.NotesFragment;
import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesSpecialiteFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFragment;
import com.dorrivia.infinitenavbar.InfiniteNavBar;
import com.dorrivia.infinitenavbar.OnIconChangeListener;

/**
 * Fragment principale gerant le changement de fragments
 */
public class NavFragment extends Fragment {

	/**
	 * Static so the static methods can reach the bar; each onCreateView replaces it with the
	 * newest inflated view.
	 */
	private static View main;

	/**
	 * Labels by index. Each index must match the bitmap arrays and the case numbers in changeView.
	 * onCreateView overwrites them with string resources, and any entry not reached before a
	 * lookup throws keeps its literal here.
	 */
	public static String[] STRINGS = new String[] { "Accueil", // 0
			"Symptômes", // 1
			"Traitements", // 2
			"Recherche", // 3
			"Constantes", // 4
			"Favoris", // 5
			"Historique", // 6
			"Notes", // 7
			"Comité", // 8
			"Concept", // 9
			"Achat", // 10
			"Références", // 11
			"Autres" // 12
	};

	/**
	 * Index of the icon currently drawn highlighted. Both gotoIcon and the listener repaint this
	 * icon plain before tinting the new one, then store the new index.
	 */
	private static int lastId = 0;
	/**
	 * Holds -1 when idle. changeView sets it to the requested id and a delayed task puts -1 back
	 * about 100 ms later.
	 */
	public static int goTo = -1;

	/**
	 * Met a jour l'icone selectionnee dans la gallerie d'icônes
	 * 
	 * @param activity
	 *            L'activity principale
	 * @param newId
	 *            L'id du fragment
	 */
	public static void gotoIcon(Activity activity, int newId) {

		// All thirteen icons are decoded on every call, but only the entries at lastId and newId
		// are used. The order must match STRINGS and show().
		Bitmap[] bitmaps = new Bitmap[] {
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_accueil), // 0
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_symptomes), // 1
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_pathologies), // 2
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_recherche), // 3
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_constantes), // 4
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_favoris), // 5
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_historique), // 6
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_notes), // 7
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_comite), // 8
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_concept), // 9
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_achat), // 10
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_outils), // 11
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icone_adresses), // 12
		};

		// Returns silently when no view has been created yet or the layout has no bar.
		if (NavFragment.main != null
				&& NavFragment.main.findViewById(R.id.show) != null) {

			((InfiniteNavBar) NavFragment.main.findViewById(R.id.show))
					.gotoIconWithoutListener(newId);
			((InfiniteNavBar) NavFragment.main.findViewById(R.id.show))
					.setBitmap(
							NavFragment.lastId,
							bitmaps[NavFragment.lastId],
							((InfiniteNavBar) NavFragment.main
									.findViewById(R.id.show))
									.getDesc(NavFragment.lastId));
			// Tinted copy of the new icon built from the terre_battue color, passed with the fixed
			// arguments 1.5f and 200.
			Bitmap bitmap = ColorChanger
					.changeColorInverted(bitmaps[newId], activity
							.getResources().getColor(R.color.terre_battue),
							1.5f, 200);
			((InfiniteNavBar) NavFragment.main.findViewById(R.id.show))
					.setBitmap(newId, bitmap,
							((InfiniteNavBar) NavFragment.main
									.findViewById(R.id.show)).getDesc(newId));
			// Recycled right after setBitmap, so setBitmap must not keep this bitmap for later
			// drawing.
			bitmap.recycle();
			// Remembered so the next call repaints this icon with its plain bitmap.
			NavFragment.lastId = newId;
		}
	}

	/**
	 * Centre une icone
	 * 
	 * @param newId
	 *            L'id de l'icone
	 */
	public static void performClickOn(int newId) {
		((InfiniteNavBar) NavFragment.main.findViewById(R.id.show))
				.centerIcon(newId);
	}

	/**
	 * Initialisation de <i>InfiniteNavBar</i>
	 */
	private void show() {

		// Declared final so the anonymous listener can read it. It uses the same index order as
		// STRINGS.
		final Bitmap[] bitmaps = new Bitmap[] {
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_accueil), // 0
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_symptomes), // 1
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_pathologies), // 2
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_recherche), // 3
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_constantes), // 4
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_favoris), // 5
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_historique), // 6
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_notes), // 7
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_comite), // 8
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_concept), // 9
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_achat), // 10
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_outils), // 11
				BitmapFactory.decodeResource(getResources(),
						R.drawable.icone_adresses), // 12
		};

		((InfiniteNavBar) main.findViewById(R.id.show))
				.setBitmapSize(40);
		
		// Icons are added in index order, so bar position i shows STRINGS[i] and leads to case i
		// of changeView.
		for (int i = 0; i < bitmaps.length; i++) {
			((InfiniteNavBar) main.findViewById(R.id.show)).addBitmap(
					bitmaps[i], STRINGS[i]);
		}

		((InfiniteNavBar) main.findViewById(R.id.show))
				.setOnIconChangeListener(new OnIconChangeListener() {

					// Plays the agrandir animation on nav_fleche, switches the content, then moves
					// the highlight exactly as gotoIcon does.
					@Override
					public void onIconChange(int newId) {
						getActivity().findViewById(R.id.nav_fleche)
								.startAnimation(
										AnimationUtils.loadAnimation(
												getActivity(),
												R.anim.agrandir));
						// An early return inside changeView, when the fragment is already shown,
						// ends only changeView. The recoloring below still runs.
						changeView(newId);
						((InfiniteNavBar) main.findViewById(R.id.show))
								.setBitmap(
										lastId,
										bitmaps[lastId],
										((InfiniteNavBar) main
												.findViewById(R.id.show))
												.getDesc(lastId));
						Bitmap bitmap = ColorChanger.changeColorInverted(
								bitmaps[newId],
								getResources().getColor(R.color.terre_battue),
								1.5f, 200);
						((InfiniteNavBar) main.findViewById(R.id.show))
								.setBitmap(newId, bitmap,
										((InfiniteNavBar) main
												.findViewById(R.id.show))
												.getDesc(newId));
						bitmap.recycle();
						lastId = newId;
					}

					// A click only centers the icon; it does not change the content itself.
					@Override
					public void onIconClick(int newId) {
						((InfiniteNavBar) main.findViewById(R.id.show))
								.centerIcon(newId);
					}

					// Plays the reduire animation on the same arrow, the counterpart of agrandir
					// in onIconChange.
					@Override
					public void onScroll() {
						getActivity().findViewById(R.id.nav_fleche)
								.startAnimation(
										AnimationUtils.loadAnimation(
												getActivity(),
												R.anim.reduire));
					}

				});
	}

	/**
	 * Méthode contrôlant le changement de fragments
	 * 
	 * @param newId
	 *            L'id du fragment
	 */
	public void changeView(int newId) {
		// Stays null for id 0 and for any id outside 1 to 12. In that case nothing is replaced,
		// but the popping and an empty back-stack entry still happen.
		Fragment frag = null;

		// Each case returns early when the content area already holds that fragment type, so
		// reselecting the current section does nothing.
		switch (newId) {
		case 1:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof SymptomesFragment))
				frag = new SymptomesFragment();
			else
				return;
			break;
		case 2:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof PathologiesSpecialiteFragment))
				frag = new PathologiesSpecialiteFragment();
			else
				return;
			break;
		case 3:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof RechercheFragment))
				frag = new RechercheFragment();
			else
				return;
			break;
		case 4:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof ConstantesFragment))
				frag = new ConstantesFragment();
			else
				return;
			break;
		case 5:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof FavorisFragment))
				frag = new FavorisFragment();
			else
				return;
			break;
		case 6:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof HistoriqueFragment))
				frag = new HistoriqueFragment();
			else
				return;
			break;
		case 7:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof NotesFragment))
				frag = new NotesFragment();
			else
				return;
			break;
		case 8:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof ComiteFragment))
				frag = new ComiteFragment();
			else
				return;
			break;
		case 9:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof ConceptFragment))
				frag = new ConceptFragment();
			else
				return;
			break;
		case 10:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof AchatFragment))
				frag = new AchatFragment();
			else
				return;
			break;
		case 11:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof OutilsFragment))
				frag = new OutilsFragment();
			else
				return;
			break;
		case 12:
			if (!(getFragmentManager().findFragmentById(R.id.contenu) instanceof AdressesFragment))
				frag = new AdressesFragment();
			else
				return;
			break;
		default:
			break;
		}

		// Begun before the back stack is trimmed and committed after it.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		// Set before popping, so it already holds the new id while the pops run.
		goTo = newId;
		try {
			// Pops every entry but one. For nb=4 and newId=3, the loop runs i=0,1,2: i=0 and 1 pop
			// immediately, and i=2 (i ≥ nb-2) is queued. For newId=0, all three pop immediately.
			// With nb ≤ 1, nothing is popped.
			int nb = getFragmentManager().getBackStackEntryCount();
			for (int i = 0; i < nb - 1; i++)
				if (i >= nb - 2 && newId != 0)
					getFragmentManager().popBackStack();
				else
					getFragmentManager().popBackStackImmediate();
		} catch (Exception e) {
			// Failures while popping are printed and ignored, and the transaction is still
			// committed.
			e.printStackTrace();
		}

		// Only a newly chosen fragment replaces the content.
		if (frag != null)
			transaction.replace(R.id.contenu, frag);

		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Each change adds one entry; the popping loop above keeps the stack from growing past
		// that.
		transaction.addToBackStack(null);
		transaction.commit();

		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				NavFragment.goTo = -1;
			}
		}, 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the static field so later static calls use this view.
		main = inflater.inflate(R.layout.fragment_nav, container, false);

		// The empty catch keeps labels already replaced and leaves the rest at their literal
		// defaults.
		try {
			STRINGS[0] = getResources().getString(R.string.accueil);
			STRINGS[1] = getResources().getString(R.string.symptomes);
			STRINGS[2] = getResources().getString(R.string.traitements);
			STRINGS[3] = getResources().getString(R.string.recherche);
			STRINGS[4] = getResources().getString(R.string.constantes);
			STRINGS[5] = getResources().getString(R.string.favoris);
			STRINGS[6] = getResources().getString(R.string.historique);
			STRINGS[7] = getResources().getString(R.string.notes);
			STRINGS[8] = getResources().getString(R.string.comite);
			STRINGS[9] = getResources().getString(R.string.concept);
			STRINGS[10] = getResources().getString(R.string.achat);
			STRINGS[11] = getResources().getString(R.string.outils);
			STRINGS[12] = getResources().getString(R.string.adresses);
		} catch (Exception e) {
		}
		// Must run after STRINGS is filled, because addBitmap reads the labels from it.
		show();

		return main;
	}
}
