package com.dorrivia.slidingdrawer;

/**
 * onOpen and onClose fire when an animation starts, before any onTick. onTick ends with 100 after
 * opening and 0 after closing.
 */
public interface OnOpenCloseListener {
	public void onClose();
	public void onOpen();
	
	/**
	 * 
	 * @param pourcentage Pourcentage d'ouverture du drawer
	 */
	public void onTick(int pourcentage);
}
