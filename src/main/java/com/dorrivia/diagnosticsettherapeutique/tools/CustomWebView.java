package com.dorrivia.diagnosticsettherapeutique.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorrivia.diagnosticsettherapeutique.R;

/**
 * WebView qui fait glisser la barre de titre de son ecran hors de la vue quand on le fait defiler
 */
public class CustomWebView extends WebView {

	/**
	 * This stays null until setView is called, and until then scrolling moves nothing.
	 */
	private View view;

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param view
	 *            La vue racine de l'ecran, qui contient la barre de titre
	 */
	public void setView(View view) {
		this.view = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (view != null && view.findViewById(R.id.barre_titre) != null) {
			// la barre remonte d'autant que le tableau defile, 60dp au plus
			float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view.findViewById(R.id.barre_titre).getLayoutParams();
			// The margin is -clamp(t, 0, max). For example, t -10 gives 0, t 30 gives -30, and a
			// larger t stays at -max, which is -120 px at density 2.
			rlp.topMargin = (int) -Math.min(Math.max(t, 0), max);
			view.findViewById(R.id.barre_titre).setLayoutParams(rlp);
		}
	}
}
