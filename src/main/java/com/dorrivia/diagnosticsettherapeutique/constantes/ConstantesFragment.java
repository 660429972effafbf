/*
 * Shows the constants page: a titled panel whose embedded WebView loads the local asset
 * "constante.html", plus a fullscreen control that opens ConstantesZoomActivity on the same page.
 * onCreateView inflates the layout into main before setListeners and setData, because both look up
 * their views through that field.
 */
package com.dorrivia.diagnosticsettherapeutique.constantes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.htmlreader.LocalHTMLReader;

public class ConstantesFragment extends Fragment {
	/**
	 * Root of the inflated layout; it stays null until onCreateView assigns it.
	 */
	private View main;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_constantes, container, false);

		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMinTextSize((int) getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMaxTextSize((int) getResources().getDimension(R.dimen.titre));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(getResources().getString(R.string.constantes));

		((WebView) main.findViewById(R.id.webview)).getSettings().setBuiltInZoomControls(true);
		((WebView) main.findViewById(R.id.webview)).getSettings().setLoadWithOverviewMode(true);
		((WebView) main.findViewById(R.id.webview)).getSettings().setUseWideViewPort(true);

		setListeners();
		setData();

		return main;
	}

	private void setListeners() {
		main.findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ConstantesZoomActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setData() {
		try {
			// Any loading failure is only printed, not rethrown, so onCreateView still returns the
			// view.
			LocalHTMLReader.loadHTMLinWebView(getActivity(), (WebView) main.findViewById(R.id.webview), "constante.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
