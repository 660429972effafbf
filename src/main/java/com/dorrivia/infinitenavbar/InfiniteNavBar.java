package com.dorrivia.infinitenavbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

/**
 * View which shows an endlessly scrollable bar of icons
 */
public class InfiniteNavBar extends View implements View.OnTouchListener {
	private OnIconChangeListener onIconChangeListener;
	/**
	 * Static, so all bars share it, and each constructor overwrites it with its context's density.
	 */
	private static float dip = 0;
	private float startX, memX;
	private long clickTime;
	private CountDownTimer cdt;
	private Paint p;
	
	private int size = 60;
	private int separation = 16;
	private int textSize = 8;
	private int textSeparation = 4;
	
	/**
	 * Keys are ids, but drawing and the position getters use valueAt indexes. After a removal, ids
	 * and indexes no longer match.
	 */
	private SparseArray<Bitmap> listBm = new SparseArray<Bitmap>();
	private SparseArray<String> listDesc = new SparseArray<String>();
	private float left = 0;
	private float lastMvt = 0;
	private boolean moving = false, touching = false;
	private float speed = 0.5F;

	/** Get the icon nearest to the touched x position
	 * @param x touched x position
	 */
	private int getIconNear(float x) {
		verifLeft();
		// Divide the offset from the centre slot by the step (size+separation)*dip, then round to
		// the nearer slot. The int cast truncates toward zero.
		int id = (int) ( (this.left+x - this.getMeasuredWidth()/2 - this.size/2*dip) / ( (this.size*dip) + (this.separation*dip) ));
		if ( Math.abs( this.left+x - this.getMeasuredWidth()/2 - this.size/2*dip - ( (this.size*dip) + (this.separation*dip) ) * id) > Math.abs( this.left+x - this.getMeasuredWidth()/2 - ( (this.size*dip) + (this.separation*dip) ) * (id+1)))
			id++;
		// Adding the count undoes one negative wrap. An empty bar throws ArithmeticException here.
		return (id + listBm.size()) % listBm.size();
	}

	/** Return true if no icon has an empty description
	 */
	private boolean haveDesc() {
		// indexOfValue compares with ==, so this finds the interned "" literal stored by the
		// one-argument add/set methods.
		return listDesc.indexOfValue("") < 0;
	}

	/** Wrap the scroll offset into one full cycle of icons
	 */
	private void verifLeft() {
		// Keeps left in [0, cycle). With 5 icons and a 76px step, the cycle is 380, so -10 becomes
		// 370. With no icons the float modulo is NaN, which the cast turns into 0.
		if(this.left < 0) this.left += listBm.size()*( (this.size*dip) + (this.separation*dip) );
		this.left = (int) (this.left % (listBm.size()* ( (this.size*dip) + (this.separation*dip) )));
	}

	/** OnTouch listener
	 * 	Stock the first coordinates to memX
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Click:
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.clickTime = new Date().getTime();
			this.startX = event.getX();
			this.memX = event.getX();
			// Reset so that a tap with no movement starts no fling.
			this.lastMvt = 0;
			this.touching = true;
		}
		// Moving:
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// onScroll fires once per gesture, not on every move event.
			if(this.onIconChangeListener!=null && this.moving == false) {
				this.moving = true;
				this.onIconChangeListener.onScroll();
			}
			this.lastMvt = event.getX() - this.memX;
			// Dragging right lowers left, which scrolls the icons toward the right.
			this.left -= event.getX() - this.memX;
			this.memX = event.getX();
			invalidate();
			verifLeft();
			//Release animation
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.touching = false;
			// A click means under 200 ms and under 24 raw pixels of travel; this threshold is not
			// scaled by dip.
			if (new Date().getTime() - this.clickTime < 200L
					&& Math.abs(this.startX - event.getX()) < 24) { //Click if < time and < space
				if (this.onIconChangeListener != null)
					this.onIconChangeListener.onIconClick(getIconNear(event.getX()));
			} else {
				if(this.cdt!=null) this.cdt.cancel();
				// The duration is |last move| times 100 ms, so a 12px final move gives a 1200 ms
				// fling. Each tick moves by lastMvt, then shrinks it by a tenth.
				this.cdt = new CountDownTimer((long)Math.abs(this.lastMvt)*100, 1) {
					public void onTick(long millisUntilFinished) {
						if (InfiniteNavBar.this.lastMvt == 0)
							this.cancel();
						InfiniteNavBar.this.left -= InfiniteNavBar.this.lastMvt; //One more step
						InfiniteNavBar.this.lastMvt -= InfiniteNavBar.this.lastMvt / 10 ;//One more step

						//If too slow, one more step for reach the center of an icon:
						if (InfiniteNavBar.this.lastMvt > -5 && InfiniteNavBar.this.lastMvt < 5 && InfiniteNavBar.this.lastMvt != 0) {
							InfiniteNavBar.this.lastMvt = 0;
							centerIcon(getCenterIcon());
							// If a new touch has begun, moving stays true so onScroll is not fired
							// again mid-gesture.
							InfiniteNavBar.this.moving = InfiniteNavBar.this.touching;
						}
						invalidate();
						verifLeft();
					}

					public void onFinish() {
						// Handles flings whose timer expires before the speed falls under 5.
						if(InfiniteNavBar.this.moving) {
							centerIcon(getCenterIcon());
							InfiniteNavBar.this.moving = InfiniteNavBar.this.touching;
						}
					}
				}.start();
			}
		}
		return true;
	}

	// _____________________________________________________________________________________________
	// CONSTRUCTOR :

	public InfiniteNavBar(Context context) {
		super(context);
		dip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		p = new Paint();
		p.setTextSize(this.textSize*dip);
		p.setColor(getResources().getColor(android.R.color.white));
		p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		this.setOnTouchListener(this);
	}

	public InfiniteNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		dip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		p = new Paint();
		p.setTextSize(this.textSize*dip);
		p.setColor(getResources().getColor(android.R.color.white));
		p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		this.setOnTouchListener(this);
	}

	public InfiniteNavBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		p = new Paint();
		p.setTextSize(this.textSize*dip);
		p.setColor(getResources().getColor(android.R.color.white));
		p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		this.setOnTouchListener(this);
	}

	// __________________________________________________________________________________________
	// METHODS :

	/** Add a bitmap at the end of the list of bitmaps
	 * @param bitmap
	 */
	public void addBitmap(Bitmap bitmap) {
		this.addBitmap(bitmap, "");
	}
	
	/** Add a bitmap with its description at the end of the list of bitmaps
	 * @param bitmap
	 * @param description
	 */
	public void addBitmap(Bitmap bitmap, String description) {
		// Keys are sorted, so this is the largest id plus one, and ids below it are not reused.
		int id = this.listBm.size() == 0 ? 0 : this.listBm.keyAt(this.listBm.size() - 1) + 1;
		// The caller's bitmap is copied and scaled to a size*dip square, so later setBitmapSize
		// calls rescale only this copy.
		this.listBm.put(id, Bitmap.createScaledBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), (int)(this.size*dip), (int)(this.size*dip), false));
		this.listDesc.put(id, description);
		
		invalidate();
	}
	
	/** Animate the bar until the icon at position 'pos' is centered in the view
	 * @param pos
	 */
	public void centerIcon(final int pos) {
		// No animation runs while a finger is down.
		if(this.touching) return;
		if (this.onIconChangeListener != null && this.moving == false) {
			this.moving = true;
			this.onIconChangeListener.onScroll();
		}

		int a = pos;
		// Chooses the nearer of pos and its wrapped twin. With 10 icons, centre 9 and pos 1, 8 > 5
		// so a becomes 11, which is two steps forward.
		if ( getCenterIcon() - a > listBm.size()/2)
			a += listBm.size();
		else if ( a - getCenterIcon() > listBm.size()/2)
			a -= listBm.size();
		if(this.cdt!=null) this.cdt.cancel();
		final int tmpId = a;
		int i, j = 0;
		// There is one 1 ms step per 1/speed pixels. At speed 0.5 a 200px distance posts 100 steps
		// of 2px.
		for (i = 0; i < Math.abs(this.left - (this.size + this.separation)*a*dip)*this.speed; i++) {
			// Micro animation loop, one step per millisecond
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Direction is re-checked each step, so the steps oscillate near the target
					// rather than overshooting far.
					if (InfiniteNavBar.this.left < (int) ((tmpId) * ((InfiniteNavBar.this.size*dip) + (InfiniteNavBar.this.separation*dip))))
						InfiniteNavBar.this.left += 1/InfiniteNavBar.this.speed;
					else
						InfiniteNavBar.this.left -= 1/InfiniteNavBar.this.speed;
					invalidate();
				}
			}, j++);
		}
		// Snap exactly onto the icon at the end:
		new Handler().postDelayed(new Runnable() {
			public void run() {
				gotoIcon(tmpId);
				InfiniteNavBar.this.moving = InfiniteNavBar.this.touching;
			}
		}, j+=1);
	}
	
	/**  Get the bitmap at the given index
	 * @return bitmap
	 */
	public Bitmap getBitmap(int position) {
		// position is an index, not an id.
		return listBm.valueAt(position);
	}

	/** Get the id of the current active icon
	 * @return current active icon id
	 */
	public int getCenterIcon() {
		this.verifLeft();
		// This can return the count when left is within half a step of the cycle end, so callers
		// wrap with %.
		int id = (int) (this.left / ((this.size*dip) + (this.separation*dip)));
		if ( Math.abs( this.left - id * ( (this.size*dip) + (this.separation*dip) )) > Math.abs( this.left - ( (this.size*dip) + (this.separation*dip) ) * (id+1)))
			id++;
		return id;
	}

	/**  Get the description of the position id in the list:
	 * @param pos
	 */
	public String getDesc(int pos) {
		return listDesc.valueAt(pos);
	}

	/** Move the view directly so that the icon at position 'pos' is centered
	 * @param pos
	 */
	public void gotoIcon(int pos) {
		if( !this.touching ) {
			// pos may lie outside 0..count-1; the verifLeft call below wraps left.
			this.left = pos * ((this.size*dip) + (this.separation*dip));
			invalidate();

			if(onIconChangeListener != null) {
				//Return the current icon id:
				while ( pos < 0)
					pos += listBm.size();
				pos %= listBm.size();
				onIconChangeListener.onIconChange(pos);
			}
		}
		// This runs even while touching, so left always stays wrapped.
		verifLeft();
	}
	
	/**	Move the view directly so that the icon at position 'pos' is centered,
	 * 	but this method doesn't call the onIconChangeListener method
	 * @param pos
	 */
	public void gotoIconWithoutListener(int pos) {
		if( !this.touching ) {
			this.left = pos * ((this.size*dip) + (this.separation*dip));
			invalidate();
		}
		verifLeft();
	}

	/** Draws on the view
	 * The icons are drawn three times over to simulate an infinite bar
	 */
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		// Indexes run from -n to 2n-1, so copies fill both sides of the view for any left in [0,
		// cycle).
		for (int i = -listBm.size(); i < listBm.size()*2; i++) {
			c.drawBitmap(listBm.valueAt((listBm.size()+i)%listBm.size()),
					((this.size + this.separation)*i*dip) - this.left + (getMeasuredWidth()/2) - this.size/2*dip,
					(getMeasuredHeight() - (this.size*dip) - ((haveDesc()) ? (this.textSeparation+this.textSize)*dip : 0))/2, p);

			// The text is centred under the icon: icon centre minus half the measured text width.
			c.drawText(listDesc.valueAt((listBm.size()+i)%listBm.size()),
					((this.size + this.separation)*i*dip) - this.left + (getMeasuredWidth()/2) - this.size/2*dip + this.size/2*dip - p.measureText(listDesc.valueAt((listBm.size()+i)%listBm.size()))/2,
					(getMeasuredHeight() - (this.size*dip) - ((haveDesc()) ? (this.textSeparation+this.textSize)*dip : 0))/2 + (this.size*dip) + (this.textSize*dip) + (this.textSeparation*dip), p);
		}

	}
	
	/**	Remove a bitmap to the views. Doesn't need to have this bitmap existing
	 */
	public void removeBitmap(int id) {
		this.listBm.remove(id);
		this.listDesc.remove(id);
		invalidate();
	}
	
	/**	Replace or put this bitmap to the views. Doesn't need to have this bitmap existing
	 * @param id
	 * @param bitmap
	 */
	public void setBitmap(int id, Bitmap bitmap) {
		this.setBitmap(id, bitmap, "");
	}
	
	/**	Replace or put this bitmap to the views. Doesn't need to have this bitmap existing
	 * @param id
	 * @param bitmap
	 * @param description
	 */
	public void setBitmap(int id, Bitmap bitmap, String description) {
		this.listBm.remove(id);
		this.listDesc.remove(id);
		this.listBm.put(id, Bitmap.createScaledBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), (int)(this.size*dip), (int)(this.size*dip), false));
		this.listDesc.put(id, description);
		invalidate();
	}
	
	/**	Define the default bitmaps size for the view
	 * @param size
	 */
	public void setBitmapSize(int size) {
		this.size = size;
		// The old bitmap is recycled only after setBitmap has made its rescaled copy.
		for(int i = 0; i < this.listBm.size(); i++) {
			Bitmap b = this.getBitmap(i);
			this.setBitmap(i, b);
			b.recycle();
		}
	}
	
	/** Add on Icon Change managing :
	 * 	Call when an icon is centered
	 * @param onIconChangeListener
	 */
	public void setOnIconChangeListener(OnIconChangeListener onIconChangeListener) {
		this.onIconChangeListener = onIconChangeListener;
		// Fires once right away so the listener starts in sync. The % maps a result equal to the
		// count back to 0.
		if (listBm.size() > 0)
			onIconChangeListener.onIconChange(this.getCenterIcon()%listBm.size());
	}
	
	/**	Define the space between bitmaps
	 * @param separation
	 */
	public void setSeparation(int separation) {
		// There is no invalidate here, so the change shows on the next redraw.
		this.separation = separation;
	}
	
	/**	Define the description text color
	 * @param color
	 */
	public void setTextColor(int color) {
		this.p.setColor(color);
		invalidate();
	}
	
	/**	Define the description text size
	 * @param size
	 */
	public void setTextSize(int size) {
		this.textSize = size;
		// Scaled by dip, like the icons.
		this.p.setTextSize(size*dip);
		invalidate();
	}

}
