/*
 * Lists the user's notes, filtered by the text in the filter field and reloaded from
 * MainActivity.dbU after every edit of that text. A plain tap opens the symptom or pathology sheet
 * for the note, passing its id. A long tap or the modify button switches to a deletion mode in
 * which taps mark rows instead. Each press of the button deletes every checked note, clears the
 * checks and reloads the list. The four parallel lists are replaced together by search and are
 * read by list position in every listener.
 */
package com.dorrivia.diagnosticsettherapeutique.fnh;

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
import android.widget.Toast;

import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.db.UserDB;
import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;

import java.util.List;
import java.util.TreeMap;

public class NotesFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; every listener and search look up their child views
	 * through it.
	 */
	private View main;
	private NotesArrayAdapter<String> adapter;
	/**
	 * Parallel columns from the notes query: index i in each list describes the same row, so all
	 * four are always replaced together.
	 */
	private List<String> titres, types, dates, ids;
	/**
	 * True while in deletion mode, where taps mark rows instead of opening a sheet.
	 */
	private boolean modification = false;

	/**
	 * Runs the notes query with the trimmed filter text and binds a new adapter built from the
	 * fresh lists, so row positions match the lists that the listeners index.
	 */
	private void search() {
		TreeMap<String, List<String>> notes = MainActivity.dbU.getNotes(((EditText) main.findViewById(R.id.filtre)).getText().toString()
				.trim());
		ids = notes.get("idFiche");
		titres = notes.get("Titre");
		types = notes.get("type");
		dates = notes.get("date");

		adapter = new NotesArrayAdapter<String>(getActivity(), R.layout.row_notes, R.id.text,
				R.id.type, titres, types, dates, ids);
		((ListView) main.findViewById(R.id.liste)).setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_favoris, container, false);
		((TextView) main.findViewById(R.id.titre)).setText(getResources().getString(R.string.notes));
		// Both calls need main to be inflated first, since they find their views through it.
		setListeners();
		search();
		return main;
	}

	private void setListeners() {
		((ListView) main.findViewById(R.id.liste)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MainActivity.hideKeyboard(getActivity());

				// In normal mode the row's type string chooses the sheet class; a row of any other
				// type is ignored.
				if (!modification) {
					Fragment fragment = null;
					// Types are stored as strings, so the UserDB constants are converted with
					// String.valueOf before comparing.
					if (types.get(position).equals(String.valueOf(UserDB.TYPE_SYMPTOME))) {
						fragment = new SymptomesFicheFragment();
					} else if (types.get(position).equals(String.valueOf(UserDB.TYPE_PATHOLOGIE))) {
						fragment = new PathologiesFicheFragment();
					} else
						return;
					Bundle bd = new Bundle();
					// The sheet receives the note's id together with note=true.
					bd.putString("id", ids.get(position));
					bd.putBoolean("note", true);
					fragment.setArguments(bd);

					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.contenu, fragment);
					// Added to the back stack so that Back returns to this list.
					transaction.addToBackStack(null);
					transaction.commit();
				} else {
					// In deletion mode a tap only marks the row, then invalidates the list so the
					// rows redraw with their new state.
					adapter.check(position);
					adapter.notifyDataSetInvalidated();
				}
			}
		});

		((ListView) main.findViewById(R.id.liste)).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				MainActivity.hideKeyboard(getActivity());

				// A long tap enters deletion mode whatever the current mode and marks the pressed
				// row; returning true consumes the event so no click follows.
				modification = true;
				((Button) main.findViewById(R.id.modifier)).setText(R.string.supprimer);
				adapter.check(position);
				adapter.notifyDataSetInvalidated();
				return true;
			}
		});

		((ListView) main.findViewById(R.id.liste)).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				MainActivity.hideKeyboard(getActivity());
				// Returning false lets the ListView still handle the touch after the keyboard is
				// hidden.
				return false;
			}
		});

		main.findViewById(R.id.loupe).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.hideKeyboard(getActivity());
			}
		});

		main.findViewById(R.id.suppr).setOnClickListener(new View.OnClickListener() {
			// Clearing the text fires afterTextChanged, which reruns search with an empty filter.
			public void onClick(View v) {
				((EditText) main.findViewById(R.id.filtre)).setText("");
			}
		});

		((EditText) main.findViewById(R.id.filtre)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				search();
			}
		});

		main.findViewById(R.id.modifier).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the mode; the hint toast is shown only when entering deletion mode.
				modification = !modification;
				if (modification)
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.fnh_modifier),
							Toast.LENGTH_SHORT).show();
				// Notes are deleted by the ids at the checked positions before search replaces the
				// lists, so those positions still refer to the current rows.
				for (int i : adapter.getAllChecked()) {
					MainActivity.dbU.removeNote(ids.get(i));
				}
				adapter.uncheckAll();
				((Button) main.findViewById(R.id.modifier))
						.setText(modification ? R.string.supprimer : R.string.modifier);
				// Reloads so that deleted notes disappear from the list.
				search();
			}
		});
	}
}
