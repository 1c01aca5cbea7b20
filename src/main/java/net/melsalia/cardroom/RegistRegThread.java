/*
 * Registers on a background thread. It passes the name, password and email read through
 * registView.group, plus pageOne, to the engine's NormalRegInfo. It then clears connecting and
 * sets bneedredraw so that the view's draw loop repaints.
 */
package net.melsalia.cardroom;

import android.util.Log;

final class RegistRegThread extends Thread {
    final RegistView registView;

    RegistRegThread(RegistView registView) {
        super();
        this.registView = registView;
    }

    @Override
    public final void run() {
    	Log.e("123","start reg");
        this.registView.engine.NormalRegInfo( this.registView.group.getName(),this.registView.group.getPwd(),this.registView.group.getEmail(),this.registView.pageOne );
        Log.e("123","waiting reg");
        this.registView.bneedredraw=true;
        Log.e("123"," reg ok");
        // connecting is cleared before the last redraw request, so that repaint sees registration
        // as finished.
        this.registView.connecting=false;
        this.registView.bneedredraw=true;
    }
}
