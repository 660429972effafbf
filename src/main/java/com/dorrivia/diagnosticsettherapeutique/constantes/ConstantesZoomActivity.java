/*
 * Shows "constante.html" full screen, with its views built in code instead of from a layout. A
 * screen-filling RelativeLayout holds a screen-filling WebView and then a close icon pinned to the
 * top right. The icon is added second, so it draws above the page, and tapping it finishes the
 * activity. The WebView's settings are applied before setData loads the page.
 */
package com.dorrivia.diagnosticsettherapeutique.constantes;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.htmlreader.LocalHTMLReader;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class ConstantesZoomActivity extends FragmentActivity {
	private ImageView iv;
	private RelativeLayout rl;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rl = new RelativeLayout(this);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		wv = new WebView(this);
		wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rl.addView(wv);

		iv = new ImageView(this);
		// Icon width is 60dp converted to pixels for this screen's density, for example 120 px at
		// density 2.0; its height wraps the image.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// 10dp of padding on every side enlarges the tappable area around the icon without
		// enlarging the image.
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		iv.setPadding(padding, padding, padding, padding);
		iv.setLayoutParams(params);
		rl.addView(iv);

		setContentView(rl);

		iv.setImageResource(R.drawable.fermer);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// setLayerType exists only from API 11 onward, so older devices skip this call and keep
		// the default layer.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		setData();
	}

	private void setData() {
		try {
			LocalHTMLReader.loadHTMLinWebView(this, wv, "constante.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
