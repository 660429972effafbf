package com.dorrivia.diagnosticsettherapeutique.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.ZoomableActivity;
import com.dorrivia.diagnosticsettherapeutique.pathologies.EssentielFicheFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheFragment;

/**
 * Ouvre les liens des fiches : prefixe_ID (symptome_, ess_, TABLEAU_, schema_, renvoi_)
 */
public class CustomWebViewClient extends WebViewClient {

	private Activity activity;

	public CustomWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lien = Uri.parse(url).getLastPathSegment();
		// Returning false lets the WebView load the URL itself.
		if (lien == null || lien.indexOf('_') < 0)
			return false;
		// The split is at the first underscore, which stays in the type. So ess_12 gives ess_ and
		// 12, and TABLEAU_3_b gives TABLEAU_ and 3_b.
		String type = lien.substring(0, lien.indexOf('_') + 1);
		String id = lien.substring(lien.indexOf('_') + 1);

		// un renvoi mene a un tableau, un essentiel, une figure ou une fiche
		if (type.equals("renvoi_"))
			type = MainActivity.db.getRenvoiType(activity, id);

		// Tables and figures open in their own activity, not in the fragment back stack.
		if (type.equals("TABLEAU_") || type.equals("schema_")) {
			Intent intent = new Intent(activity, ZoomableActivity.class);
			intent.putExtra("id", id);
			if (type.equals("TABLEAU_")) {
				intent.putExtra("type", ZoomableActivity.TYPE_TABLEAU);
				intent.putExtra("titre", MainActivity.db.getTableauTitre(id));
			} else {
				intent.putExtra("type", ZoomableActivity.TYPE_FIGURE);
				intent.putExtra("titre", MainActivity.db.getFigureLegende(id));
			}
			activity.startActivity(intent);
			return true;
		}

		Fragment fragment;
		// A renvoi whose resolved type is still renvoi_ opens as a symptom sheet.
		if (type.equals("symptome_") || type.equals("renvoi_"))
			fragment = new SymptomesFicheFragment();
		else if (type.equals("ess_"))
			fragment = new EssentielFicheFragment();
		else
			return false;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		// The activity must be a FragmentActivity whose layout holds R.id.contenu.
		FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contenu, fragment);
		ft.addToBackStack(null);
		ft.commit();
		return true;
	}
}
