/*
 * Preference that stores the export directory through PreferenceHelper and mirrors it in its
 * summary, reading the stored value once at construction.
 */
package com.mitenex.rallycomputer;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.mitenex.rallycomputer.settings.PreferenceHelper;

/**
 * Shows the export directory as its summary; a click opens the browser through the launch
 * callback that ExportDirPicker installs.
 */
public class ExportDirPreference extends Preference {

	private LaunchCallback launchCallback = null;

	public ExportDirPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSummary(PreferenceHelper.getInstance(context).getExportDir());
	}

	public void setLaunchCallback(LaunchCallback launchCallback) {
		this.launchCallback = launchCallback;
	}

	@Override
	protected void onClick() {
		// setLaunchCallback must run before the first click; with no callback set, this call
		// throws.
		launchCallback.launchBrowser();
	}

	/**
	 * Stores the directory and shows it as the summary.
	 */
	public void setExportDir(String exportDir) {
		// Stored first, so a failure here leaves the summary unchanged.
		PreferenceHelper.getInstance(getContext()).setExportDir(exportDir);
		setSummary(exportDir);
	}

}
