/*
 * Drives the export menu item under Robolectric and checks either the GPX file it writes or the
 * failure toast it shows. start() sends every AsyncTask job into jobs instead of running it, so
 * each test decides when the background export runs. yes() picks the menu item and confirms its
 * dialog. A test must call start() before yes(), then run jobs.remove(0) and pump the looper
 * before checking files or toasts.
 */
package com.mitenex.rallycomputer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mitenex.rallycomputer.db.PointDatabase;
import com.mitenex.rallycomputer.domain.Point;
import com.mitenex.rallycomputer.settings.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Menu Export, Yes. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	/**
	 * Jobs handed to the AsyncTask executor set in start(). They run only when a test removes and
	 * runs one, so until then an export stays pending.
	 */
	List<Runnable> jobs = new ArrayList<>();

	MainActivity start(String dir) throws Exception {
		// This runs before prepare and launch so that any AsyncTask the activity starts lands in
		// jobs.
		ShadowPausedAsyncTask.overrideExecutor(jobs::add);
		Host.prepare(true, true, false);
		MainActivity a = Host.launch();
		// A null dir keeps whatever export directory PreferenceHelper already returns.
		if (dir != null) PreferenceHelper.getInstance(a).setExportDir(dir);
		// Point i has latitude 50+i, longitude 14+i and time i*60000 ms, which is i minutes after
		// the epoch; the GPX checks below expect exactly these values.
		for (int i = 1; i <= 3; i++)
			PointDatabase.getInstance(a).insert(new Point(0, 50 + i, 14 + i, 200, 5, i * 60000L, i, false, "gps"));
		return a;
	}

	void yes(MainActivity a) {
		shadowOf(a).clickMenuItem(R.id.export);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
	}

	@Test
	public void writesEveryPointAsGpxOneExportAtATime() throws Exception {
		MainActivity a = start(null);
		yes(a);
		// The second confirm comes while the first job is still queued, so it only shows the
		// pending toast; that is why exactly one .gpx file appears.
		yes(a);
		assertEquals(a.getString(R.string.toast_export_pending), ShadowToast.getTextOfLatestToast());
		jobs.remove(0).run();
		Host.pump();
		File[] files = new File(PreferenceHelper.getInstance(a).getExportDir()).listFiles((d, n) -> n.endsWith(".gpx"));
		assertEquals(1, files.length);
		assertEquals(a.getString(R.string.toast_export_success, files[0].getPath()), ShadowToast.getTextOfLatestToast());
		Element gpx = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[0]).getDocumentElement();
		assertEquals("1.1", gpx.getAttribute("version"));
		NodeList pts = gpx.getElementsByTagName("trkpt");
		assertEquals(3, pts.getLength());
		for (int i = 1; i <= 3; i++) {
			Element pt = (Element) pts.item(i - 1);
			assertEquals(50 + i, Double.parseDouble(pt.getAttribute("lat")), 1e-9);
			assertEquals(14 + i, Double.parseDouble(pt.getAttribute("lon")), 1e-9);
			// The times are UTC minutes after the epoch, so point 2 reads 1970-01-01T00:02:00Z.
			assertEquals("1970-01-01T00:0" + i + ":00Z", pt.getElementsByTagName("time").item(0).getTextContent());
		}
	}

	@Test
	public void unwritableDirectoryFails() throws Exception {
		// A plain file named blocker makes blocker/gpx a path under a file, so the export
		// directory cannot be created and the job has to fail.
		File blocker = new File(android.os.Environment.getExternalStorageDirectory(), "blocker");
		blocker.createNewFile();
		MainActivity a = start(blocker.getPath() + "/gpx");
		yes(a);
		jobs.remove(0).run();
		Host.pump();
		// Formatting the failure string with an empty argument yields its fixed prefix, so the
		// check holds whatever error text follows.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.toast_export_failure, "")));
	}

	@After
	public void clean() {
		Host.clean();
	}
}
