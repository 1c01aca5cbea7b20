/*
 * Holds one button's images, position and flags. Draw picks the image from Enabled and pressed,
 * and OnClick tests a point against the normal image's size.
 */
package net.melsalia.cardroom;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** An image button of BitButtonArray: normal, pressed and disabled images. */
public class BitButton {
	public Bitmap bitButton;
	public Bitmap bitButtonDown;
	public Bitmap bitButtonGray;
	public boolean hasGray = false;
	public boolean Visibled = true;
	public boolean Enabled = true;
	public int posX = 0;
	public int posY = 0;
	boolean pressed = false;

	public void Draw(Canvas canvas) {
		if (!Visibled)
			return;
		Bitmap image = bitButton;
		// A disabled button shows the gray image only when hasGray is set and that image exists,
		// else the normal one; pressed is ignored then.
		if (!Enabled) {
			if (hasGray && bitButtonGray != null)
				image = bitButtonGray;
		} else if (pressed && bitButtonDown != null) {
			image = bitButtonDown;
		}
		if (image != null && !image.isRecycled())
			canvas.drawBitmap(image, posX, posY, null);
	}

	public int GetWidth() {
		return bitButton.getWidth();
	}

	public int GetHeight() {
		return bitButton.getHeight();
	}

	/** Whether the point lies on the button; a hidden or disabled button takes no touch. */
	public boolean OnClick(int x, int y) {
		// Edges count: at posX 100 with width 50, x from 100 to 150 hits.
		return Visibled && Enabled && x >= posX && y >= posY
				&& x <= posX + bitButton.getWidth() && y <= posY + bitButton.getHeight();
	}
}
