/*
 * Cancel button listener for the upgrade dialog; declining the upgrade changes no state.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final ChuDaDiActivity activity;

    UpdateCancelListener(ChuDaDiActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
