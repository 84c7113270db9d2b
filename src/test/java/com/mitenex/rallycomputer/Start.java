/*
 * Launches MainActivity once under Robolectric with native graphics, as a first launch with GPS on
 * and billing bound, and reports what the main screen shows. print() walks the content view
 * recursively and prints each TextView's resource entry name and text. The decor view is then
 * drawn into an ARGB_8888 bitmap and saved as a PNG.
 */
package com.mitenex.rallycomputer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start (mvn -q test -Dtest=Start; surefire does not run it on its own): MainActivity
 * launched under Robolectric as its host, as on a first launch with GPS on. It prints what the
 * main screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// whatsNewSeen is false, so the first-launch dialog may be open, and the dialog line
		// reports whether it is.
		Host.prepare(false, true, true);
		MainActivity activity = Host.launch();
		View root = activity.getWindow().getDecorView();
		print(activity.findViewById(android.R.id.content));
		System.out.println("button enabled: " + activity.operationButton.isEnabled());
		System.out.println("dialog open: " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		// The launch has laid out the decor view, so its size sets the bitmap's size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
		// Cleared here because this class has no @After method.
		Host.clean();
	}

	static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			// Only TextViews print. Other leaf views are skipped, and groups are walked in child
			// order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
