/*
 * Checks the cold start. After the splash hands over, the app reports a 1280-wide screen and shows
 * a MenuView, and the drawn menu is saved as menu.png. The first button must be visible, and it
 * must appear at its own position on the screen.
 */
package net.melsalia.cardroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher hands over to the main menu, which draws its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheMainMenu() throws Exception {
		ChuDaDiActivity activity = Screens.start();
		assertEquals(1280, MelsaliaApplication.getInstance().screenWidth);
		MenuView menu = (MenuView) Screens.content(activity);
		Bitmap screen = Screens.draw(menu, "menu");
		BitButton single = menu.buttons.GetButton(0);
		assertTrue(single.Visibled);
		// Compares one pixel, two rows below the top edge in the middle column, between the
		// button's bitmap and the screen at posX, posY. This shows the button was drawn at its
		// stated place.
		assertEquals(single.bitButton.getPixel(single.GetWidth() / 2, 2),
				screen.getPixel(single.posX + single.GetWidth() / 2, single.posY + 2));
	}
}
