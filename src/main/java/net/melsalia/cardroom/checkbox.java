/*
 * Draws a two-state toggle from one bitmap that holds both states side by side. The left half is
 * drawn when checked and the right half when unchecked, clipped to a half-width box at posX, posY.
 * OnClick flips bchecked when a tap lands in that box, while OnMouseUp and OnMove only test for a
 * hit. Draw and OnClick do nothing while the toggle is hidden or disabled.
 */
package net.melsalia.cardroom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.melsalia.utils.Utils;

//一个自制图片按钮
public class checkbox {
    public String Hint;
    public boolean bHaveGray = false;
    public boolean ShowHint;
    public boolean Transparent;
    public boolean bchecked = true;
    public int m_nHaveSound;
    public Bitmap bitButton;
    int posX = 0;
    int posY = 0;
    public boolean Enabled=true;
    public boolean Visibled=true;
    /**
     * This constructor leaves bitButton null, so Draw shows nothing until a bitmap is set through
     * checkbox800 or the field itself.
     */
    public checkbox() {
    }


    public checkbox(Resources res, int resid) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Setting inDensity equal to inTargetDensity stops the decoder from scaling for screen
        // density, so the bitmap keeps its pixel size.
        int m_iDensity = res.getDisplayMetrics().densityDpi;
        opts.inTargetDensity = m_iDensity;
        opts.inDensity = opts.inTargetDensity;
        bitButton = BitmapFactory.decodeResource(res,resid,opts);
    }


    public void Draw(Canvas canvas) {
        if (!Visibled || !Enabled) return;
        if (bitButton == null || bitButton.isRecycled()) return;
        canvas.save();
        // The clip is half the bitmap's width: a 200 by 50 image shows a 100 by 50 box.
        canvas.clipRect(posX,posY,posX+bitButton.getWidth()/2,posY+bitButton.getHeight());
        if (bchecked) canvas.drawBitmap(bitButton, (float) posX, (float) posY, null);
        else canvas.drawBitmap(bitButton, (float) (posX-bitButton.getWidth()/2), (float) posY, null);
        canvas.restore();
    }

    /**
     * Returns the full bitmap height and needs a loaded bitmap.
     */
    public int GetHeight() {
        return bitButton.getHeight();
    }

    /**
     * Returns the full bitmap width, twice the visible box, and needs a loaded bitmap.
     */
    public int GetWidth() {
        return bitButton.getWidth();
    }

    public boolean OnClick(int x, int y) {
        if (!Visibled||!Enabled) return false;

        // The bounds are inclusive: with posX 10 and width 200, any x from 10 to 110 counts as a
        // hit.
        if (x >= posX && y >= posY && x <= posX+bitButton.getWidth()/2 && y <= posY+bitButton.getHeight()) {
            bchecked = !bchecked;
            return true;
        } else return false;
    }

    /**
     * Unlike OnClick, this ignores Visibled and Enabled and never changes state.
     */
    public boolean OnMouseUp(int x, int y) {
        if (x >= posX && y >= posY && x <= posX + bitButton.getWidth() / 2 && y <= posY + bitButton.getHeight()) {
            return true;
        } else return false;
    }

    public boolean OnMove(int x, int y) {
        if (x >= posX && y >= posY && x <= posX + bitButton.getWidth() / 2 && y <= posY + bitButton.getHeight()) {
            return true;
        } else return false;

    }

    public void SetEnabled(boolean res) {
    }

    public void SetPos(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Replaces the bitmap with one from Utils.decode800 and leaves the position unchanged.
     */
    public void checkbox800(Resources res, int resId) {
        bitButton = Utils.decode800(res,resId);
    }

}
