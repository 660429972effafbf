package com.dorrivia.diagnosticsettherapeutique.tools;

/**
 * Called when a step is done, for example to go back after the note editor.
 */
public interface OnFinishListener {
	public void onFinish();
}
