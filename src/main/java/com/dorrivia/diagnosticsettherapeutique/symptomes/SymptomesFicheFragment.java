package com.dorrivia.diagnosticsettherapeutique.symptomes;

import android.annotation.SuppressLint;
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
import com.dorrivia.diagnosticsettherapeutique.pathologies.BloqueFragment;
import com.dorrivia.diagnosticsettherapeutique.tools.FicheFragment;
import com.dorrivia.diagnosticsettherapeutique.tools.OnFinishListener;

/**
 * Header of a symptom sheet: title, favourite, note and expand buttons. Either the sheet content
 * or the note editor is placed in R.id.fiche below it.
 */
public class SymptomesFicheFragment extends FicheFragment {

    /**
     * Whether the sheet sections are expanded. Each new instance starts collapsed, whatever the
     * page showed before.
     */
    private boolean deplie = false;

    /**
     * Toggles the favourite in the user db and swaps the star image to match.
     */
    @Override
    protected void addOrRemoveFav() {
        if (true
                || MainActivity.db.doesntRequirePremium(getArguments()
                        .getString("id"))) {
            // Si deja en favoris,
            if (MainActivity.dbU.isFav(getArguments().getString("id"))) {
                // On enleve des favoris et on change l'image
                MainActivity.dbU.removeFav(getArguments().getString("id"));
                ((ImageView) main.findViewById(R.id.fav))
                        .setImageResource(R.drawable.picto_nofav);
            } else {
                // Sinon on ajoute dans les favoris et on change l'image
                MainActivity.dbU.addFav(getArguments().getString("id"), UserDB.TYPE_SYMPTOME,
                        MainActivity.db.getFicheTitre(getArguments().getString(
                                "id")));
                ((ImageView) main.findViewById(R.id.fav))
                        .setImageResource(R.drawable.picto_fav);
            }
        }
    }

    @Override
    protected void changeNote() {
        if (true
                || MainActivity.db.doesntRequirePremium(getArguments()
                        .getString("id"))) {

            // While the note editor is shown, the note button leaves it through its back().
            // MainActivity.back runs only once that finishes. Otherwise the button opens the
            // editor.
            if (getFragmentManager().findFragmentById(R.id.fiche) instanceof EditNoteFragment) {
                if (getFragmentManager().findFragmentById(R.id.fiche) != null
                        && getFragmentManager().findFragmentById(R.id.fiche) instanceof EditNoteFragment) {
                    ((EditNoteFragment) getFragmentManager().findFragmentById(
                            R.id.fiche)).back(
                            getArguments().getString("id"),
                            UserDB.TYPE_SYMPTOME, new OnFinishListener() {

                                @Override
                                public void onFinish() {
                                    MainActivity.back(getActivity());
                                }
                            });
                }
            } else {
                // This is the fragment's own arguments bundle, not a copy. The added "type" is
                // seen by every fragment that was given this bundle.
                Bundle b = getArguments();
                b.putInt("type", UserDB.TYPE_SYMPTOME);
                Fragment newFragment = new EditNoteFragment();
                newFragment.setArguments(b);
                FragmentTransaction t = getFragmentManager()
                        .beginTransaction();
                t.replace(R.id.fiche, newFragment);
                // The back stack entry lets back return from the editor to the sheet content.
                t.addToBackStack(null);
                t.commit();
            }
        }
    }

    @Override
    protected void deplierReplier() {
        // Taps are ignored until the view and its WebView exist.
        if (main != null && main.findViewById(R.id.webview) != null) {
            if (true
                    || MainActivity.db.doesntRequirePremium(getArguments()
                            .getString("id"))) {
                ((WebView) main.findViewById(R.id.webview))
                        .loadUrl(deplie ? "javascript:enroule();"
                                : "javascript:deroule();");
                ((ImageView) main.findViewById(R.id.deplier))
                        .setImageResource(deplie ? R.drawable.picto_deplier
                                : R.drawable.picto_replier);
                // Flipped only after the script and icon have used the old value. From false,
                // deroule runs and the replier picto is shown.
                deplie = !deplie;
            }
        }
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setListeners looks up views in main, so main must be inflated first.
        main = inflater.inflate(R.layout.fragment_fiche, container, false);
        setListeners();
        titre = MainActivity.db
                .getFicheTitre(getArguments().getString("id"));
        ((AutoAdjustTextView) main.findViewById(R.id.titre))
                .setMinTextSize((int) getResources().getDimension(
                        R.dimen.autoadjust_min));
        ((AutoAdjustTextView) main.findViewById(R.id.titre))
                .setMaxTextSize((int) getResources().getDimension(
                        R.dimen.autoadjust_max));
        ((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(titre);

        // For non-favourites the image from the layout is kept.
        if (MainActivity.dbU.isFav(getArguments().getString("id"))) {
            ((ImageView) main.findViewById(R.id.fav))
                    .setImageResource(R.drawable.picto_fav);
        }

        // On calcul la taille du draweur
        main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // The listener removes itself on its first call, so the margin is computed
                    // once from the first measured sizes. Example: a 300 px menu and a 60 px title
                    // bar give topMargin -240.
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // on supprime le listener
                        main.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        // layoutParams prend les parametres du menu
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main
                                .findViewById(R.id.contenu_menu)
                                .getLayoutParams();

                        // on lui dit que la marge du haut est egale a moins la
                        // hauteur du menu plus la hauteur de la barre de titre
                        layoutParams.topMargin = (int) (-(main.findViewById(
                                R.id.contenu_menu).getMeasuredHeight())
                                + main.findViewById(R.id.barre_titre)
                                        .getMeasuredHeight());

                        // on redessine
                        main.findViewById(R.id.contenu_menu).setLayoutParams(
                                layoutParams);
                    }
                });

        if (true
                || MainActivity.db.doesntRequirePremium(getArguments()
                        .getString("id"))) {
            // The content fragment receives the same bundle instance and reads the same "id".
            Fragment newFragment = new SymptomesFicheContenuFragment();
            newFragment.setArguments(getArguments());
            FragmentTransaction t = getFragmentManager().beginTransaction();
            t.replace(R.id.fiche, newFragment);
            t.commit();

            // With "note" true, the editor is committed after the content and put on the back
            // stack, so back returns to the sheet content.
            if (getArguments() != null
                    && getArguments().getBoolean("note", false)) {
                Bundle b = getArguments();
                b.putInt("type", UserDB.TYPE_SYMPTOME);
                Fragment newFragment2 = new EditNoteFragment();
                newFragment2.setArguments(b);
                FragmentTransaction t2 = getFragmentManager()
                        .beginTransaction();
                t2.replace(R.id.fiche, newFragment2);
                t2.addToBackStack(null);
                t2.commit();
            }
            // Every opening of the sheet adds a history entry for this id.
            MainActivity.dbU.addHisto(getArguments().getString("id"), UserDB.TYPE_SYMPTOME);
        } else {
            Fragment newFragment = new BloqueFragment();
            FragmentTransaction t = getFragmentManager().beginTransaction();
            t.replace(R.id.fiche, newFragment);
            t.commit();
        }
        return main;
    }

    /**
     * Removes ogl from the observer it was added to in setListeners, so it no longer runs after
     * the view is destroyed.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onDestroyView() {
        main.findViewById(R.id.fiche).getViewTreeObserver()
                .removeGlobalOnLayoutListener(ogl);
        super.onDestroyView();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        main.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Leaving the note editor goes through its back() first. MainActivity.back
                        // runs in its onFinish.
                        if (getFragmentManager().findFragmentById(R.id.fiche) != null
                                && getFragmentManager().findFragmentById(
                                        R.id.fiche) instanceof EditNoteFragment) {
                            ((EditNoteFragment) getFragmentManager()
                                    .findFragmentById(R.id.fiche)).back(
                                    getArguments().getString("id"),
                                    UserDB.TYPE_SYMPTOME,
                                    new OnFinishListener() {

                                        @Override
                                        public void onFinish() {
                                            MainActivity.back(getActivity());
                                        }
                                    });
                        } else {
                            MainActivity.back(getActivity());
                        }
                    }
                });
        main.findViewById(R.id.fiche).getViewTreeObserver()
                .addOnGlobalLayoutListener(ogl);
    }

    /**
     * Runs on every layout of R.id.fiche. While the editor is open it shows the sheet picto.
     * Otherwise it shows note or no-note, depending on whether a note exists for this id.
     */
    private ViewTreeObserver.OnGlobalLayoutListener ogl = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (getFragmentManager().findFragmentById(R.id.fiche) instanceof EditNoteFragment) {
                ((ImageView) main.findViewById(R.id.note))
                        .setImageResource(R.drawable.picto_fiche);
            } else {
                ((ImageView) main.findViewById(R.id.note))
                        .setImageResource(MainActivity.dbU.isInNotes(getArguments().getString(
                                "id")) ? R.drawable.picto_note
                                : R.drawable.picto_nonote);
            }
        }
    };
}
