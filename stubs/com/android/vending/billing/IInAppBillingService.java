package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * A stand-in for Google Play's billing interface (version 3), written from the app's calls: it
 * holds only the calls the app makes on the billing service.
 */
public interface IInAppBillingService {

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/**
	 * A binder that is the service itself.
	 */
	public static abstract class Stub extends Binder implements IInAppBillingService {

		/**
		 * The binder itself when it is the service, else null.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			// A remote binder gives null here; AIDL-generated code would wrap it in a proxy.
			return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
		}

	}

}
