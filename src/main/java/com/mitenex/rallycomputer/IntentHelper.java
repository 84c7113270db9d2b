/*
 * Adds PreferenceActivity extras to a settings intent so it opens directly on SettingsFragment
 * with no header list; these extras exist only from API 11.
 */
package com.mitenex.rallycomputer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceActivity;

class IntentHelper {

	/**
	 * Makes the settings open straight on their fragment, without the list of headers.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static void suppressHeader(Intent intent) {
		intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, EditPreferencesActivity.SettingsFragment.class.getName());
		intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
	}

}
