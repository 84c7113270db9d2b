package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A plain stand-in for Google Play's billing service, bound in its place where the app runs under
 * Robolectric. It answers as a store where nothing is paid: no purchases, and every buy request is
 * answered with RESPONSE_CODE 1 (cancelled). Only markPaid, which a test calls itself, makes it
 * list an item as owned.
 */
public class BillingStandIn extends IInAppBillingService.Stub {

	private final ArrayList<String> skus = new ArrayList<String>();

	private final ArrayList<String> purchaseData = new ArrayList<String>();

	/**
	 * From now on getPurchases lists the SKU as owned, with this purchase data.
	 */
	public void markPaid(String sku, String purchaseData) {
		this.skus.add(sku);
		this.purchaseData.add(purchaseData);
	}

	/**
	 * Type and continuation token are ignored, and unlike Google Play no INAPP_DATA_SIGNATURE_LIST
	 * of signatures comes back.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(this.skus));
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(this.purchaseData));
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 1);
		return result;
	}

}
