/*
 * Hosts a single table or figure fragment chosen by the type extra, passing the id and titre
 * extras on as its arguments, and finishes itself once its back stack empties.
 */
package com.dorrivia.diagnosticsettherapeutique;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ZoomableActivity extends FragmentActivity
{
	public static final int TYPE_TABLEAU = 1;
	public static final int TYPE_FIGURE = 2;
	private static final int TYPE_NONE = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoomable);

		final FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		Fragment fragment = null;
		
		Bundle bundle = new Bundle();
		bundle.putString("id", getIntent().getStringExtra("id"));
		bundle.putString("titre", getIntent().getStringExtra("titre"));
		
		// Type 1 gives a TableauFragment and 2 a FigureFragment; a missing extra reads as
		// TYPE_NONE and, like any other value, closes the activity before any fragment is added.
		if(getIntent().getIntExtra("type", TYPE_NONE)==TYPE_TABLEAU)
			fragment = new TableauFragment();
		else if(getIntent().getIntExtra("type", TYPE_NONE)==TYPE_FIGURE)
			fragment = new FigureFragment();
		else
		{
			finish();
			return;
		}
		
		fragment.setArguments(bundle);
		// apres une rotation, le FragmentManager rend deja le fragment de l'ecran
		if(savedInstanceState==null)
		{
			ft.replace(R.id.contenu, fragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		
		// The fragment sits on the back stack, so back pops it instead of leaving an empty
		// container; when the count reaches zero the activity finishes.
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
		{
			public void onBackStackChanged()
			{
				if(fm.getBackStackEntryCount()<=0)
					finish();
			}
		});
	}
}
