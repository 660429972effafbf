package com.dorrivia.diagnosticsettherapeutique.pathologies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.tools.PremiumAdapter;

import java.util.List;
import java.util.TreeMap;

/**
 * La liste des traitements, filtree selon le texte saisi
 */
public class PathologiesSpecialiteFragment extends Fragment {

	private View main;
	/**
	 * Each search replaces this list, so a click position matches the adapter currently shown.
	 */
	private List<String> ids;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PathologiesFicheContenuFragment.reset();
		main = inflater.inflate(R.layout.fragment_symptomes, container, false);
		setListeners();

		// The first search runs with the filter as it is at creation, before any typing.
		search();

		// On configure le titre de la page
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMinTextSize((int) getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMaxTextSize((int) getResources().getDimension(R.dimen.titre));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(getResources().getString(R.string.traitements));

		main.findViewById(R.id.back).setVisibility(View.GONE);
		main.findViewById(R.id.dummy).setVisibility(View.GONE);
		return main;
	}

	private void search() {
		// On filtre les traitements selon le texte saisi
		TreeMap<String, List<String>> traitements = MainActivity.db.getPathologiesSpecialites(((EditText) main.findViewById(R.id.filtre)).getText()
				.toString());

		ids = traitements.get("identifiant");

		((ListView) main.findViewById(R.id.liste)).setAdapter(new PremiumAdapter(getActivity(), R.layout.row, R.id.text, traitements.get("Titre"), ids));
	}

	private void setListeners() {
		((ListView) main.findViewById(R.id.liste)).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MainActivity.hideKeyboard(getActivity());
				// Returning false lets the list still scroll and handle item clicks.
				return false;
			}
		});
		((ListView) main.findViewById(R.id.liste)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The keyboard is hidden before the screen is replaced.
				MainActivity.hideKeyboard(getActivity());
				FragmentTransaction t = getFragmentManager().beginTransaction();
				Fragment newFragment = new PathologiesFicheFragment();
				Bundle b = new Bundle();
				b.putString("id", ids.get(position));
				newFragment.setArguments(b);
				t.replace(R.id.contenu, newFragment);
				t.addToBackStack(null);
				t.commit();
			}
		});
		main.findViewById(R.id.loupe).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.hideKeyboard(getActivity());
			}
		});
		// Clearing the field also fires afterTextChanged, which refreshes the list.
		main.findViewById(R.id.suppr).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((EditText) main.findViewById(R.id.filtre)).setText("");
			}
		});
		((EditText) main.findViewById(R.id.filtre)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Every change to the field queries the database and builds a new adapter.
			@Override
			public void afterTextChanged(Editable s) {
				// On met a jour la liste selon le texte saisi
				search();
			}
		});
	}
}
