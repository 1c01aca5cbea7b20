/*
 * Runs on the looper thread the handler was created on and turns numeric codes sent from other
 * threads into activity actions. Codes 1 to 7 and 15 switch screens through the matching init
 * method. Code 21 shows a loaded interstitial, 100 saves the sort type, 101 closes, 103 shows a
 * message and 111 shows a short toast. Codes 22, 102 and 104, and any code not listed, do nothing.
 */
package net.melsalia.cardroom;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ChuDaDiMessageHandler extends Handler {
    final ChuDaDiActivity activity;

    ChuDaDiMessageHandler(ChuDaDiActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage (Message msg){
        if(msg.what==1) {
            this.activity.initMenuView();
        } else if(msg.what == 2) {
            this.activity.initGameView();
        } else if(msg.what == 3) {
            this.activity.initInputView();
        } else if(msg.what == 4) {
            this.activity.initNetRoomView();
        } else if(msg.what == 5) {
            this.activity.initRegistView();
        } else if(msg.what == 6) {
            this.activity.initRullView();
        } else if(msg.what == 7) {
            this.activity.initLoginView();
        } else if(msg.what == 15) {
            this.activity.initCddNetRoomView();
        } else if(msg.what==21) {
            // The interstitial is shown only when the activity allows ads, one exists, and it has
            // finished loading; otherwise the request is dropped.
            if(this.activity.MayShowAd() && this.activity.interstitialAd!=null && this.activity.interstitialAd.isLoaded())
            {
                this.activity.interstitialAd.show();
            }
        } else if(msg.what == 22) {
        } else if(msg.what==100) {
            // Stores engine.sortType under the key sorttype in the private preferences file cdd.
            // commit writes synchronously on this thread.
            SharedPreferences savePref = this.activity.getSharedPreferences("cdd",this.activity.MODE_PRIVATE ) ;
            SharedPreferences.Editor prefsEditor = savePref.edit();
            prefsEditor.putInt("sorttype",this.activity.engine.sortType) ;
            prefsEditor.commit() ;

        } else if(msg.what==101) {
            this.activity.MyClose();
        } else if(msg.what == 102) {
        } else if(msg.what == 103) {
            String SavePendingMessage = (String)msg.obj;
            // A null or empty obj falls back to engine.pendingMessage, so a sender may post code
            // 103 with no payload.
            if(SavePendingMessage == null || SavePendingMessage.isEmpty()) {
                this.activity.ShowMessage(this.activity.engine.pendingMessage);
            } else {
                this.activity.ShowMessage(SavePendingMessage);
            }
        } else if(msg.what == 104) {
        } else if(msg.what == 111) {
            // obj must be a String here; any other type throws ClassCastException.
            Toast.makeText(this.activity,(String)msg.obj,Toast.LENGTH_SHORT).show();
        }
    }
}
