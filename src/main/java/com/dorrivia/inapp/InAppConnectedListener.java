/*
 * Callback that InApp calls once the deprecated billing service bind completes.
 */
package com.dorrivia.inapp;

public interface InAppConnectedListener {
    public void connected();
}
