package com.dorrivia.diagnosticsettherapeutique.tools;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrivia.diagnosticsettherapeutique.R;

/**
 * Base des fiches (symptome, traitement) : le menu sous la barre de titre
 */
public abstract class FicheFragment extends Fragment {

	/**
	 * Each step moves 2 px, and steps are posted every 2 ms, so the menu moves 1 px per ms.
	 */
	private static final int PAS = 2;
	protected View main;
	protected String titre;
	private boolean deroule = false;
	private Handler handler = new Handler();

	protected abstract void addOrRemoveFav();

	protected abstract void changeNote();

	protected abstract void deplierReplier();

	protected void setListeners() {
		main.findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addOrRemoveFav();
			}
		});
		main.findViewById(R.id.note).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeNote();
			}
		});
		main.findViewById(R.id.deplier).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deplierReplier();
			}
		});
		main.findViewById(R.id.deroule).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels every pending step so a second click cannot stack two animations. The
				// new direction starts from the current margin.
				handler.removeCallbacks(scrollRunnable);
				deroule = !deroule;
				// un pas de PAS pixels par milliseconde jusqu'a la position ouverte ou fermee du menu
				int distance = deroule ? -((RelativeLayout.LayoutParams) main.findViewById(R.id.contenu_menu).getLayoutParams()).topMargin
						+ main.findViewById(R.id.barre_titre).getMeasuredHeight()
						: ((RelativeLayout.LayoutParams) main.findViewById(R.id.contenu_menu).getLayoutParams()).topMargin
								+ main.findViewById(R.id.contenu_menu).getMeasuredHeight()
								- main.findViewById(R.id.barre_titre).getMeasuredHeight();
				// With a 300 px menu and a 60 px bar, the closed margin of -240 gives a distance
				// of 300, so 150 steps reach 60. An odd distance overshoots by 1 px, and a
				// distance of zero or less posts nothing.
				for (int i = 0; i < distance; i += PAS)
					handler.postDelayed(scrollRunnable, i);
			}
		});
	}

	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.findViewById(R.id.contenu_menu).getLayoutParams();
			params.topMargin += deroule ? PAS : -PAS;
			main.findViewById(R.id.contenu_menu).setLayoutParams(params);
		}
	};
}
