/*
 * Builds the view in code, adds three zones whose indices match reponses, and fills the layout
 * with it. It fits the width, centres the image, and shows the matching reponses text in a dialog
 * when a zone is tapped.
 */
package com.dorrivia.clickableiv;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dorrivia.testclicimageview.R;

public class MainActivity extends Activity {

	/**
	 * Entry i answers the zone returned by the i-th addZone call, so these must stay in step with
	 * the zones below.
	 */
	String[] reponses = new String[] { "Aïe mon oeil droit !", "Aïe mon oeil gauche !", "Attention je viens de manger je vais vomir !" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ClickableImageView civ = new ClickableImageView(this);

		civ.addZone(new RectF(31, 16, 38, 22));
		civ.addZone(new RectF(59, 15, 66, 22));
		civ.addZone(new RectF(32, 38, 64, 72));

		ViewGroup rl = (ViewGroup) findViewById(R.id.main);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rl.addView(civ, params);

		civ.setImageResource(R.drawable.ic_launcher);

		// adjustWidth replaces the camera, so centring has to follow it or it would be discarded.
		civ.adjustWidth();
		civ.centerImage();

		civ.setOnZoneClickListener(new OnZoneClickListener() {

			@Override
			public void onZoneClick(int pPosition, Point pPoint) {
				new AlertDialog.Builder(MainActivity.this).setMessage(reponses[pPosition]).show();
			}
		});
	}
}
