/*
 * Error action for fetching the donation choices: it logs the throwable as a warning and shows a
 * short toast on the activity, nothing more.
 */
package com.mitenex.rallycomputer;

import rx.functions.Action1;

import android.util.Log;
import android.widget.Toast;

/**
 * Says that the donation choices could not be fetched.
 */
class DonationErrorCallback implements Action1<Throwable> {

	final MainActivity activity;

	DonationErrorCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Throwable e) {
		Log.w("DonationErrorCallback", e);
		Toast.makeText(activity, R.string.toast_donation_error, Toast.LENGTH_SHORT).show();
	}

}
