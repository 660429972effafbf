/*
 * Searches the shared database as the user types and lists matching entries, each opening a
 * symptom or pathology sheet when tapped. Text changes and filter taps go through search(), which
 * keeps only queries of at least three characters and posts searchRunnable after a 500 ms pause.
 * The runnable runs the query on a new thread and hands the resulting cursor back to the UI
 * thread. Each thread takes a number from id when it is created, and only the one holding the
 * latest number installs its adapter and replaces the cursor field, which the item click listener
 * then reads and onDestroyView closes.
 */
package com.dorrivia.diagnosticsettherapeutique;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivia.diagnosticsettherapeutique.db.DB;
import com.dorrivia.diagnosticsettherapeutique.db.UserDB;
import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.tools.RechercheAdapter;

public class RechercheFragment extends Fragment
{
	/**
	 * Queries start only once the trimmed text reaches this length; shorter text leaves the
	 * current list and any pending search untouched.
	 */
	private static final int MIN_SEARCH = 3;

	private View main;
	private Cursor cursor;

	/**
	 * Counter bumped on the UI thread each time a search thread is built; a thread compares it
	 * with its own number before publishing.
	 */
	private int id = 0;
	/**
	 * Current category passed to getRecherche, changed only by the three filter buttons.
	 */
	private int filtre = DB.FILTRE_TOUS;

	private Handler handler = new Handler();
	private Runnable searchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The spinner stays visible until a current search publishes its results.
			main.findViewById(R.id.progress).setVisibility(View.VISIBLE);
			
			final Activity activity = getActivity();
			// With no activity attached there is no context for the adapter and no UI thread to
			// post to, so no search starts.
			if(activity != null)
			{
				Thread thread = new Thread(new Runnable()
				{
					// only the latest search thread may publish its results
					private final int idThread = ++id;
					@Override
					public void run()
					{
						// The query text is read again here, so it is taken from the field when
						// the thread runs, not when search() was called.
						final Cursor resultats = MainActivity.db.getRecherche(((EditText)main.findViewById(R.id.filtre)).getText().toString().trim(), filtre);
						final RechercheAdapter adapter = new RechercheAdapter(activity, R.layout.row_fav, R.id.text, R.id.type, resultats, "Titre",  "type");
						// Example: thread 1 is still querying when thread 2 is created, so id
						// becomes 2; thread 1 then finds 1 != 2 and closes its own cursor, leaving
						// thread 2 to publish.
						if(id==idThread)
						{
							activity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									((ListView)main.findViewById(R.id.liste)).setAdapter(adapter);
									main.findViewById(R.id.progress).setVisibility(View.GONE);
									// the list and its item clicks read the same cursor
									if(cursor!=null)
										cursor.close();
									cursor = resultats;
								}
							});
						}
						else
							resultats.close();
					}});
				thread.start();
			}
		}
	};

	/**
	 * Debounces searches: each qualifying change cancels the pending run and reschedules it, so
	 * typing abcd quickly posts at abc, reposts at abcd, and yields one query 500 ms after the d.
	 */
	private void search()
	{
		if(((EditText)main.findViewById(R.id.filtre)).getText().toString().trim().length()>=MIN_SEARCH)
		{
			handler.removeCallbacks(searchRunnable);
			handler.postDelayed(searchRunnable, 500);
		}
	}

	private void setListeners()
	{
		((ListView)main.findViewById(R.id.liste)).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id)
			{
				// Positions in the list match rows of cursor, since the adapter was built from
				// that same cursor.
				cursor.moveToPosition(pos);

				// The type column is parsed as an integer; TYPE_SYMPTOME opens a symptom sheet and
				// every other value a pathology sheet, both given the row's identifiant as their
				// id argument.
				if(Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")))==UserDB.TYPE_SYMPTOME)
				{
					MainActivity.hideKeyboard(getActivity());
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					Fragment fragment = new SymptomesFicheFragment();
					Bundle bundle = new Bundle();
					bundle.putString("id", cursor.getString(cursor.getColumnIndex("identifiant")));
					fragment.setArguments(bundle);
					ft.replace(R.id.contenu, fragment);
					// Adding to the back stack lets the back key return to this search screen.
					ft.addToBackStack(null);
					ft.commit();
				}
				else
				{
					MainActivity.hideKeyboard(getActivity());
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					Fragment fragment = new PathologiesFicheFragment();
					Bundle bundle = new Bundle();
					bundle.putString("id", cursor.getString(cursor.getColumnIndex("identifiant")));
					fragment.setArguments(bundle);
					ft.replace(R.id.contenu, fragment);
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});
		((ListView)main.findViewById(R.id.liste)).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				MainActivity.hideKeyboard(getActivity());
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false ;
			}
		});
		main.findViewById(R.id.loupe).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainActivity.hideKeyboard(getActivity());
			}});
		// Clearing the field fires afterTextChanged, but the empty text is below MIN_SEARCH, so
		// the list keeps its last results.
		main.findViewById(R.id.suppr).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((EditText)main.findViewById(R.id.filtre)).setText("");
			}});
		((EditText) main.findViewById(R.id.filtre)).addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				search();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		// Each filter button acts only when its filter differs from the current one: it highlights
		// itself, shows its own arrow, hides the other two, then searches again under the same
		// length rule.
		main.findViewById(R.id.filtre_tous).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(filtre != DB.FILTRE_TOUS)
				{
					filtre = DB.FILTRE_TOUS;
					main.findViewById(R.id.filtre_tous).setBackgroundColor(getResources().getColor(R.color.filtre_selected));
					main.findViewById(R.id.filtre_symptomes).setBackgroundColor(getResources().getColor(R.color.filtre_unselected));
					main.findViewById(R.id.filtre_traitements).setBackgroundColor(getResources().getColor(R.color.filtre_unselected));

					main.findViewById(R.id.filtre_tous_fleche).setVisibility(View.VISIBLE);
					main.findViewById(R.id.filtre_symptomes_fleche).setVisibility(View.GONE);
					main.findViewById(R.id.filtre_traitements_fleche).setVisibility(View.GONE);

					search();
				}
			}});
		main.findViewById(R.id.filtre_symptomes).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(filtre != DB.FILTRE_SYMPTOMES)
				{
					filtre = DB.FILTRE_SYMPTOMES;
					main.findViewById(R.id.filtre_tous).setBackgroundColor(getResources().getColor(R.color.filtre_unselected));
					main.findViewById(R.id.filtre_symptomes).setBackgroundColor(getResources().getColor(R.color.filtre_selected));
					main.findViewById(R.id.filtre_traitements).setBackgroundColor(getResources().getColor(R.color.filtre_unselected));

					main.findViewById(R.id.filtre_tous_fleche).setVisibility(View.GONE);
					main.findViewById(R.id.filtre_symptomes_fleche).setVisibility(View.VISIBLE);
					main.findViewById(R.id.filtre_traitements_fleche).setVisibility(View.GONE);

					search();
				}
			}});
		main.findViewById(R.id.filtre_traitements).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(filtre != DB.FILTRE_TRAITEMENTS)
				{
					filtre = DB.FILTRE_TRAITEMENTS;
					main.findViewById(R.id.filtre_tous).setBackgroundColor(getResources().getColor(R.color.filtre_unselected));
					main.findViewById(R.id.filtre_symptomes).setBackgroundColor(getResources().getColor(R.color.filtre_unselected));
					main.findViewById(R.id.filtre_traitements).setBackgroundColor(getResources().getColor(R.color.filtre_selected));

					main.findViewById(R.id.filtre_tous_fleche).setVisibility(View.GONE);
					main.findViewById(R.id.filtre_symptomes_fleche).setVisibility(View.GONE);
					main.findViewById(R.id.filtre_traitements_fleche).setVisibility(View.VISIBLE);

					search();
				}
			}});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		main = inflater.inflate(R.layout.fragment_recherche, container, false);
		// Listeners are set after inflation because they look up views inside main.
		setListeners();
		((TextView)main.findViewById(R.id.titre)).setText(getResources().getString(R.string.recherche));

		// The header's back and dummy views are hidden when the layout contains them.
		if(main!=null && main.findViewById(R.id.back)!=null)
			main.findViewById(R.id.back).setVisibility(View.GONE);

		if(main!=null && main.findViewById(R.id.dummy)!=null)
			main.findViewById(R.id.dummy).setVisibility(View.GONE);

		main.findViewById(R.id.filtre).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removing the listener first makes the focus and keyboard request run only on the
				// first layout pass.
				main.findViewById(R.id.filtre).getViewTreeObserver().removeGlobalOnLayoutListener(this);
				main.findViewById(R.id.filtre).requestFocus();

				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Forcing the keyboard lets the user type straight away without tapping the field.
				imm.showSoftInput(main.findViewById(R.id.filtre), InputMethodManager.SHOW_FORCED);
			}
		});
		return main;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Closes the last published cursor together with the view that displayed it.
		if(cursor!=null)
			cursor.close();
	}
}
