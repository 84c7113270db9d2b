/*
 * Success action for the buy intent Observable; it keeps no reference to the activity it is given.
 */
package com.mitenex.rallycomputer;

import rx.functions.Action1;

/**
 * Told once the buy intent is on its way.
 */
class PurchaseCallback implements Action1 {

	PurchaseCallback(MainActivity activity) {
	}

	/**
	 * Nothing is left to do here: the purchase comes back through MainActivity.onActivityResult
	 * with request code 1001.
	 */
	@Override
	public void call(Object o) {
	}

}
