/*
 * Shows a drawable that can be panned with one finger and pinch-zoomed with two, and reports short
 * taps that land inside registered rectangular zones. An android.graphics.Camera holds the whole
 * transform, and onDraw copies its matrix into the image matrix. Zones are kept twice: rectOrig
 * holds them in image pixels and rect holds them mapped through the current camera matrix by
 * calcRects. Every pan, zoom, fit and centering step calls calcRects, so hit tests use on-screen
 * coordinates. The fit and center methods need a drawable to be set, and they wait for the first
 * global layout when the view has not been measured yet.
 */
package com.dorrivia.clickableiv;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Date;

public class ClickableImageView extends ImageView implements View.OnTouchListener {

	/**
	 * A tap must release less than this many pixels from where it went down on each axis; the 200
	 * ms time limits are literals in onTouch.
	 */
	private static final long DEPLACEMENT_CLIC = 10;
	/**
	 * Zoom bounds on the camera's x scale; they are checked before a zoom step is applied, so the
	 * scale can pass a bound by one step.
	 */
	private static final float ZOOM_MAX = 100;
	private static final float ZOOM_MIN = 0.1f;

	private OnZoneClickListener onZoneClickListener;

	/**
	 * rectOrig and rect run in parallel: the index in both lists is the zone number handed to the
	 * listener.
	 */
	private ArrayList<RectF> rectOrig = new ArrayList<RectF>();
	private ArrayList<RectF> rect = new ArrayList<RectF>();

	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();
	private Paint p;
	/**
	 * lastX/lastY give the previous pointer position for pan deltas; clicX/clicY keep the
	 * ACTION_DOWN position for the tap test.
	 */
	private float lastX, lastY, clicX, clicY;
	/**
	 * zoomDate is when the last pinch step ran, and panning is blocked for 200 ms after it;
	 * clicTimer is when the finger went down.
	 */
	private long zoomDate, clicTimer;
	/**
	 * The external listener that events are forwarded to after this view has handled them.
	 */
	private OnTouchListener onTouchListener;
	private boolean debug = false;

	/**
	 * Pointer coordinates from the previous pinch event; null means no pinch is in progress, and
	 * one-finger panning requires both to be null.
	 */
	private MotionEvent.PointerCoords lastPc1, lastPc2;

	public ClickableImageView(Context context) {
		super(context);
		create();
	}

	public ClickableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		create();
	}

	public ClickableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		create();
	}

	/**
	 * Ajoute une zone sur l'image matérialisée par le Rect passé en paramètre
	 * 
	 * @param pRect
	 *            Le rect correspondant à la zone, en dp
	 * @return Le numéro de la zone ajoutée (passé à OnZoneClickListener.onZoneClick())
	 */
	public int addZone(RectF pRect) {
		// Two separate RectF copies are made so that mapping rect never alters rectOrig; at
		// density 2, RectF(31,16,38,22) becomes (62,32,76,44). rect stays unmapped until the next
		// calcRects.
		rectOrig.add(new RectF(dipToPx(pRect.left), dipToPx(pRect.top), dipToPx(pRect.right), dipToPx(pRect.bottom)));
		rect.add(new RectF(dipToPx(pRect.left), dipToPx(pRect.top), dipToPx(pRect.right), dipToPx(pRect.bottom)));
		return rectOrig.size() - 1;
	}

	private void adjustH() {
		// A fresh Camera discards any earlier pan and zoom, so fitting always starts from scale 1
		// at the origin.
		camera = new Camera();
		float[] values = new float[9];
		Matrix m = new Matrix();
		camera.getMatrix(m);
		m.getValues(values);
		// values[4] is the y scale and the target is view height / intrinsic height, e.g. 800/400
		// = 2. Each loop step moves the camera one unit closer (or farther) until the scale
		// crosses that target, so the result can overshoot slightly.
		if (values[4] < (float) this.getMeasuredHeight() / (float) getDrawable().getIntrinsicHeight()) {
			while (values[4] < (float) this.getMeasuredHeight() / (float) getDrawable().getIntrinsicHeight()) {
				camera.translate(0, 0, -1);
				camera.getMatrix(m);
				m.getValues(values);
			}
		} else {
			while (values[4] > (float) this.getMeasuredHeight() / (float) getDrawable().getIntrinsicHeight()) {
				camera.translate(0, 0, 1);
				camera.getMatrix(m);
				m.getValues(values);
			}
		}
		// Zones are remapped to the new matrix, and invalidate makes onDraw apply the camera.
		calcRects(m);
		this.invalidate();
	}

	private void adjustW() {
		camera = new Camera();
		float[] values = new float[9];
		Matrix m = new Matrix();
		camera.getMatrix(m);
		m.getValues(values);
		// Same search along the width, using the x scale values[0].
		if (values[0] < (float) this.getMeasuredWidth() / (float) getDrawable().getIntrinsicWidth()) {
			while (values[0] < (float) this.getMeasuredWidth() / (float) getDrawable().getIntrinsicWidth()) {
				camera.translate(0, 0, -1);
				camera.getMatrix(m);
				m.getValues(values);
			}
		} else {
			while (values[0] > (float) this.getMeasuredWidth() / (float) getDrawable().getIntrinsicWidth()) {
				camera.translate(0, 0, 1);
				camera.getMatrix(m);
				m.getValues(values);
			}
		}
		calcRects(m);
		this.invalidate();
	}

	/**
	 * Each rect entry is replaced with rectOrig[i] mapped through the matrix; mapRect stores the
	 * bounding box of the transformed rectangle.
	 */
	private void calcRects(Matrix pMatrix) {
		// Calcul de la position des rectangles en fonction de la matrice
		for (int i = 0; i < rectOrig.size(); i++) {
			// Removing and then inserting at the same index keeps the list size and order, so zone
			// numbers stay stable.
			rect.remove(i);
			RectF r = new RectF(rectOrig.get(i));
			pMatrix.mapRect(r);
			rect.add(i, r);
		}
	}

	private void center() {
		Matrix m = new Matrix();
		float[] values = new float[9];
		camera.getMatrix(m);
		m.getValues(values);
		// The x offset is half the gap between the view width and the scaled image width, which
		// places the image midway horizontally.
		camera.translate(getMeasuredWidth() / 2f - getDrawable().getIntrinsicWidth() * values[0] / 2f, 0, 0);
		// Camera y points up, so the vertical offset is negated; it uses the x scale values[0] for
		// the height too.
		camera.translate(0, -(this.getMeasuredHeight() / 2f - getDrawable().getIntrinsicHeight() * values[0] / 2f) / 2f, 0);
		camera.getMatrix(m);
		calcRects(m);
	}

	/**
	 * Converts dp to pixels with the display metrics, e.g. 10 dp at density 3 gives 30 px.
	 */
	private float dipToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Ajuste la hauteur de l'image à la hauteur de la vue
	 */
	public void adjustHeight() {
		// A measured height of 0 means layout has not happened yet, so the fit waits for the first
		// global layout.
		if (this.getMeasuredHeight() != 0) {
			adjustH();
		} else {
			this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// The listener removes itself so that the fit runs only once, not on every
					// later layout.
					ClickableImageView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					adjustH();
				}
			});
		}
	}

	/**
	 * Ajuste la largeur de l'image à la largeur de la vue
	 */
	public void adjustWidth() {
		if (this.getMeasuredWidth() != 0) {
			adjustW();
		} else {
			this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					ClickableImageView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					adjustW();
				}
			});
		}
	}

	/**
	 * Centre l'image.
	 */
	public void centerImage() {
		// Only the width is checked to decide whether layout has happened.
		if (this.getMeasuredWidth() != 0) {
			center();
		} else {
			this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					ClickableImageView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					center();
				}
			});
		}
	}

	/**
	 * Each constructor calls this. Registering the view as its own touch listener and forcing
	 * MATRIX scale makes setImageMatrix take effect.
	 */
	public void create() {
		this.setOnTouchListener(this);
		this.setScaleType(ScaleType.MATRIX);
		p = new Paint();
		p.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The camera is copied into the image matrix on each draw, so camera changes show only
		// after invalidate.
		this.camera.getMatrix(this.matrix);
		this.setImageMatrix(matrix);
		super.onDraw(canvas);

		// In debug mode the mapped zones are filled black, drawn over the image in view
		// coordinates.
		if (this.debug) {
			for (int i = 0; i < rectOrig.size(); i++) {
				p.setColor(Color.BLACK);
				canvas.drawRect(rect.get(i), p);
			}
		}
	}

	@Override
	public boolean onTouch(View pV, MotionEvent pEvent) {
		// Without a drawable the event is not consumed and nothing moves.
		if (this.getDrawable() != null) {
			// getAction() is compared whole, so this matches only the first finger going down; it
			// clears any pinch state.
			if ((pEvent.getAction() == MotionEvent.ACTION_DOWN) && (pEvent.getPointerCount() == 1)) {
				lastPc1 = null;
				lastPc2 = null;
				this.lastX = pEvent.getX();
				this.lastY = pEvent.getY();
				this.clicTimer = new Date().getTime();
				this.clicX = pEvent.getX();
				this.clicY = pEvent.getY();
			} else if ((pEvent.getAction() == MotionEvent.ACTION_MOVE) && (pEvent.getPointerCount() == 1) && lastPc1 == null && lastPc2 == null && new Date().getTime() - zoomDate > 200) {
				Matrix m = new Matrix();
				camera.getMatrix(m);
				float[] values = new float[9];
				m.getValues(values);
				// The pixel delta is divided by the x scale to get camera units, e.g. a 30 px move
				// at scale 3 gives tx = 10.
				float tx = (pEvent.getX() - this.lastX) / values[0];
				// values[2] is the image's left edge on screen. A wider image may not uncover the
				// view's edges, and a narrower one may not leave the view; a blocked step is
				// dropped whole rather than clamped.
				if (getDrawable().getIntrinsicWidth() * values[0] > this.getMeasuredWidth() && values[2] + tx > 0 && tx > 0) {
					// Cas de sortie de l'image à droite
					tx = 0;
				} else if (getDrawable().getIntrinsicWidth() * values[0] > this.getMeasuredWidth() && values[2] + tx + getDrawable().getIntrinsicWidth() * values[0] < this.getMeasuredWidth() && tx < 0) {
					// Cas de sortie de l'image à gauche
					tx = 0;
				} else if (getDrawable().getIntrinsicWidth() * values[0] < this.getMeasuredWidth() && values[2] + tx < 0 && tx < 0) {
					// Cas où l'image arrive tout juste au bord, on ne la laisse pas sortir de la vue
					tx = 0;
				} else if (getDrawable().getIntrinsicWidth() * values[0] < this.getMeasuredWidth() && values[2] + tx + getDrawable().getIntrinsicWidth() * values[0] > this.getMeasuredWidth() && tx > 0) {
					// Même limite, de l'autre côté
					tx = 0;
				}
				// Negated because camera y points up while screen y points down; values[5] below
				// is the top edge.
				float ty = -(pEvent.getY() - this.lastY) / values[4];
				if (getDrawable().getIntrinsicHeight() * values[0] > this.getMeasuredHeight() && values[5] - ty > 0 && ty < 0) {
					// Limites en haut
					ty = 0;
				} else if (getDrawable().getIntrinsicHeight() * values[0] > this.getMeasuredHeight() && values[5] - ty + getDrawable().getIntrinsicHeight() * values[0] < this.getMeasuredHeight() && ty > 0) {
					// Limites en bas
					ty = 0;
				} else if (getDrawable().getIntrinsicHeight() * values[0] < this.getMeasuredHeight() && values[5] - ty < 0 && ty > 0) {
					// L'image arrive trop haut
					ty = 0;
				} else if (getDrawable().getIntrinsicHeight() * values[0] < this.getMeasuredHeight() && values[5] - ty + getDrawable().getIntrinsicHeight() * values[0] > this.getMeasuredHeight() && ty < 0) {
					// L'image arrive trop bas
					ty = 0;
				}
				// After the translation the zones are remapped and the last position is updated,
				// so the next delta is measured from here.
				camera.translate(tx, 0, 0);
				camera.translate(0, ty, 0);
				camera.getMatrix(m);
				calcRects(m);
				this.lastX = pEvent.getX();
				this.lastY = pEvent.getY();
			} else if ((pEvent.getAction() == MotionEvent.ACTION_MOVE) && (pEvent.getPointerCount() > 1)) {
				MotionEvent.PointerCoords pc1 = new MotionEvent.PointerCoords();
				MotionEvent.PointerCoords pc2 = new MotionEvent.PointerCoords();
				pEvent.getPointerCoords(0, pc1);
				pEvent.getPointerCoords(1, pc2);
				// On the first pinch event the last coordinates are seeded with the current ones,
				// so the first spread change is 0.
				if ((lastPc1 == null) || (lastPc2 == null)) {
					lastPc1 = pc1;
					lastPc2 = pc2;
				}

				Matrix m = new Matrix();
				camera.getMatrix(m);
				float[] values = new float[9];
				m.getValues(values);

				// pts is the pinch midpoint on screen, and ptsInverse is the image point under it,
				// found through the inverted matrix.
				Matrix inverse = new Matrix();
				m.invert(inverse);
				float[] pts = new float[] { (pc1.x + pc2.x) / 2, (pc1.y + pc2.y) / 2 };
				float[] ptsInverse = new float[] { (pc1.x + pc2.x) / 2, (pc1.y + pc2.y) / 2 };
				inverse.mapPoints(ptsInverse);

				float delta = 0;

				// The axis whose finger spread changed more drives the zoom: delta = -1000 / scale
				// × change / view width. At scale 2, width 1000 and a spread that grows by 50 px,
				// delta = -25, which moves the camera closer and zooms in.
				if (Math.abs(Math.abs(pc1.x - pc2.x) - Math.abs(lastPc1.x - lastPc2.x)) > Math.abs(Math.abs(pc1.y - pc2.y) - Math.abs(lastPc1.y - lastPc2.y))) {
					// X variables
					delta = (-1000) / values[0] * (Math.abs(pc1.x - pc2.x) - Math.abs(lastPc1.x - lastPc2.x)) / getMeasuredWidth();
				} else {
					// Y variables
					delta = (-1000) / values[0] * (Math.abs(pc1.y - pc2.y) - Math.abs(lastPc1.y - lastPc2.y)) / getMeasuredWidth();
				}

				// The step is skipped when zooming in past ZOOM_MAX or out below ZOOM_MIN, judged
				// by the scale before the step.
				if (!((delta < 0) && (values[0] > ZOOM_MAX)) && !((delta > 0) && (values[0] < ZOOM_MIN))) {
					camera.translate(0, 0, delta);
					m = new Matrix();
					camera.getMatrix(m);
					m.getValues(values);

					// The same image point is mapped back to the screen after the zoom; moving it
					// by the difference keeps the zoom anchored under the fingers.
					m.mapPoints(ptsInverse);

					float tx = (pts[0] - ptsInverse[0]) / values[0];

					if (getDrawable().getIntrinsicWidth() * values[0] > this.getMeasuredWidth() && values[2] + tx > 0 && tx > 0) {
						// Cas de sortie de l'image à droite
						tx = 0;
					} else if (getDrawable().getIntrinsicWidth() * values[0] > this.getMeasuredWidth() && values[2] + tx + getDrawable().getIntrinsicWidth() * values[0] < this.getMeasuredWidth() && tx < 0) {
						// Cas de sortie de l'image à gauche
						tx = 0;
					} else if (getDrawable().getIntrinsicWidth() * values[0] < this.getMeasuredWidth() && values[2] + tx < 0 && tx < 0) {
						// Cas où l'image arrive tout juste au bord, on ne la laisse pas sortir de la vue
						tx = 0;
					} else if (getDrawable().getIntrinsicWidth() * values[0] < this.getMeasuredWidth() && values[2] + tx + getDrawable().getIntrinsicWidth() * values[0] > this.getMeasuredWidth() && tx > 0) {
						// Même limite, de l'autre côté
						tx = 0;
					}
					float ty = -(pts[1] - ptsInverse[1]) / values[0];
					if (getDrawable().getIntrinsicHeight() * values[0] > this.getMeasuredHeight() && values[5] - ty > 0 && ty < 0) {
						// Limites en haut
						ty = 0;
					} else if (getDrawable().getIntrinsicHeight() * values[0] > this.getMeasuredHeight() && values[5] - ty + getDrawable().getIntrinsicHeight() * values[0] < this.getMeasuredHeight() && ty > 0) {
						// Limites en bas
						ty = 0;
					} else if (getDrawable().getIntrinsicHeight() * values[0] < this.getMeasuredHeight() && values[5] - ty < 0 && ty > 0) {
						// L'image arrive trop haut
						ty = 0;
					} else if (getDrawable().getIntrinsicHeight() * values[0] < this.getMeasuredHeight() && values[5] - ty + getDrawable().getIntrinsicHeight() * values[0] > this.getMeasuredHeight() && ty < 0) {
						// L'image arrive trop bas
						ty = 0;
					}

					// The translations are clamped with the same edge rules as panning.
					camera.translate(tx, ty, 0);
				}
				// Zones are remapped even when the zoom step was skipped; zoomDate starts the 200
				// ms pan block.
				camera.getMatrix(m);
				calcRects(m);

				lastPc1 = pc1;
				lastPc2 = pc2;
				zoomDate = new Date().getTime();
			} else if ((pEvent.getAction() == MotionEvent.ACTION_UP) && new Date().getTime() - this.clicTimer < 200 && (Math.abs(pEvent.getX() - this.clicX) < DEPLACEMENT_CLIC) && (Math.abs(pEvent.getY() - this.clicY) < DEPLACEMENT_CLIC)) {
				// Clic court et sans déplacement : notifie chaque zone touchée
				for (int i = 0; i < rect.size(); i++) {
					// Overlapping zones are each notified in index order, with the tap point in
					// view pixels truncated to int.
					if (this.onZoneClickListener != null) {
						if (rect.get(i).contains(pEvent.getX(), pEvent.getY())) {
							this.onZoneClickListener.onZoneClick(i, new Point((int) pEvent.getX(), (int) pEvent.getY()));
						}
					}
				}
			} else if (pEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				// A lifted finger ends the pinch, so a later two-finger move starts again from
				// zero spread change.
				lastPc1 = null;
				lastPc2 = null;
			} else if (pEvent.getAction() == MotionEvent.ACTION_UP && pEvent.getPointerCount() == 1) {
				// A release that is not a tap clears zoomDate, so the next pan is not delayed.
				zoomDate = 0;
				lastPc1 = null;
				lastPc2 = null;
				MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
				pEvent.getPointerCoords(0, pc);
				lastX = pc.x;
				lastY = pc.y;
			}
			// Invalidated after every event so that onDraw applies the camera.
			this.invalidate();

			// Events are forwarded to the external listener, except when it is this view itself,
			// as create sets it.
			if ((onTouchListener != null) && (onTouchListener != this)) {
				onTouchListener.onTouch(pV, pEvent);
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Affiche ou masque les zones cliquables
	 * 
	 * @param debug
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
		this.invalidate();
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Super always gets this view, so an outside listener only receives forwarded events and
		// cannot replace pan and zoom.
		super.setOnTouchListener(this);
		this.onTouchListener = l;
	}

	public void setOnZoneClickListener(OnZoneClickListener pOnZoneClickListener) {
		onZoneClickListener = pOnZoneClickListener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// N'accepte que le matrix
		super.setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Same as setDebug().
	 * @param pShowClickables True to draw the clickable zones
	 */
	@Deprecated
	public void showClickables(boolean pShowClickables) {
		this.debug = pShowClickables;
		this.invalidate();
	}
}
