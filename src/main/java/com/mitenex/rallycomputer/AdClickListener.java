/*
 * Builds a store details link from the activity's own package name, so the page opened always
 * matches the app that is running.
 */
package com.mitenex.rallycomputer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the store.
 */
class AdClickListener implements View.OnClickListener {

	final Activity activity;

	AdClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

}
