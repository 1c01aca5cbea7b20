/*
 * TimerTask that calls engine.OnTimer1 each time it fires, on the Timer's own thread, not the UI
 * thread.
 */
package net.melsalia.cardroom;

import java.util.TimerTask;

final class Timer1Task extends TimerTask {
    final GameEngine engine;
    Timer1Task(GameEngine engine)
    {
        this.engine = engine;
    }
    @Override
    public void run() {
        engine.OnTimer1();
    }
}
