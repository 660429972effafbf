/*
 * Shows the bundled page "auteurs.html" in a WebView inside the fragment_outils layout, under a
 * title taken from the comite string resource, with the back and dummy views hidden. onCreateView
 * inflates and sets up the layout first, and only then calls setData, because setData and its
 * delayed task both read main.
 */
package com.dorrivia.diagnosticsettherapeutique;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.htmlreader.LocalHTMLReader;

public class ComiteFragment extends Fragment {
	
	/**
	 * Assigned in onCreateView; setData and the posted Runnable read it, so it must be set before
	 * they run.
	 */
	private View main;
	
	private void setData () {
		try {
			// The WebView is hidden during the load call and shown again by a Runnable after a
			// fixed 100 ms; the delay is not tied to the page finishing loading.
			main.findViewById(R.id.webview).setVisibility(View.GONE);
			LocalHTMLReader.loadHTMLinWebView(getActivity(), (WebView)main.findViewById(R.id.webview), "auteurs.html");
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					main.findViewById(R.id.webview).setVisibility(View.VISIBLE);
				}
			}, 100);
		} catch (Exception e) {
			// Any failure, such as a layout without R.id.webview, is only printed, and
			// onCreateView still returns the inflated view.
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// inflate the views
		main = inflater.inflate(R.layout.fragment_outils, container, false);
		
		// set the textview correctly
		((AutoAdjustTextView)main.findViewById(R.id.titre)).setMinTextSize((int) getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView)main.findViewById(R.id.titre)).setMaxTextSize((int) getResources().getDimension(R.dimen.titre));
		((AutoAdjustTextView)main.findViewById(R.id.titre)).setText(getResources().getString(R.string.comite));
		
		// remove the navigation thing
		if (main != null && main.findViewById(R.id.back) != null)
			main.findViewById(R.id.back).setVisibility(View.GONE);
		if (main != null && main.findViewById(R.id.dummy) != null)
			main.findViewById(R.id.dummy).setVisibility(View.GONE);
		
		setData();
		
		return main;
	}
}
