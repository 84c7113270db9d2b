/*
 * Opens the system location settings for a result. locationRequestCode lets onActivityResult
 * recognise the return and warn if GPS is still off.
 */
package com.mitenex.rallycomputer;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	LocationSettingsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(gpsOptionsIntent, activity.locationRequestCode);
	}

}
