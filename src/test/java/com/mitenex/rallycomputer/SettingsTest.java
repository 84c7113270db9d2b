/*
 * Drives the settings screen and the file browser that picks the export directory, starting from
 * MainActivity's menu. AsyncTask work runs inline, so anything a click starts is done before the
 * next line. The activities are chained by hand. settings() builds EditPreferencesActivity from
 * the intent the menu recorded, and browser() clicks the second preference and builds
 * FileBrowserActivity from its intent. back() passes the browser's result to the settings
 * activity. start() makes a tracks folder so the browser's first row is known.
 */
package com.mitenex.rallycomputer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitenex.rallycomputer.settings.PreferenceHelper;

import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the directory browser, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	MainActivity a;
	EditPreferencesActivity s;
	PreferenceFragment f;
	Intent request;
	File root;

	void start() throws Exception {
		// Every AsyncTask job runs at once on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Host.prepare(true, true, false);
		a = Host.launch();
		root = new File(PreferenceHelper.getInstance(a).getExportDir());
		new File(root, "tracks").mkdir();
	}

	void settings() throws Exception {
		shadowOf(a).clickMenuItem(R.id.prefs);
		// Robolectric only records started activities, so the settings activity is built from the
		// intent the menu click left.
		s = Robolectric.buildActivity(EditPreferencesActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		f = (PreferenceFragment) s.getFragmentManager().getFragments().get(0);
	}

	ActivityController<FileBrowserActivity> browser() throws Exception {
		settings();
		// Position 1 in the preference screen opens the directory browser; position 0 is the units
		// list used in imperialUnitsShowOnReturn.
		f.getPreferenceScreen().onItemClick(null, null, 1, 0);
		// Kept so back() can answer this same request.
		request = shadowOf(s).getNextStartedActivity();
		ActivityController<FileBrowserActivity> c = Robolectric.buildActivity(FileBrowserActivity.class, request).setup();
		Host.pump();
		return c;
	}

	void click(Activity b, int id) {
		b.findViewById(id).performClick();
		Host.pump();
	}

	String row(FileBrowserActivity b, int i) {
		ListView list = b.findViewById(R.id.list);
		return list.getAdapter().getItem(i).toString();
	}

	void open(FileBrowserActivity b, int i) {
		((ListView) b.findViewById(R.id.list)).performItemClick(null, i, 0);
		Host.pump();
	}

	void newFolder(FileBrowserActivity b, String name) {
		click(b, R.id.new_folder);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
	}

	void back(FileBrowserActivity b) {
		// Delivers the browser's result code and intent as the settings activity's result for the
		// stored request.
		shadowOf(s).receiveResult(request, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
	}

	@Test
	public void imperialUnitsShowOnReturn() throws Exception {
		start();
		click(a, R.id.operation);
		Host.fix(50, 20, 5);
		Host.fix(50.02, 20, 5);
		settings();
		// The main activity is stopped while settings are open, as behind another screen, so the
		// unit change shows once it restarts.
		Host.controller.pause().stop();
		f.getPreferenceScreen().onItemClick(null, null, 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the units list is the one that gives yards.
		d.getListView().performItemClick(null, 1, 0);
		d.dismiss(); // ListPreference posts this on the dialog's window, which Robolectric does not attach
		Host.pump();
		Host.controller.restart().resume();
		Host.pump();
		// The filtered trip of about 1112 m reads 1112 / 0.9144 ≈ 1216 yd.
		assertEquals("1216 yd", ((TextView) a.findViewById(R.id.trip)).getText() + "" + ((TextView) a.findViewById(R.id.trip_unit)).getText());
	}

	@Test
	public void browseCreateSelectAndCancel() throws Exception {
		start();
		FileBrowserActivity b = browser().get();
		assertEquals(root.getPath(), f.findPreference("exportDir").getSummary());
		assertEquals("tracks", row(b, 0));
		open(b, 0);
		// Inside a subfolder, row 0 is the ... entry.
		assertEquals("...", row(b, 0));
		click(b, R.id.up);
		new File(root, "other").mkdir();
		// A folder made outside the browser appears after refresh, as row 0.
		click(b, R.id.refresh);
		assertEquals("other", row(b, 0));
		newFolder(b, "rally");
		File rally = new File(root, "rally");
		// Creating a folder also moves the browser into it.
		assertEquals(rally, b.currentDir);
		click(b, R.id.select);
		back(b);
		assertEquals(rally.getPath(), f.findPreference("exportDir").getSummary());
		assertEquals(rally.getPath(), PreferenceHelper.getInstance(a).getExportDir());
		shadowOf(a).clickMenuItem(R.id.export);
		// The export confirmation names a file in the chosen directory, starting with
		// rallycomputer_track_.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(rally.getPath() + "/rallycomputer_track_"));
		b = browser().get();
		// The browser reopens at the directory chosen before.
		assertEquals(rally, b.currentDir);
		click(b, R.id.up);
		// Cancel after moving up leaves the chosen directory unchanged.
		click(b, R.id.cancel);
		back(b);
		assertEquals(rally.getPath(), f.findPreference("exportDir").getSummary());
		assertEquals(rally.getPath(), PreferenceHelper.getInstance(a).getExportDir());
	}

	@Test
	public void newFolderNamesAndRotation() throws Exception {
		start();
		ActivityController<FileBrowserActivity> c = browser();
		// A blank name is ignored without any toast.
		newFolder(c.get(), "  ");
		assertNull(ShadowToast.getTextOfLatestToast());
		// A 21-character name is one over the limit of 20 shown in the toast.
		newFolder(c.get(), "abcdefghijklmnopqrstu");
		assertEquals(a.getString(R.string.toast_dirname_too_long, 20), ShadowToast.getTextOfLatestToast());
		// An existing name fails, and the browser stays in root.
		newFolder(c.get(), "tracks");
		assertEquals(a.getString(R.string.toast_new_dir_failure, "tracks"), ShadowToast.getTextOfLatestToast());
		assertEquals(root, c.get().currentDir);
		open(c.get(), 0);
		c.recreate();
		// The current directory survives the activity being recreated.
		assertEquals(new File(root, "tracks"), c.get().currentDir);
		assertEquals("...", row(c.get(), 0));
	}

	@After
	public void clean() {
		Host.clean();
	}
}
