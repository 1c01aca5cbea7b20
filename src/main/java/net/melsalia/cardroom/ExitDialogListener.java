/*
 * Handles confirmation of the exit dialog. From a game view, a logged-in player sends a leave
 * command and posts code 15, while an offline player saves and posts code 1. From any other view
 * the whole process exits.
 */
package net.melsalia.cardroom;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final ChuDaDiActivity activity;
    ExitDialogListener(ChuDaDiActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(activity.engine.gameViewShown) {
            if(activity.engine.loggedIn) {
                // The command is a 129-char buffer filled with zeros, with 'f' as its first char.
                char[] sendBuffer = new char[129];
                for(int i = 0;i < 129;++i) sendBuffer[i] = 0;
                sendBuffer[0] = 'f';
                activity.engine.sendmsg(sendBuffer);
                // The hand is marked as revealed before the screen-switch message is posted.
                activity.engine.handRevealed = true;
                activity.engine.myHandler.sendEmptyMessage(15);
            } else {
                activity.engine.save();
                activity.engine.myHandler.sendEmptyMessage(1);
            }
        } else {
            // This ends the whole process, not just the activity.
            System.exit(0);
        }
    }
}
