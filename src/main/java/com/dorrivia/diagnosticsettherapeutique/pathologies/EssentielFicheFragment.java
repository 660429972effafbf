/*
 * Shows an essentiel sheet selected by the "id" argument: its title goes into an auto-sizing text
 * view, and its HTML from MainActivity.db is loaded into a WebView with local stylesheets and
 * scripts. A menu panel, contenu_menu, is tucked behind the title bar by a negative top margin
 * once the first layout has run. It slides open or shut through many delayed posts of
 * scrollRunnable, each moving the margin by PAS. A second button calls JavaScript functions in the
 * page to expand or collapse its content and swaps the button icon.
 */
package com.dorrivia.diagnosticsettherapeutique.pathologies;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.tools.CustomWebViewClient;
import com.dorrivia.htmlreader.LocalHTMLReader;

import java.util.Locale;

public class EssentielFicheFragment extends Fragment {

	/**
	 * Whether the page content is currently expanded; flipped after each JavaScript call.
	 */
	private boolean deplie = false;
	/**
	 * Direction of the menu slide. scrollRunnable reads it when it runs, not when it is posted.
	 */
	private boolean deroule = false;
	/**
	 * Runs the slide steps on the looper of the thread that builds the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * Pixels per slide step, also used as the loop stride so that the number of steps times PAS
	 * covers the distance.
	 */
	private static final int PAS = 2;
	protected View main;

	/**
	 * When collapsed, this calls deroule() in the page and shows the fold icon; when expanded, it
	 * calls enroule() and shows the unfold icon.
	 */
	private void deplierReplier() {
		((WebView) main.findViewById(R.id.webview)).loadUrl(deplie ? "javascript:enroule();"
				: "javascript:deroule();");
		((ImageView) main.findViewById(R.id.deplier))
				.setImageResource(deplie ? R.drawable.picto_deplier : R.drawable.picto_replier);
		deplie = !deplie;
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
		String styles = "<link rel=\"stylesheet\" type=\"text/css\" href=\"base.css\"/>";
		styles += "<link rel=\"stylesheet\" type=\"text/css\" href=\"essentiel.css\"/>";

		// On Honeycomb and earlier, an extra stylesheet is added when "samsung" appears anywhere
		// in the lower-cased manufacturer plus model.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			if ((Build.MANUFACTURER + Build.MODEL).toLowerCase(Locale.FRANCE).contains("samsung"))
				styles += "<link rel=\"stylesheet\" type=\"text/css\" href=\"base_samsung.css\"/>";
		}

		// Scripts are placed after the content at the end of the body; any failure while loading
		// is only printed.
		try {
			LocalHTMLReader
					.loadHTMLinWebView(
							(WebView) main.findViewById(R.id.webview),
							"<!DOCTYPE html><html><head><title></title>"
									+ styles
									+ "</head><body><br />"
									+ MainActivity.db.getEssHtml(getArguments().getString("id"))

									+ "<script type=\"text/javascript\" src=\"jquery.js\"></script>"
									+ "<script type=\"text/javascript\" src=\"essentiel.js\"></script>"
									+ "<script type=\"text/javascript\" src=\"deroulerEssentiel.js\"></script>"
									+ "<script type=\"text/javascript\" src=\"enroulerEssentiel.js\"></script>"
									+ "</body></html>");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListeners() {
		main.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.back(getActivity());
			}
		});
		main.findViewById(R.id.deroule).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels steps still pending from an earlier press, so a reversed slide starts
				// from wherever the margin stopped.
				handler.removeCallbacks(scrollRunnable);
				deroule = !deroule;
				// One PAS-pixel step per millisecond until the menu reaches its open or closed position
				for (int i = 0; i < (deroule ? -((RelativeLayout.LayoutParams) main.findViewById(
						R.id.contenu_menu).getLayoutParams()).topMargin
						+ main.findViewById(R.id.barre_titre).getMeasuredHeight() : -(-((RelativeLayout.LayoutParams) main
						.findViewById(R.id.contenu_menu).getLayoutParams()).topMargin
						- main.findViewById(R.id.contenu_menu).getMeasuredHeight() + main
						.findViewById(R.id.barre_titre).getMeasuredHeight())); i += PAS) {
					// Post delays grow by PAS, so a step fires every PAS ms. With a menu height of
					// 300 and a bar of 50, the closed margin is -250: opening covers 250+50=300,
					// which is 150 posts of +2 ending at 50. Closing covers 50+300-50=300 and ends
					// back at -250.
					handler.postDelayed(scrollRunnable, i);
				}
			}
		});
		main.findViewById(R.id.deplier).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deplierReplier();
			}
		});
	}

	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.findViewById(R.id.contenu_menu)
					.getLayoutParams();
			// One step of PAS pixels, downward when opening and upward when closing.
			params.topMargin += deroule ? PAS : -PAS;
			main.findViewById(R.id.contenu_menu).setLayoutParams(params);
		}
	};

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_essentiel, container, false);
		setListeners();
		// The "id" argument must be present; both setData and the title lookup read it.
		setData();
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMinTextSize((int) getResources()
				.getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMaxTextSize((int) getResources()
				.getDimension(R.dimen.autoadjust_max));
		((AutoAdjustTextView) main.findViewById(R.id.titre))
				.setText(MainActivity.db.getEssTitre(getArguments().getString("id")));

		// Measured heights exist only after layout, so the closed position is set in a global
		// layout listener that removes itself on its first call.
		main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.findViewById(R.id.contenu_menu)
						.getLayoutParams();
				// Closed position: the menu sits above its slot except for the title bar height,
				// e.g. a menu of 300 and a bar of 50 give a margin of -250.
				params.topMargin = -main
						.findViewById(R.id.contenu_menu).getMeasuredHeight()
						+ main.findViewById(R.id.barre_titre).getMeasuredHeight();
				main.findViewById(R.id.contenu_menu).setLayoutParams(params);
			}
		});
		return main;
	}
}
