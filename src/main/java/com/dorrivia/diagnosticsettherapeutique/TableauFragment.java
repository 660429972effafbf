/*
 * Shows one table, loaded from the database by the id argument, in a web view with zoom and
 * JavaScript, under a title taken from the titre argument. The table's HTML is wrapped in a page
 * that links tableau.css, and a sliding drawer is built from the database title for the same id;
 * the back button pops the fragment manager's back stack.
 */
package com.dorrivia.diagnosticsettherapeutique;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.diagnosticsettherapeutique.tools.CustomWebView;
import com.dorrivia.diagnosticsettherapeutique.tools.CustomWebViewClient;
import com.dorrivia.htmlreader.LocalHTMLReader;

public class TableauFragment extends Fragment
{
	private View main;

	private void setListeners()
	{
		main.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When hosted by ZoomableActivity, popping its single entry brings the count to
				// zero and that activity finishes.
				getFragmentManager().popBackStackImmediate();
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		main = inflater.inflate(R.layout.fragment_tableau, container, false);
		setListeners();

		CustomWebView webview = (CustomWebView)main.findViewById(R.id.webview);
		webview.setWebViewClient(new CustomWebViewClient(getActivity()));
		webview.setView(main);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// Software layers exist from Honeycomb on, so the call is guarded; this call is why NewApi
		// is suppressed.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		((AutoAdjustTextView)main.findViewById(R.id.titre)).setMinTextSize((int)getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView)main.findViewById(R.id.titre)).setMaxTextSize((int)getResources().getDimension(R.dimen.autoadjust_max));

		((AutoAdjustTextView)main.findViewById(R.id.titre)).setText(getArguments().getString("titre"));
		try
		{
			LocalHTMLReader.loadHTMLinWebView(webview,
					"<!DOCTYPE html><html><head><title></title><link rel=\"stylesheet\" type=\"text/css\" href=\"tableau.css\"/></head><body><br />"+
							MainActivity.db.getTableauHtml(getArguments().getString("id"))+
							"</body></html>");
		}
		catch (Exception e)
		{
			// A failure while loading is only logged; the view is still returned with its title
			// and drawer.
			e.printStackTrace();
		}

		MainActivity.generateSlidingDrawer(getActivity(), main, MainActivity.db.getTableauTitre(getArguments().getString("id")));
		return main;
	}
}
