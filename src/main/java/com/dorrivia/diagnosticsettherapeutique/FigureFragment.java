/*
 * Displays one figure: the "id" argument is used to look up a file name and a caption in
 * MainActivity.db, the image is decoded from assets under "Images/" and fitted into a
 * ClickableImageView, and the caption goes into a sliding drawer through
 * MainActivity.generateSlidingDrawer. Dragging on the image moves the title bar (barre_titre) up
 * by a negative top margin, clamped between 0 and 60 dp. On release the bar snaps either fully
 * hidden or fully shown. The fields hold drag state that is kept between the touch events of one
 * gesture.
 */
package com.dorrivia.diagnosticsettherapeutique;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.clickableiv.ClickableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class FigureFragment extends Fragment {
	
	/**
	 * Current upward offset of the title bar in pixels: 0 means fully shown, 60 dp means fully
	 * hidden.
	 */
	protected float title_size;
	/**
	 * Set only on ACTION_DOWN; startY is in screen coordinates for the tap test, and moveY is in
	 * view coordinates as the reference for every later MOVE.
	 */
	protected float startY;
	protected float moveY;
	/**
	 * Down timestamp in milliseconds, used to treat a release within 200 ms as a tap.
	 */
	protected long time;
	private View main;
	
	private void setListeners () {
		main.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStackImmediate();
			}
		});
	}
	
	/**
	 * The larger of the two bitmap-to-view ratios picks the side to fit. For example, a 2000x1000
	 * bitmap in a 1000x1000 view gives 2.0 against 1.0, so the width is adjusted. The view must
	 * already be measured.
	 */
	private void adjustAndCenter(Bitmap bitmap, ClickableImageView civ) {
		
		if ((float)bitmap.getWidth()/civ.getMeasuredWidth() > (float)bitmap.getHeight()/civ.getMeasuredHeight())
			civ.adjustWidth();
		else
			civ.adjustHeight();
		civ.centerImage();
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// inflate the views
		main = inflater.inflate(R.layout.fragment_schema, container, false);
		// set the listeners
		setListeners();
		// set the data
		String file = "Images/" + MainActivity.db.getFigureFile(getArguments().getString("id"));
		String legende = MainActivity.db.getFigureLegende(getArguments().getString("id"));
		
		final ClickableImageView civ = (ClickableImageView) main.findViewById(R.id.civ);
		try {
			InputStream image = getActivity().getAssets().open(file);
			final Bitmap bm = BitmapFactory.decodeStream(image);
			image.close();
			civ.setImageBitmap(bm);
			
			// A measured height of 0 means no layout has happened yet, so fitting waits for the
			// first global layout.
			if (civ.getMeasuredHeight() != 0) {
				adjustAndCenter(bm, civ);
			}
			else {
				civ.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
					            @Override
					            public void onGlobalLayout() {
					            	// The listener removes itself so the image is fitted only once
					            	// and not again on every later layout.
					            	civ.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                				adjustAndCenter(bm, civ);
					            }
					        });
			}
			civ.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						startY = event.getRawY();
						moveY = event.getY();
						time = new Date().getTime();
					}
					else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// moveY is not updated during the gesture, so each MOVE subtracts the
						// finger's whole offset from the down point. For example, at density 2 a
						// finger held 30 px above it adds 30 px per event until the 120 px (60 dp)
						// cap.
						title_size -= (event.getY()-moveY);
						if (title_size < 0)
							title_size = 0;
						else if (title_size > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()))
							title_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) main.findViewById(R.id.barre_titre).getLayoutParams();
						rlp.topMargin = (int) -title_size;
						main.findViewById(R.id.barre_titre).setLayoutParams(rlp);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Snap to hidden when the bar is between 90% and 100% hidden (108 to 119
						// px at density 2), or on a quick short tap while it is fully shown. At
						// exactly 60 dp neither branch matches unless it is a tap, so a hidden bar
						// stays hidden.
						if ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())
									> title_size
									&& title_size >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())*9/10)
							||
							(((new Date().getTime()-time < 200
							&& Math.abs(event.getRawY()-startY) < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())
							&& title_size == 0)))) {
							title_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
							RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) main.findViewById(R.id.barre_titre).getLayoutParams();
							rlp.topMargin = (int) -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
							main.findViewById(R.id.barre_titre).setLayoutParams(rlp);
						}
						else if ((new Date().getTime()-time < 200
								&& Math.abs(event.getRawY()-startY) < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())
								|| (title_size < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())))) {
							title_size = 0;
							RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) main.findViewById(R.id.barre_titre).getLayoutParams();
							rlp.topMargin = 0;
							main.findViewById(R.id.barre_titre).setLayoutParams(rlp);
						}
					}
					// Returning true consumes every event, so the view's own onTouchEvent never
					// receives touches on the image.
					return true;
				}
			});
		} catch (IOException e) {
			// A missing or unreadable asset leaves the image empty and installs no drag handling,
			// but the title and the drawer are still set up.
			e.printStackTrace();
		}
		
		((AutoAdjustTextView)main.findViewById(R.id.titre)).setMinTextSize((int) getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView)main.findViewById(R.id.titre)).setMaxTextSize((int) getResources().getDimension(R.dimen.autoadjust_max));
		((AutoAdjustTextView)main.findViewById(R.id.titre)).setText(getArguments().getString("titre"));
		
		// Does nothing if the inflated layout has no R.id.sliding view.
		MainActivity.generateSlidingDrawer(getActivity(), main, legende);
		
		return main;
	}
}
