/*
 * Shows the tools page: a title that resizes to fit, and a WebView filled with HTML built from
 * MainActivity.db.getOutilsReferences(). onCreateView sets the title's size bounds and text, hides
 * the back and dummy views, and then calls setData. setData sets up the WebView (transparent
 * background, JavaScript, custom client, software layer) and wraps the database content with
 * stylesheet links and four script tags.
 */
package com.dorrivia.diagnosticsettherapeutique;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.diagnosticsettherapeutique.tools.CustomWebViewClient;
import com.dorrivia.htmlreader.LocalHTMLReader;

import java.util.Locale;

/**
 * Les outils
 */
public class OutilsFragment extends Fragment {

	/**
	 * Set in onCreateView and read by setData, so setData only works after inflation.
	 */
	private View main;

	/**
	 * L'affichage
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setData() {
		// Le webview en transparent
		((WebView) main.findViewById(R.id.webview))
				.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));

		// On active le javascript
		((WebView) main.findViewById(R.id.webview)).getSettings()
				.setJavaScriptEnabled(true);

		// Notre client webview
		((WebView) main.findViewById(R.id.webview))
				.setWebViewClient(new CustomWebViewClient(getActivity()));

		// L'accélération 2D est enlevée à partir d'Honeycomb
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			((WebView) main.findViewById(R.id.webview)).setLayerType(
					View.LAYER_TYPE_SOFTWARE, null);

		// Chargement des styles
		String styles = "<link rel=\"stylesheet\" type=\"text/css\" href=\"base.css\"/>";
		// Styles pour les anciennes versions d'android
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			// Styles spécifiques aux appareils Samsung
			if (((Build.MANUFACTURER + Build.MODEL).toLowerCase(Locale.FRANCE)
					.contains("samsung"))) {
				// Added only on Honeycomb or earlier when manufacturer plus model, lowercased,
				// contains "samsung". Honeycomb itself also receives the software layer above.
				styles += "<link rel=\"stylesheet\" type=\"text/css\" href=\"base_samsung.css\"/>";
			}
		}

		// On charge le html
		LocalHTMLReader
				.loadHTMLinWebView(
						((WebView) main.findViewById(R.id.webview)),

						"<!DOCTYPE html><html><head><title></title>"
								+ styles
								+ "</head><body><br />"
								+ MainActivity.db.getOutilsReferences()
								+ "<script type=\"text/javascript\" src=\"jquery.js\"></script>"
								+ "<script type=\"text/javascript\" src=\"scriptPerso.js\"></script>"
								+ "<script type=\"text/javascript\" src=\"derouler.js\"></script>"
								+ "<script type=\"text/javascript\" src=\"enrouler.js\"></script></body></html>");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before the lookups below and before setData, which reads this field.
		main = inflater.inflate(R.layout.fragment_outils, container, false);

		((AutoAdjustTextView) main.findViewById(R.id.titre))
				.setMinTextSize((int) getResources().getDimension(
						R.dimen.autoadjust_min));
		((AutoAdjustTextView) main.findViewById(R.id.titre))
				.setMaxTextSize((int) getResources().getDimension(
						R.dimen.titre));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(getResources()
				.getString(R.string.outils));
		
		// Each view is hidden only if this layout contains it; otherwise the step is skipped.
		if (main != null && main.findViewById(R.id.back) != null)
			main.findViewById(R.id.back).setVisibility(View.GONE);
		if (main != null && main.findViewById(R.id.dummy) != null)
			main.findViewById(R.id.dummy).setVisibility(View.GONE);

		// Runs last, once the title is set up and main holds the WebView.
		setData();

		return main;
	}
}
