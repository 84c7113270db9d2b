/*
 * Error action for the ownership check after a purchase returns, for example when the SKU is not
 * yet in the owned list; it logs the throwable and shows a short toast.
 */
package com.mitenex.rallycomputer;

import rx.functions.Action1;

import android.util.Log;
import android.widget.Toast;

/**
 * Says that the purchase could not be confirmed.
 */
class PurchaseResultErrorCallback implements Action1<Throwable> {

	final MainActivity activity;

	PurchaseResultErrorCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Throwable e) {
		Log.w("PurchaseResultErrorCallback", e);
		Toast.makeText(activity, R.string.toast_purchase_result_error, Toast.LENGTH_SHORT).show();
	}

}
