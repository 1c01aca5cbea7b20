/*
 * Dialog button handler that ignores which dialog and button fired it and only posts empty message
 * 6 to the engine handler.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class MenuExitListener implements DialogInterface.OnClickListener {
    final MenuView menuView;

    MenuExitListener(MenuView menuView) {
        super();
        this.menuView = menuView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.menuView.engine.myHandler.sendEmptyMessage(6);
    }
}
