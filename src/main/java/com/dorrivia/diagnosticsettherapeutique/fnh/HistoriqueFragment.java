package com.dorrivia.diagnosticsettherapeutique.fnh;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.db.UserDB;
import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.tools.CustomArrayAdapter;

import java.util.List;
import java.util.TreeMap;

public class HistoriqueFragment extends Fragment {
	private View main;
	private List<String> ids;
	private List<String> milieux;
	private List<String> types;

	private void search() {
		TreeMap<String, List<String>> data = MainActivity.dbU.getHistorique(((EditText) main.findViewById(R.id.filtre)).getText().toString().trim());

		ids = data.get("idFiche");
		milieux = data.get("milieu");
		types = data.get("type");

		CustomArrayAdapter<String> adapter = new CustomArrayAdapter<String>(getActivity(), R.layout.row_fav, R.id.text, R.id.type, data.get("Titre"), milieux, types, ids);

		((ListView) main.findViewById(R.id.liste)).setAdapter(adapter);
	}

	private void setListeners() {
		((ListView) main.findViewById(R.id.liste)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MainActivity.hideKeyboard(getActivity());

				Fragment fragment;

				if (types.get(position).equals(String.valueOf(UserDB.TYPE_SYMPTOME)))
					fragment = new SymptomesFicheFragment();
				else if (types.get(position).equals(String.valueOf(UserDB.TYPE_PATHOLOGIE)))
					fragment = new PathologiesFicheFragment();
				else
					return;
				Bundle bundle = new Bundle();
				bundle.putString("id", ids.get(position));
				bundle.putString("milieu", milieux.get(position));
				fragment.setArguments(bundle);

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.contenu, fragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		((ListView) main.findViewById(R.id.liste)).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MainActivity.hideKeyboard(getActivity());
				return false;
			}
		});

		main.findViewById(R.id.loupe).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.hideKeyboard(getActivity());
			}
		});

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

			@Override
			public void afterTextChanged(Editable s) {
				search();
			}
		});

		main.findViewById(R.id.modifier).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.question_vider))
						.setPositiveButton(getActivity().getResources().getString(R.string.question_oui), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainActivity.dbU.clearHisto();

								search();
							}
						}).setNegativeButton(getActivity().getResources().getString(R.string.question_non), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_favoris, container, false);

		((TextView) main.findViewById(R.id.titre)).setText(getResources().getString(R.string.historique));
		((Button) main.findViewById(R.id.modifier)).setText(R.string.vider);

		setListeners();

		search();

		return main;
	}
}
