package com.dorrivia.diagnosticsettherapeutique.symptomes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.tools.PremiumAdapter;

import java.util.List;
import java.util.TreeMap;

/**
 * Root list of specialties. Tapping one opens its symptom list.
 */
public class SymptomesFragment extends Fragment {

    private View main;
    private List<String> ids;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        main = inflater.inflate(R.layout.fragment_symptomes_nofiltre,
                container, false);
        setListeners();

        search();

        // On configure le titre de la page
        ((AutoAdjustTextView) main.findViewById(R.id.titre))
                .setMinTextSize((int) getResources().getDimension(
                        R.dimen.autoadjust_min));
        ((AutoAdjustTextView) main.findViewById(R.id.titre))
                .setMaxTextSize((int) getResources().getDimension(
                        R.dimen.titre));
        ((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(getResources().getString(R.string.symptomes));

        // This is the root list, so back and dummy are hidden. The null checks skip layouts that
        // lack these views.
        if (main != null && main.findViewById(R.id.back) != null) {
            main.findViewById(R.id.back).setVisibility(View.GONE);
        }

        if (main != null && main.findViewById(R.id.dummy) != null) {
            main.findViewById(R.id.dummy).setVisibility(View.GONE);
        }
        return main;
    }

    private void search() {
        // Columns come back keyed by name. "identifiant" and "Titre" are read by the same
        // position. ids is kept so a click position can be mapped to an id.
        TreeMap<String, List<String>> symptomes = MainActivity.db.getSpecialites();

        ids = symptomes.get("identifiant");

        ((ListView) main.findViewById(R.id.liste)).setAdapter(new PremiumAdapter(getActivity(), R.layout.row, R.id.text, symptomes.get("Titre"), ids));
    }

    private void setListeners() {
        ((ListView) main.findViewById(R.id.liste))
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
                        FragmentTransaction t = getFragmentManager()
                                .beginTransaction();
                        Fragment newFragment = new SymptomesSpecialiteFragment();
                        Bundle b = new Bundle();
                        // position indexes ids, so ids must have the same order and length as the
                        // titles given to the adapter.
                        b.putString("id", ids.get(position));
                        newFragment.setArguments(b);
                        t.replace(R.id.contenu, newFragment);
                        t.addToBackStack(null);
                        t.commit();
                    }
                });
        ((ListView) main.findViewById(R.id.liste))
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        MainActivity.hideKeyboard(getActivity());
                        // Returning false still lets the list handle the touch for scrolling and
                        // clicks.
                        return false;
                    }
                });
    }
}
