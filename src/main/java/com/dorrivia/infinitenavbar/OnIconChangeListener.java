package com.dorrivia.infinitenavbar;

	/**
	 * onScroll fires once when movement starts, not on every scroll step.
	 */
	public interface OnIconChangeListener {
		/** Called when an icon is centered, and give to you the id of the icon
		 * @param id
		 */
		public void onIconChange(int id);
		/** Called when an icon is click, and give to you the id of the icon
		 * @param id
		 */
		public void onIconClick(int id);
		/** Called when the icons start to scroll
		 */
		public void onScroll();
	}
