/*
 * Dialog button handler that sets the engine's reconnecting flag and then posts empty message 2 to
 * the engine handler. The flag is therefore already set when the message is sent.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class MenuConfirmListener implements DialogInterface.OnClickListener {
    final MenuView menuView;

    MenuConfirmListener(MenuView menuView) {
        super();
        this.menuView = menuView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	this.menuView.engine.reconnecting = true;
        this.menuView.engine.myHandler.sendEmptyMessage(2);
    }
}
