/*
 * When logged in, sends a zero-filled 129-char buffer tagged 'f', marks the hand revealed and
 * posts handler message 15; otherwise saves the engine and posts message 1.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class ConfirmOnClickListener implements DialogInterface.OnClickListener {

	final GameView view;
	
	ConfirmOnClickListener(final GameView view) {
		this.view = view;
	}
	
	public final void onClick(DialogInterface dialog,
			int which) {
		if (this.view.engine.loggedIn)
		{
			char[] sendBuffer = new char[129];
			
			// The loop only exits through the send and return, so the save below runs only when
			// logged out.
			for (int i = 0;; i++) {
				if (i >= 129) {
					sendBuffer[0] = 'f';
					this.view.engine.sendmsg(sendBuffer);
					this.view.engine.handRevealed = true;
					this.view.engine.myHandler.sendEmptyMessage(15);
					return;
				}
				sendBuffer[i] = '\000';
			}
			
		}
		
		this.view.engine.save();
		this.view.engine.myHandler.sendEmptyMessage(1);
	}
}
