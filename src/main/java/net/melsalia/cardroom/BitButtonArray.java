/*
 * Tracks at most one pressed button by its index. OnClick presses a button, OnMove keeps its
 * pressed look only while the point stays on it, and OnMouseUp releases it, reporting a click only
 * when the point is still on the button.
 */
package net.melsalia.cardroom;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.melsalia.utils.Utils;

import java.util.ArrayList;

/** The buttons of a view, numbered in the order they are made. */
public class BitButtonArray {
	private final ArrayList<BitButton> buttons = new ArrayList<BitButton>();
	/**
	 * -1 while nothing is pressed.
	 */
	private int pressed = -1;

	/** A button whose image is of the 1280x720 design. */
	public void NewButton1280(Resources res, int id, String text) {
		BitButton button = new BitButton();
		// Only the normal image is set, so these buttons have no pressed or gray look unless a
		// caller assigns one.
		button.bitButton = Utils.decode1280x(res, id);
		buttons.add(button);
	}

	public BitButton GetButton(int index) {
		return buttons.get(index);
	}

	public void SetButtonPos(int index, int x, int y) {
		buttons.get(index).posX = x;
		buttons.get(index).posY = y;
	}

	public void Draw(Canvas canvas) {
		for (BitButton button : buttons)
			button.Draw(canvas);
	}

	/** Presses the button under the point: its index, or -1. */
	public int OnClick(int x, int y) {
		// Any earlier press is released first, so at most one button shows pressed.
		OnMouseUp(0, 0);
		// The search runs from the last-made button, which is drawn on top, so it wins where
		// buttons overlap.
		for (int i = buttons.size() - 1; i >= 0; i--) {
			if (buttons.get(i).OnClick(x, y)) {
				pressed = i;
				buttons.get(i).pressed = true;
				return i;
			}
		}
		return -1;
	}

	/** The pressed button shows pressed only while the point stays on it. */
	public void OnMove(int x, int y) {
		if (pressed >= 0)
			buttons.get(pressed).pressed = buttons.get(pressed).OnClick(x, y);
	}

	/** Releases the press: the index of the pressed button when released over it, or -1. */
	public int OnMouseUp(int x, int y) {
		int index = pressed;
		if (index < 0)
			return -1;
		pressed = -1;
		BitButton button = buttons.get(index);
		button.pressed = false;
		return button.OnClick(x, y) ? index : -1;
	}

	public void destroy() {
		for (BitButton button : buttons) {
			Utils.recycle(button.bitButton);
			Utils.recycle(button.bitButtonDown);
			Utils.recycle(button.bitButtonGray);
		}
	}
}
