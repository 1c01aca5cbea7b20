/*
 * Runs the update check at start against CddServer's HTTP side on its fixed port. With shownewapp
 * set, two dialogs appear, the update offer and the new-app notice, and their texts must equal
 * what the activity parsed. Confirming the offer downloads the package and starts an install
 * intent for a file in the app's files folder. With no server, or with one stopped before the
 * download, the matching failure toast must show. The @After stop frees the port, since every test
 * binds the same CddServer.HTTP_PORT.
 */
package net.melsalia.cardroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cddserver.CddServer;

/** Job 6: the update check at start, its dialogs, the download and its failures. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own server. The HTTP side
	 * starts only where a test calls startHttp.
	 */
	CddServer server = new CddServer();

	@After
	public void stopServer() {
		server.stop();
	}

	static String message(AlertDialog dialog) {
		// AlertDialog keeps its message in the android.R.id.message TextView, so this reads the
		// text the dialog actually shows.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		server.showNewApp = 1;
		server.startHttp(CddServer.HTTP_PORT);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChuDaDiActivity activity = Screens.start();
		// Both dialogs come from the same update response, so the test waits until the second one
		// is shown before reading either.
		Screens.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		AlertDialog update = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(activity.updateInfo.getDescription(), message(update));
		assertEquals(activity.updateInfo.newapp_description,
				message((AlertDialog) ShadowDialog.getShownDialogs().get(1)));
		assertTrue(activity.updateInfo.getVersion() > activity.versionCode);

		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread; peek leaves the intent in place for the next line
		// to take.
		Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// kept in the app's own files, even with shared storage there
		assertEquals(activity.getFilesDir(), new File(install.getData().getPath()).getParentFile());
	}

	@Test
	public void failuresShowTheirToasts() throws Exception {
		// No HTTP server is started yet, so fetching the update information fails.
		Screens.start();
		Screens.waitFor(() -> "获取服务器更新信息失败".equals(ShadowToast.getTextOfLatestToast()));

		server.startHttp(CddServer.HTTP_PORT);
		Screens.start();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// Stops the server while the offer is on screen, so the download requested by the click
		// finds nothing listening.
		server.stop();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
