/*
 * Host activity. onCreate covers the main layout with a white splash image for 4 s and opens two
 * SQLite databases into the static fields db and dbU, which fragments read directly, as
 * FigureFragment does with db. It then places AccueilFragment and NavFragment into the contenu and
 * nav containers. It also starts a premium check whose callback stores the result in
 * AchatFragment.isPremiumBool. A global layout listener compares the main view's height between
 * passes to infer the soft keyboard, hiding or showing the navigation views and updating
 * isKeyboardOut. The static helpers are shared with fragments and expect R.id.main in the
 * activity's layout.
 */
package com.dorrivia.diagnosticsettherapeutique;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivia.diagnosticsettherapeutique.db.DB;
import com.dorrivia.diagnosticsettherapeutique.db.UserDB;
import com.dorrivia.inapp.activities.InAppFragmentActivity;
import com.dorrivia.slidingdrawer.VSlidingDrawer;

import java.io.IOException;

public class MainActivity extends InAppFragmentActivity {
	
	private static final String DB_NAME = "diagnostic";
	private static final String DB_EXT = ".sqlite";
	private static final String DBU_NAME = "therapeutique";
	private static final String DBU_EXT = ".sqlite";
	/**
	 * Stays null if the constructor throws IOException, since the exception is only printed; later
	 * readers would then see null.
	 */
	public static DB db;
	public static UserDB dbU;
	/**
	 * Written by the layout listener: true after a shrink of more than 60 dp, false after a growth
	 * of more than 60 dp.
	 */
	public static boolean isKeyboardOut;
	
	/**
	 * Height of R.id.main at the previous layout pass. It starts at 0, so the first pass (for
	 * example 1800 px) gives -1800 and takes the "keyboard hidden" branch, which makes nav
	 * visible.
	 */
	private int lastScreenSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// hide the keyboard
		hideKeyboard(this);
		
		AchatFragment.isPremium(this, new IsPremiumListener() {
			
			@Override
			public void isPremium(boolean isPremium) {
				// The callback only records the flag; nothing in this activity reads it.
				AchatFragment.isPremiumBool = isPremium;
			}
		});
		
		final ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.splash);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		iv.setLayoutParams(lp);
		iv.setBackgroundColor(Color.WHITE);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		((RelativeLayout)findViewById(R.id.main)).addView(iv);
		// The splash is removed after a fixed 4000 ms, whether or not the setup below has
		// finished.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (iv != null && findViewById(R.id.main) != null) {
					((RelativeLayout)findViewById(R.id.main)).removeView(iv);
				}
			}
		}, 4000);
		
		// create the whole database
		try {
			db = new DB(this, getDatabasePath(DB_NAME+DB_EXT).getParent(), DB_NAME, DB_EXT, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			dbU = new UserDB(this, getDatabasePath(DBU_NAME+DBU_EXT).getParent(), DBU_NAME, DBU_EXT, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Both containers are set in one transaction that is not added to the back stack, so
		// popping the back stack never removes these initial fragments.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contenu, new AccueilFragment());
		ft.replace(R.id.nav, new NavFragment());
		ft.commit();
		
		findViewById(R.id.main).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int newSize = findViewById(R.id.main).getHeight();
				// A height drop of more than 60 dp between two passes is treated as the keyboard
				// opening. For example, at density 3 the threshold is 180 px, so 1800 to 1000 px
				// qualifies.
				if (lastScreenSize - newSize > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())) {
					if (findViewById(R.id.nav) != null)
						findViewById(R.id.nav).setVisibility(View.GONE);
					if (findViewById(R.id.nav_fleche) != null) {
						findViewById(R.id.nav_fleche).setAnimation(null);
						findViewById(R.id.nav_fleche).setVisibility(View.GONE);
					}
					isKeyboardOut = true;
				}
				else if (lastScreenSize - newSize < -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())) {
					if (findViewById(R.id.nav) != null)
						findViewById(R.id.nav).setVisibility(View.VISIBLE);
					if (findViewById(R.id.nav_fleche) != null) {
						findViewById(R.id.nav_fleche).setAnimation(null);
						findViewById(R.id.nav_fleche).setVisibility(View.VISIBLE);
					}
					isKeyboardOut = false;
				}
				// Updated on every pass, so each change is measured against the previous layout.
				// Several shrinks under 60 dp each would never trigger either branch.
				lastScreenSize = newSize;
			}
		});
		
		hideKeyboard(this);
	}
	
	@Override
	protected void onDestroy() {
		hideKeyboard(this);
		super.onDestroy();
	}
	
	public static void back (FragmentActivity fa) {
		// popBackStack only queues the pop; the keyboard is hidden right away, before the previous
		// fragment returns.
		fa.getSupportFragmentManager().popBackStack();
		hideKeyboard(fa);
	}
	
	public static void hideKeyboard(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Uses the window token of R.id.main, so the activity must have that view in its current
	    // layout.
	    imm.hideSoftInputFromWindow(act.findViewById(R.id.main).getWindowToken(), 0);
	}
	
	/**
	 * Builds the drawer's handle, an 80 dp wide tirette image in a full-width RelativeLayout, as
	 * the top view. The bottom view is a centred white-on-black TextView with 8 dp padding showing
	 * texte. Returns without change when v is null or has no R.id.sliding.
	 */
	public static void generateSlidingDrawer (Activity act, View v, String texte) {
		if (v == null || v.findViewById(R.id.sliding) == null)
			return;
		
		RelativeLayout rl = new RelativeLayout(act);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ImageView iv = new ImageView(act);
		iv.setImageResource(R.drawable.tirette);
		iv.setAdjustViewBounds(true);
		iv.setLayoutParams(new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, act.getResources().getDisplayMetrics()), LayoutParams.WRAP_CONTENT));
		rl.addView(iv);
		
		TextView tv = new TextView(act);
		tv.setText(texte);
		tv.setTextColor(act.getResources().getColor(android.R.color.white));
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, act.getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		tv.setBackgroundColor(act.getResources().getColor(android.R.color.black));
		
		((VSlidingDrawer)v.findViewById(R.id.sliding)).setTopView(rl);
		((VSlidingDrawer)v.findViewById(R.id.sliding)).setBottomView(tv, null);
	}
	
}
