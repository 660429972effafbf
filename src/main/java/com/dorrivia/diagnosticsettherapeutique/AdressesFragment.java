package com.dorrivia.diagnosticsettherapeutique;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.diagnosticsettherapeutique.tools.CustomWebViewClient;
import com.dorrivia.diagnosticsettherapeutique.tools.PremiumAdapter;
import com.dorrivia.htmlreader.LocalHTMLReader;

import java.util.List;
import java.util.TreeMap;

/**
 * Les ALD et les centres, puis les adresses d'un centre
 */
public class AdressesFragment extends Fragment {

	private View main;
	/**
	 * Holds identifiers in the same order as the titles, so a click position indexes into this
	 * list.
	 */
	private List<String> ids;

	/**
	 * La liste des ALD et des centres
	 */
	private void setListe() {
		TreeMap<String, List<String>> centres = MainActivity.db.getAdressesCentres();
		ids = centres.get("identifiant");

		((ListView) main.findViewById(R.id.liste)).setAdapter(new PremiumAdapter(getActivity(), R.layout.row, R.id.text, centres.get("Titre"), ids));
		((ListView) main.findViewById(R.id.liste)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				FragmentTransaction t = getFragmentManager().beginTransaction();
				// The same class opens again, and the id argument switches it to the centre page.
				Fragment newFragment = new AdressesFragment();
				Bundle b = new Bundle();
				b.putString("id", ids.get(position));
				newFragment.setArguments(b);
				t.replace(R.id.contenu, newFragment);
				t.addToBackStack(null);
				t.commit();
			}
		});
	}

	/**
	 * Les adresses d'un centre, classees par ville
	 */
	private void setCentre(String id) {
		String html = "<h3>" + MainActivity.db.getAdresseSsTtitre(id) + "</h3>" + MainActivity.db.getAdresseIntro(id);
		TreeMap<String, List<String>> adresses = MainActivity.db.getAdresseListe(id);
		// Ville and Html are read in parallel by index, and a city heading is added only when it
		// is non-empty. For example, Ville ["A", ""] gives one h4, then both Html blocks.
		for (int i = 0; i < adresses.get("Html").size(); i++) {
			String ville = adresses.get("Ville").get(i);
			if (ville != null && !ville.equals(""))
				html += "<h4>" + ville + "</h4>";
			html += adresses.get("Html").get(i);
		}

		((WebView) main.findViewById(R.id.webview)).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		((WebView) main.findViewById(R.id.webview)).setWebViewClient(new CustomWebViewClient(getActivity()));
		LocalHTMLReader.loadHTMLinWebView((WebView) main.findViewById(R.id.webview),
				"<!DOCTYPE html><html><head><title></title><link rel=\"stylesheet\" type=\"text/css\" href=\"base.css\"/></head><body><br />"
						+ html + "</body></html>");

		main.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.back(getActivity());
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without an id argument the screen shows the list of ALD and centres. With one, it shows
		// that centre's page in the outils layout.
		String id = getArguments() != null ? getArguments().getString("id") : null;
		main = inflater.inflate(id == null ? R.layout.fragment_symptomes_nofiltre : R.layout.fragment_outils, container, false);

		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMinTextSize((int) getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMaxTextSize((int) getResources().getDimension(R.dimen.titre));

		if (id == null) {
			((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(getResources().getString(R.string.adresses));
			main.findViewById(R.id.back).setVisibility(View.GONE);
			main.findViewById(R.id.dummy).setVisibility(View.GONE);
			setListe();
		} else {
			((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(MainActivity.db.getAdresseCentreTitre(id));
			setCentre(id);
		}
		return main;
	}
}
