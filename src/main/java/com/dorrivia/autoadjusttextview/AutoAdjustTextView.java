package com.dorrivia.autoadjusttextview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView dont le texte prend la plus grande taille, entre le minimum et le maximum, qui tient dans sa largeur
 */
public class AutoAdjustTextView extends TextView {

	private int minTextSize;
	private int maxTextSize;

	public AutoAdjustTextView(Context context) {
		super(context);
	}

	public AutoAdjustTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAdjustTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param minTextSize
	 *            La taille minimale du texte, en pixels
	 */
	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
		ajuster(getWidth());
	}

	/**
	 * @param maxTextSize
	 *            La taille maximale du texte, en pixels
	 */
	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
		ajuster(getWidth());
	}

	/**
	 * Cherche la taille du texte, de la maximale vers la minimale, jusqu'a ce qu'il tienne dans la largeur
	 */
	private void ajuster(int largeurVue) {
		// Before the first layout the width is 0, so the setters return here and the first real
		// fit happens in onSizeChanged.
		int largeur = largeurVue - getPaddingLeft() - getPaddingRight();
		if (maxTextSize <= 0 || largeur <= 0)
			return;
		// The search measures on a copy, so the view's own size changes only once, at the end.
		Paint paint = new Paint(getPaint());
		float taille = maxTextSize;
		paint.setTextSize(taille);
		// Shrinks by 1 px from the maximum and never goes below minTextSize, even if the text
		// still overflows. With max 40 and min 10 there are at most 30 steps.
		while (taille > minTextSize && paint.measureText(getText().toString()) > largeur) {
			taille--;
			paint.setTextSize(taille);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		ajuster(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change can change the fit.
		if (w != oldw)
			ajuster(w);
	}
}
