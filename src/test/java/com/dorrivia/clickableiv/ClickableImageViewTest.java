package com.dorrivia.clickableiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorrivia.testclicimageview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClickableImageViewTest {

	private ClickableImageView civ;

	private String toucher(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Sends down and up at the same point, 50 ms apart, then runs the main looper so the click
		// and its dialog happen.
		civ.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		civ.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		// This reports the latest dialog ever shown, so once one has appeared, later touches see
		// it too.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void toucherUneZoneDonneSaReponse() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		civ = (ClickableImageView) ((ViewGroup) demo.findViewById(R.id.main)).getChildAt(0);

		// This check must come first, while no dialog has been shown yet.
		assertNull(toucher(200, 200));
		assertEquals("Aïe mon oeil droit !", toucher(34, 19));
		assertEquals("Aïe mon oeil gauche !", toucher(62, 18));
		assertEquals("Attention je viens de manger je vais vomir !", toucher(48, 60));
	}
}
