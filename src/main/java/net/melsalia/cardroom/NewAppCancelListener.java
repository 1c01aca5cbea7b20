/*
 * Cancel button listener for the recommended-app dialog; clicking it changes no state.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class NewAppCancelListener implements DialogInterface.OnClickListener {
    final ChuDaDiActivity activity;

    NewAppCancelListener(ChuDaDiActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
