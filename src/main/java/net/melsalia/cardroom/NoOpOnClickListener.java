/*
 * Dialog click handler that takes no action when its button is pressed.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class NoOpOnClickListener implements DialogInterface.OnClickListener {

	final GameView view;
	
	NoOpOnClickListener(final GameView view) {
		this.view = view;
	}
	
	public final void onClick(DialogInterface dialog,
			int which) {

	}
}
