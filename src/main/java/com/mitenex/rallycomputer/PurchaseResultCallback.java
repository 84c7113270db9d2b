/*
 * Success action for the ownership check; the emitted SKU is not read, so the same short thank-you
 * toast appears for any donation.
 */
package com.mitenex.rallycomputer;

import rx.functions.Action1;

import android.widget.Toast;

/**
 * Thanks for a confirmed donation.
 */
class PurchaseResultCallback implements Action1 {

	final MainActivity activity;

	PurchaseResultCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Object o) {
		Toast.makeText(activity, R.string.toast_purchase_thanks, Toast.LENGTH_SHORT).show();
	}

}
