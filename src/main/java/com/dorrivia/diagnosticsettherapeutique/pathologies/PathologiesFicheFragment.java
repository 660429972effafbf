package com.dorrivia.diagnosticsettherapeutique.pathologies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.db.UserDB;
import com.dorrivia.diagnosticsettherapeutique.fnh.EditNoteFragment;
import com.dorrivia.diagnosticsettherapeutique.tools.FicheFragment;
import com.dorrivia.diagnosticsettherapeutique.tools.OnFinishListener;

/**
 * La fiche d'un traitement
 */
public class PathologiesFicheFragment extends FicheFragment {

	/**
	 * This flag decides which script and icon come next, and it flips only when the webview
	 * exists.
	 */
	private boolean deplie = false;

	@Override
	protected void addOrRemoveFav() {
		if (true || MainActivity.db.doesntRequirePremium(getArguments().getString("id"))) {
			// Si deja en favoris, on enleve des favoris, sinon on ajoute
			if (MainActivity.dbU.isFav(getArguments().getString("id"))) {
				MainActivity.dbU.removeFav(getArguments().getString("id"));
				((ImageView) main.findViewById(R.id.fav)).setImageResource(R.drawable.picto_nofav);
			} else {
				MainActivity.dbU.addFav(getArguments().getString("id"), UserDB.TYPE_PATHOLOGIE, titre);
				((ImageView) main.findViewById(R.id.fav)).setImageResource(R.drawable.picto_fav);
			}
		}
	}

	@Override
	protected void changeNote() {
		if (true || MainActivity.db.doesntRequirePremium(getArguments().getString("id"))) {
			// In the editor, the editor handles the note and then goes back. Otherwise the editor
			// opens.
			if (getFragmentManager().findFragmentById(R.id.fiche) instanceof EditNoteFragment) {
				((EditNoteFragment) getFragmentManager().findFragmentById(R.id.fiche)).back(getArguments().getString("id"),
						UserDB.TYPE_PATHOLOGIE, new OnFinishListener() {

							@Override
							public void onFinish() {
								MainActivity.back(getActivity());
							}
						});
			} else
				ouvrirNote();
		}
	}

	@Override
	protected void deplierReplier() {
		// The webview belongs to the child content fragment and may not exist yet. Then nothing
		// changes, not even the flag.
		if (main != null && main.findViewById(R.id.webview) != null) {
			((WebView) main.findViewById(R.id.webview)).loadUrl(deplie ? "javascript:enroule();" : "javascript:deroule();");
			((ImageView) main.findViewById(R.id.deplier)).setImageResource(deplie ? R.drawable.picto_deplier : R.drawable.picto_replier);
			deplie = !deplie;
		}
	}

	/**
	 * Ouvre l'editeur de la note a la place de la fiche
	 */
	private void ouvrirNote() {
		// This is this fragment's own arguments bundle, so type is added to it as well.
		Bundle b = getArguments();
		b.putInt("type", UserDB.TYPE_PATHOLOGIE);
		Fragment newFragment = new EditNoteFragment();
		newFragment.setArguments(b);
		FragmentTransaction t = getFragmentManager().beginTransaction();
		t.replace(R.id.fiche, newFragment);
		// The editor is on the back stack, so back leaves the editor and shows the sheet again.
		t.addToBackStack(null);
		t.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_fiche, container, false);
		// This also registers ogl on the fiche container, which onDestroyView removes.
		setListeners();
		titre = MainActivity.db.getPathoTitre(getArguments().getString("id"));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMinTextSize((int) getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMaxTextSize((int) getResources().getDimension(R.dimen.autoadjust_max));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(titre);

		if (MainActivity.dbU.isFav(getArguments().getString("id")))
			((ImageView) main.findViewById(R.id.fav)).setImageResource(R.drawable.picto_fav);

		// Le menu commence ferme, cache sous la barre de titre
		main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so it runs once, and later layouts keep the margin
				// the animation set.
				main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main.findViewById(R.id.contenu_menu).getLayoutParams();
				// For example, a 300 px menu and a 60 px bar give -240, so only the menu's last 60
				// px lie behind the bar.
				layoutParams.topMargin = -main.findViewById(R.id.contenu_menu).getMeasuredHeight()
						+ main.findViewById(R.id.barre_titre).getMeasuredHeight();
				main.findViewById(R.id.contenu_menu).setLayoutParams(layoutParams);
			}
		});

		Fragment newFragment = new PathologiesFicheContenuFragment();
		newFragment.setArguments(getArguments());
		FragmentTransaction t = getFragmentManager().beginTransaction();
		t.replace(R.id.fiche, newFragment);
		// The content is not on the back stack; only the editor above it is.
		t.commit();

		// A note argument opens the editor straight away, above the content.
		if (getArguments().getBoolean("note", false))
			ouvrirNote();
		// This runs each time the view is created, including on return from the back stack.
		MainActivity.dbU.addHisto(getArguments().getString("id"), UserDB.TYPE_PATHOLOGIE);
		return main;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onDestroyView() {
		// The listener is removed from the same observer it was added to in setListeners.
		main.findViewById(R.id.fiche).getViewTreeObserver().removeGlobalOnLayoutListener(ogl);
		super.onDestroyView();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		main.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// depuis l'editeur, comme le bouton de la note : la question si la note a change
				if (getFragmentManager().findFragmentById(R.id.fiche) instanceof EditNoteFragment)
					changeNote();
				else
					MainActivity.back(getActivity());
			}
		});
		main.findViewById(R.id.fiche).getViewTreeObserver().addOnGlobalLayoutListener(ogl);
	}

	// Le picto de la note suit ce qui est affiche : la fiche ou l'editeur
	private ViewTreeObserver.OnGlobalLayoutListener ogl = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// This runs on every layout pass of the fiche, so the icon follows each fragment swap.
			if (getFragmentManager().findFragmentById(R.id.fiche) instanceof EditNoteFragment)
				((ImageView) main.findViewById(R.id.note)).setImageResource(R.drawable.picto_fiche);
			else
				((ImageView) main.findViewById(R.id.note)).setImageResource(MainActivity.dbU.isInNotes(getArguments().getString("id")) ? R.drawable.picto_note
						: R.drawable.picto_nonote);
		}
	};
}
