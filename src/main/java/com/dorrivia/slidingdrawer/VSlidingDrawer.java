package com.dorrivia.slidingdrawer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Drawer verticale
 *
 */
public class VSlidingDrawer extends RelativeLayout {

	/**
	 * Delay in milliseconds between animation steps. pas is the pixel change per step, so 320 px
	 * of content opens in about 10 steps.
	 */
	private static final int vitesse = 1;
	private static final int pas = 32;
	private ViewGroup bottom;
	private static int TOP_ID = 1100000;
	private LayoutParams lpBottom;
	private View top = null;
	private boolean opened = false;
	private boolean moving = false;
	private OnOpenCloseListener onOpenCloseListener = null;
	private int taille = 0;
	private int largeur = 0;
	private int lastMeasure = -1;

	private Handler h = new Handler();


	/**
	 * Gestion de la fermeture du drawer
	 */
	private Runnable close = new Runnable() {

		@Override
		public void run() {
			lpBottom.height -= pas;
			bottom.setLayoutParams(lpBottom);
			// Once fewer than pas pixels remain, the height snaps to 0 and the animation stops.
			// For example, 40 shrinks to 8, and 8 - 32 < 0, so it snaps to 0.
			if(lpBottom.height-pas < 0){
				if(onOpenCloseListener != null)
					onOpenCloseListener.onTick(0);
				lpBottom.height = 0;
				bottom.setLayoutParams(lpBottom);
				opened = false;
				moving = false;
			}else{
				// On récupère la hauteur mesurée du contenu
				lastMeasure = bottom.getChildAt(0).getMeasuredHeight();
				if(onOpenCloseListener != null)
					onOpenCloseListener.onTick(100*lastMeasure/(taille != 0 ? taille:1));
				h.postDelayed(this, vitesse);
			}
		}

	};

	/**
	 * Gestion de l"ouverture du drawer
	 */
	private Runnable open = new Runnable() {

		@Override
		public void run() {
			// This clamps the last step to taille. If taille is 0, the height keeps growing by pas
			// each step.
			if(taille != 0 && (lpBottom.height + pas)>taille){
				lpBottom.height+=(taille-lpBottom.height);
			}else{
				lpBottom.height+=pas;
			}
			bottom.setLayoutParams(lpBottom);
			// Opening ends when the content's measured height stops changing between steps. The
			// height is then set to exactly that value, and taille and largeur are refreshed.
			if(bottom.getChildAt(0).getMeasuredHeight() != lastMeasure){
				lastMeasure = bottom.getChildAt(0).getMeasuredHeight();
				if(onOpenCloseListener != null)
					onOpenCloseListener.onTick(100*lastMeasure/(taille != 0 ? taille:1));
				h.postDelayed(this, vitesse);
			}else{
				if(onOpenCloseListener != null)
					onOpenCloseListener.onTick(100);
				lpBottom.height = bottom.getChildAt(0).getMeasuredHeight();
				bottom.setLayoutParams(lpBottom);
				opened = true;
				moving = false;
				taille = bottom.getChildAt(0).getMeasuredHeight();
				largeur = bottom.getChildAt(0).getMeasuredWidth();
			}


		}

	};


	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public VSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		create();
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public VSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		create();
	}

	/**
	 * @param context
	 */
	public VSlidingDrawer(Context context){
		super(context);
		create();
	}

	/**
	 * Init
	 */
	private void create(){
		bottom = new RelativeLayout(getContext());
		lpBottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpBottom.addRule(CENTER_HORIZONTAL, TRUE);
		bottom.setLayoutParams(lpBottom);
		this.addView(bottom);
	}

	/**
	 * Ferme le drawer.
	 */
	public void close() {
		// Ignored while animating or already closed. moving blocks overlapping runs of the open
		// and close Runnables.
		if(opened && !moving){
			moving = true;
			if(onOpenCloseListener != null)
				onOpenCloseListener.onClose();
			lastMeasure = -1;
			h.postDelayed(close, vitesse);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// When the content width changes, height and taille are reset to the content's measured
		// height.
		if(bottom != null && bottom.getChildAt(0)!=null && largeur != bottom.getChildAt(0).getMeasuredWidth()){
			lpBottom.height = bottom.getChildAt(0).getMeasuredHeight();
			bottom.setLayoutParams(lpBottom);
			taille = bottom.getChildAt(0).getMeasuredHeight();
			largeur = bottom.getChildAt(0).getMeasuredWidth();
		}
	}

	
	/**
	 * Ouvre le drawer.
	 */
	public void open() {
		if(!opened && !moving && bottom.getChildAt(0) != null) {
			moving = true;
			if(onOpenCloseListener != null)
				onOpenCloseListener.onOpen();
			// Resetting lastMeasure to -1 makes the first step count as a change, so opening never
			// ends on the first step.
			lastMeasure = -1;
			h.postDelayed(open, vitesse);
		}
	}

	/**
	 * Ajoute une View contenue dans le bottom.
	 * @param v View.
	 * @param listener Lorsque la fenetre est chargee.
	 */
	public void setBottomView(View v, final OnLoadedListener listener){
		bottom.removeAllViews();
		bottom.addView(v);

		final Handler h = new Handler();
		// Waits 50 ms for a measure pass. If the height is still 0, it tries once more and then
		// proceeds even if taille stays 0.
		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				// On recupere la taille
				taille = bottom.getChildAt(0).getMeasuredHeight();
				largeur = bottom.getChildAt(0).getMeasuredWidth();


				// Si la taille n'est pas encore definie lors du postDelayed, on re-appel un autre Handler
				if(taille == 0){
					Handler h = new Handler();
					h.postDelayed(new Runnable(){

						@Override
						public void run() {
							// On recupere la taille
							taille = bottom.getChildAt(0).getMeasuredHeight();
							largeur = bottom.getChildAt(0).getMeasuredWidth();

							lpBottom.height = 0;
							bottom.setLayoutParams(lpBottom);
							opened = false;

							if(listener != null)
								listener.onLoaded();
						}

					}, 50);
				}else{
					lpBottom.height = 0;
					bottom.setLayoutParams(lpBottom);
					opened = false;

					if(listener != null)
						listener.onLoaded();
				}
			}
		}, 50);
	}

	public void setOnOpenCloseListener(OnOpenCloseListener listener){
		onOpenCloseListener = listener;
	}

	/**
	 * Ajoute une View n'étant pas susceptible de se refermer.
	 * @param v View.
	 */
	public void setTopView(View v){
		// Recherche d'un ID non utilisé
		while(findViewById(TOP_ID) != null)
			TOP_ID++;

		// Bottom dépends de la View du haut
		lpBottom.addRule(RelativeLayout.BELOW, TOP_ID);
		bottom.setLayoutParams(lpBottom);


		// Suppresion du précédent View
		removeView(top);

		// La View devient visible aux click et a une ID unique
		top = v;
		top.setId(TOP_ID);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		top.setLayoutParams(lp);
		
		// AFFICHAGE
		this.addView(top);

		// Click event
		top.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A click toggles the drawer. It is ignored while moving or when no bottom content
				// is set.
				if(!moving && bottom.getChildAt(0) != null){
					moving = true;
					if(onOpenCloseListener != null && opened)
						onOpenCloseListener.onClose();
					if(onOpenCloseListener != null && !opened)
						onOpenCloseListener.onOpen();
					lastMeasure = -1;
					h.postDelayed(opened ? close : open, vitesse);
				}
			}
		});

	}

}
