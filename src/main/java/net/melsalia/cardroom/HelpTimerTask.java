/*
 * Timer task that, each time it fires, calls OnTimer on the HelpView it was built with.
 */
package net.melsalia.cardroom;

import java.util.TimerTask;

final class HelpTimerTask extends TimerTask {
    final HelpView helpView;

    HelpTimerTask(HelpView helpView) {
        super();
        this.helpView = helpView;
    }

    @Override
    public final void run() {
        this.helpView.OnTimer();
    }
}
