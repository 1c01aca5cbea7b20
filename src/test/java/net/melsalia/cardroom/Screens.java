/*
 * Drives the app under Robolectric as a device would. start() builds SplashActivity, waits for the
 * intent it starts and builds ChuDaDiActivity from that intent. idle and waitFor run the main
 * looper while background work finishes. frame and draw call the view's public onDraw into a fixed
 * 1280 by 720 bitmap, and draw also writes it as a PNG. tap and swipe send MotionEvents straight
 * to a view, usually the one content() returns.
 */
package net.melsalia.cardroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Test helper: starts the program as the system would and writes what a view draws. */
final class Screens {

	/** SplashActivity, then the ChuDaDiActivity that it hands over to. */
	static ChuDaDiActivity start() throws Exception {
		// setup() takes the splash through create, start and resume, so whatever it schedules
		// there is already under way when polling begins.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls instead of idling the looper: 200 tries 20 ms apart give the splash about four
		// seconds to start its next activity. getNextStartedActivity also removes that intent from
		// the shadow's list.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(20);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null)
			throw new AssertionError("SplashActivity did not hand over");
		// Builds the menu activity from the splash's own intent, so any extras it carries reach
		// ChuDaDiActivity as they would on a device.
		return Robolectric.buildActivity(ChuDaDiActivity.class, next).setup().get();
	}

	static void idle() {
		// Runs the tasks queued on the main looper now, such as results that background threads
		// post back to the UI.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, ten seconds at the most. */
	static void waitFor(BooleanSupplier done) throws Exception {
		// Checks the condition before each 20 ms sleep, at most 500 times, which is about ten
		// seconds. The check after the loop lets a condition that turned true on the last idle
		// still pass.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** The view that the activity shows now. */
	static View content(Activity activity) {
		// The content frame is the parent that setContentView fills, so child 0 is the view the
		// activity set last.
		ViewGroup root = activity.findViewById(android.R.id.content);
		return root.getChildAt(0);
	}

	/** Draws the view as its own onDraw does, into target/screens/NAME.png. */
	static Bitmap draw(View view, String name) throws Exception {
		Bitmap bitmap = frame(view);
		// The path is relative to the process's working directory; mkdirs creates the folder when
		// it is missing, and its result is not checked.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written: " + file.getAbsolutePath());
		return bitmap;
	}

	/** One frame of the view, as its draw thread draws it. */
	static Bitmap frame(View view) throws Exception {
		// The size is fixed at 1280 by 720 whatever the view's own size. getMethod finds only
		// public methods, so this throws NoSuchMethodException unless the view's class or a
		// superclass makes onDraw public, since View declares it protected.
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		view.getClass().getMethod("onDraw", Canvas.class).invoke(view, new Canvas(bitmap));
		return bitmap;
	}

	/** A finger down and up at one point. */
	static void tap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Both events share down time t; the UP comes 50 ms later at the same point, so the view
		// sees a short tap rather than a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void tap(View view, BitButton button) {
		// Taps the centre of the button's bounds with integer halves: posX 100 and width 201 give
		// x 200.
		tap(view, button.posX + button.GetWidth() / 2, button.posY + button.GetHeight() / 2);
	}

	/** A finger moved from one point to another, in steps. */
	static void swipe(View view, int x1, int y1, int x2, int y2, long millis) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Sends four MOVE events at quarter steps. From (0,0) to (100,40) over 200 ms they land at
		// (25,10), (50,20), (75,30) and (100,40), at t+50 through t+200. The UP then repeats the
		// last point and time.
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
