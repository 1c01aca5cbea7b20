package net.melsalia.cardroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper: starts the program as the system would and writes what a view draws. */
final class Screens {

	/** SplashActivity, then the ChuDaDiActivity that it hands over to. */
	static ChuDaDiActivity start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(20);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null)
			throw new AssertionError("SplashActivity did not hand over");
		return Robolectric.buildActivity(ChuDaDiActivity.class, next).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view that the activity shows now. */
	static View content(Activity activity) {
		ViewGroup root = activity.findViewById(android.R.id.content);
		return root.getChildAt(0);
	}

	/** Draws the view as its own onDraw does, into target/screens/NAME.png. */
	static Bitmap draw(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		view.getClass().getMethod("onDraw", Canvas.class).invoke(view, new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written: " + file.getAbsolutePath());
		return bitmap;
	}
}
