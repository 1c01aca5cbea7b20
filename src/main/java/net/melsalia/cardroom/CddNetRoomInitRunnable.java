/*
 * Finishes setting up the room once its bitmaps are loaded. It clears the loading and waiting
 * flags, marks registration as sent, shows buttons 0 to 5 and 7, and asks for a redraw.
 */
package net.melsalia.cardroom;

final class CddNetRoomInitRunnable implements Runnable {
    final CddNetRoomView roomView;

    CddNetRoomInitRunnable(CddNetRoomView roomView) {
        this.roomView = roomView;
    }
    @Override
    public void run() {
        this.roomView.initBitmap();
        roomView.loading = false;
        roomView.gameEngine.regSent = true;
        roomView.broomwait = false;
        for(int i = 0; i < 6; i++) {
            roomView.ButtonArray.GetButton(i).Visibled = true;
        }
        // Button 6 is skipped and keeps its current visibility.
        roomView.ButtonArray.GetButton(7).Visibled = true;
        roomView.bneedredraw = true;
    }
}
