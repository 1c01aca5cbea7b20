/*
 * Dialog button listener whose click handler does nothing, leaving any dismissal to the dialog
 * itself.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class DialogNoopListener implements DialogInterface.OnClickListener {
    final ChuDaDiActivity activity;

    DialogNoopListener(ChuDaDiActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
