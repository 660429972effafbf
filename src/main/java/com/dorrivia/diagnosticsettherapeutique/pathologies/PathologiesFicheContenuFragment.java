/*
 * Renders a pathology sheet for the "id" argument into a WebView. The page combines the pathology
 * HTML with a linked-symptoms section and, when present, an essentiel section, styled and scripted
 * from local assets. The inflated view and its id are static and shared by every instance. A new
 * instance asking for the same id in the same activity reuses the cached view instead of
 * rebuilding it, and reset clears that cache.
 */
package com.dorrivia.diagnosticsettherapeutique.pathologies;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.tools.CustomWebViewClient;
import com.dorrivia.htmlreader.LocalHTMLReader;

import java.util.Locale;

public class PathologiesFicheContenuFragment extends Fragment {

	/**
	 * Shared by every instance of this fragment; null means the next onCreateView must inflate and
	 * load again.
	 */
	private static View main = null;
	private static String id;

	public static void reset() {
		main = null;
		// Set to an empty string rather than null, so the equals check in onCreateView can run.
		id = "";
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@SuppressWarnings("deprecation")
	private void setData() {
		((WebView) main.findViewById(R.id.webview)).setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		((WebView) main.findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
		((WebView) main.findViewById(R.id.webview)).setWebViewClient(new CustomWebViewClient(
				getActivity()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			((WebView) main.findViewById(R.id.webview)).setLayerType(WebView.LAYER_TYPE_SOFTWARE,
					null);
		String essentiel = "";
		// The symptom heading is always added, even when no symptom is linked.
		String symptomes = "<div class='ligneviolette'></div><div class='emptydiv'></div><h3>Symptômes liés :</h3>";
		if (MainActivity.db.hasSymptomeLie(id)) {
			symptomes += MainActivity.db.getSymptomeLie(id);
		}
		// The essentiel section appears only when the database reports entries for this id.
		if (MainActivity.db.hasEssentiels(id)) {
			essentiel += "<br /><br /><h3>Essentiel à retenir :</h3>"
					+ MainActivity.db.getEssentiels(id);
		}
		String styles = "<link rel=\"stylesheet\" type=\"text/css\" href=\"base.css\"/>"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"traitement.css\"/>";

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			if ((Build.MANUFACTURER + Build.MODEL).toLowerCase(Locale.FRANCE).contains("samsung"))
				styles += "<link rel=\"stylesheet\" type=\"text/css\" href=\"base_samsung.css\"/>";
		}

		try {
			LocalHTMLReader
					.loadHTMLinWebView(
							(WebView) main.findViewById(R.id.webview),
							"<!DOCTYPE html><html><head><title></title>"
									+ styles
									+ "</head><body><br />"
									+ MainActivity.db.getPathoHtml(id)
									+ symptomes
									+ essentiel
									+ "<script type=\"text/javascript\" src=\"jquery.js\"></script>"
									+ "<script type=\"text/javascript\" src=\"scriptPerso.js\"></script>"
									+ "<script type=\"text/javascript\" src=\"derouler.js\"></script>"
									+ "<script type=\"text/javascript\" src=\"enrouler.js\"></script>"
									+ "</body></html>");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuse requires the same id and the same activity as context; a view can have only one
		// parent, so it is removed from its old container first.
		if (main != null && id.equals(getArguments().getString("id")) && main.getContext() == getActivity()) {
			((ViewGroup) main.getParent()).removeView(main);
		} else {
			main = inflater.inflate(R.layout.fragment_fiche_contenu, container, false);
			// The static id must be set before setData, which reads it for every query.
			id = getArguments().getString("id");
			setData();
		}
		return main;
	}
}
