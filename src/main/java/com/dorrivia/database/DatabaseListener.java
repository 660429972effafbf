/*
 * Callbacks Database fires around opening and closing its connection.
 */
package com.dorrivia.database;

public interface DatabaseListener {

	void onOpening();
	void onOpened();
	void onClosing();
	void onClosed();
	
}
