/*
 * Error action for starting a purchase: the throwable, such as a nonzero billing response, is
 * logged as a warning and a short toast is shown.
 */
package com.mitenex.rallycomputer;

import rx.functions.Action1;

import android.util.Log;
import android.widget.Toast;

/**
 * Says that the purchase could not be started or was not paid.
 */
class PurchaseErrorCallback implements Action1<Throwable> {

	final MainActivity activity;

	PurchaseErrorCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Throwable e) {
		Log.w("PurchaseErrorCallback", e);
		Toast.makeText(activity, R.string.toast_purchase_error, Toast.LENGTH_SHORT).show();
	}

}
