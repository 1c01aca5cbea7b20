/*
 * Dialog click handler that saves the engine only when not logged in, then posts handler message 1
 * in either case.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class SaveOnClickListener implements DialogInterface.OnClickListener {

	final GameView view;
	
	SaveOnClickListener(final GameView gameView) {
		this.view = gameView;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		if (!this.view.engine.loggedIn)
			this.view.engine.save();

		this.view.engine.myHandler.sendEmptyMessage(1);
	}

}
