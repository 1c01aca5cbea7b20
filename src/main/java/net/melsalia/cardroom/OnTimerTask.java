/*
 * Timer task whose every run calls the game view's OnTimer on the timer thread.
 */
package net.melsalia.cardroom;

import java.util.TimerTask;

final class OnTimerTask extends TimerTask {
	final GameView view;

	OnTimerTask(GameView gameView) {
		this.view = gameView;
	}

	public void run() {
		this.view.OnTimer();
	}
}
