/*
 * Dialog button listener whose click handler does nothing; the activity reference is only stored.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {
    final ChuDaDiActivity activity;
    NoopClickListener(ChuDaDiActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
