/*
 * Wraps the in-app billing service's calls in Observables that do nothing until they are
 * subscribed. Every call first checks that a service is bound, then that the returned Bundle has
 * response code 0. Any failure, including a thrown service or JSON exception, reaches the
 * subscriber as onError. purchaseItem only launches the buy flow; the paid result comes back
 * through the activity's result callback with request code 1001, where handlePurchaseResult checks
 * it against the owned list. getPurchases and handlePurchaseResult both read that list through
 * queryPurchases.
 */
package com.mitenex.rallycomputer;

import rx.Observable;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Talks to the billing service (version 3 of its interface). Each call gives an Observable that
 * does its work when subscribed, and ends in onError when there is no service or the service says
 * no.
 */
public class BillingProducer {

	/**
	 * Request code of the buy intent; MainActivity.onActivityResult matches it.
	 */
	static final int purchaseRequestCode = 1001;

	/**
	 * Created lazily by getInstance and never replaced, so every caller shares one object; the
	 * object keeps no per-call state.
	 */
	private static BillingProducer instance = null;

	private BillingProducer() {
	}

	public static BillingProducer getInstance() {
		if (instance == null) {
			instance = new BillingProducer();
		}
		return instance;
	}

	/**
	 * Emits the SKUs already bought and their purchase data.
	 */
	public Observable<Pair<ArrayList<String>, ArrayList<String>>> getPurchases(final String packageName, final IInAppBillingService service) {
		return Observable.fromCallable(new Callable<Pair<ArrayList<String>, ArrayList<String>>>() {
			@Override
			public Pair<ArrayList<String>, ArrayList<String>> call() throws Exception {
				Bundle purchases = queryPurchases(packageName, service);
				return new Pair<ArrayList<String>, ArrayList<String>>(
						purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"),
						purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
			}
		});
	}

	/**
	 * Starts the service's buy intent on the activity for result 1001 and emits the SKU.
	 */
	public Observable<String> purchaseItem(final Activity activity, final String packageName, final IInAppBillingService service, final String sku) {
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				checkService(service);
				Bundle buy = service.getBuyIntent(3, packageName, sku, "inapp", "");
				checkResponse(buy);
				PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
				activity.startIntentSenderForResult(buyIntent.getIntentSender(), purchaseRequestCode, new Intent(), 0, 0, 0);
				return sku;
			}
		});
	}

	/**
	 * Emits the product of the purchase data once the service lists it as owned.
	 */
	public Observable<String> handlePurchaseResult(final String purchaseData, final String packageName, final IInAppBillingService service) {
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				String sku = new JSONObject(purchaseData).getString("productId");
				// The returned purchase data alone is not taken as proof: the SKU must also be in
				// the service's current owned list, or the subscriber gets onError.
				if (!queryPurchases(packageName, service).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(sku)) {
					throw new IllegalStateException("Not owned: " + sku);
				}
				return sku;
			}
		});
	}

	private Bundle queryPurchases(String packageName, IInAppBillingService service) throws Exception {
		checkService(service);
		// Passes a null continuation token, so only the first page of owned items is read.
		Bundle purchases = service.getPurchases(3, packageName, "inapp", null);
		checkResponse(purchases);
		return purchases;
	}

	private void checkService(IInAppBillingService service) {
		if (service == null) {
			throw new IllegalStateException("No billing service");
		}
	}

	private void checkResponse(Bundle response) {
		// A Bundle without RESPONSE_CODE reads as 0 from getInt, so it counts as success.
		int code = response.getInt("RESPONSE_CODE");
		if (code != 0) {
			throw new IllegalStateException("Billing response " + code);
		}
	}

}
