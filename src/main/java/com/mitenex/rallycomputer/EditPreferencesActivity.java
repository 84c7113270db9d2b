/*
 * Hosts the settings screen in one of two ways chosen by API level: below 11 it inflates the
 * preferences itself, from 11 on it shows headers that lead to SettingsFragment. Either way an
 * ExportDirPicker is tied to the export directory preference. Whichever host launched the browser
 * also receives its result and must pass it to that same picker.
 */
package com.mitenex.rallycomputer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.mitenex.rallycomputer.settings.ExportDirPicker;

import java.util.List;

/**
 * The settings: units and the export directory. Before API 11 the activity holds the preferences
 * itself; from API 11 they live in SettingsFragment, reached through a header.
 */
public class EditPreferencesActivity extends SherlockPreferenceActivity {

	/**
	 * Stays null from API 11 on, which is how onActivityResult tells that the fragment owns the
	 * picker.
	 */
	private ExportDirPicker picker = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			addPreferencesFromResource(R.xml.preferences);
			picker = new ExportDirPicker((ExportDirPreference) findPreference(getString(R.string.prefs_key_export_dir)));
			picker.pickFromActivity(this);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preference_headers, target);
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only SettingsFragment may be loaded by name through the headers; any other fragment
		// class is refused.
		return SettingsFragment.class.getName().equals(fragmentName);
	}

	/**
	 * Only the pre-11 path starts the browser from the activity; from API 11 the fragment gets the
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (picker != null) {
			picker.handleResult(requestCode, resultCode, data);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class SettingsFragment extends PreferenceFragment {

		private ExportDirPicker picker = null;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
			picker = new ExportDirPicker((ExportDirPreference) findPreference(getString(R.string.prefs_key_export_dir)));
			// The fragment launches the browser itself, so the result arrives in its own
			// onActivityResult below.
			picker.pickFromFragment(this);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			picker.handleResult(requestCode, resultCode, data);
		}

	}

}
