/*
 * Stands in for what Android provides around MainActivity under Robolectric, and lets tests feed
 * it GPS fixes. prepare() must run first: it clears the two singletons, grants the permission,
 * sets the GPS provider, creates the one LocationService and registers the bind answers. launch()
 * then builds MainActivity through an ActivityController. pump() runs the main looper while
 * forwarding started-service intents to that same service, and fix() simulates locations stamped
 * from the shared clock. The statics outlive a test, so each test calls prepare() again.
 */
package com.mitenex.rallycomputer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;
import com.mitenex.rallycomputer.db.PointDatabase;
import com.mitenex.rallycomputer.services.LocationService;
import com.mitenex.rallycomputer.settings.PreferenceHelper;
import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part under Robolectric, for the tests and the start: what Android does around the app.
 * It grants the location permission, enables a GPS provider, creates LocationService and binds its
 * binder, hands each started-service intent to it, and binds the billing stand-in (none when
 * billing is null).
 */
public class Host {

	/**
	 * The single LocationService instance. Both the bound binder and pump()'s onStartCommand calls
	 * reach it, and tests read its binder directly.
	 */
	public static LocationService service;
	public static BillingStandIn billing;
	/**
	 * The controller of the latest launch; tests use it to pause, stop, restart, recreate or
	 * destroy the activity.
	 */
	public static ActivityController<MainActivity> controller;
	/** The fixes' time: one ms apart, so that the filter's result does not depend on the machine's speed. */
	static long clock;

	/** Does the host's part; whatsNewSeen skips the first-launch dialog, as after an earlier run. */
	public static void prepare(boolean whatsNewSeen, boolean gpsOn, boolean billingBound) throws Exception {
		// Nulling each class's static instance field makes the next getInstance build a fresh
		// object, so no points or preferences carry over from an earlier test. This relies on both
		// classes having a static field named instance.
		for (Class<?> singleton : new Class<?>[] { PointDatabase.class, PreferenceHelper.class }) {
			java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// The clock starts at the real time; fix() then adds exactly 1 ms per fix.
		clock = System.currentTimeMillis();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
		if (whatsNewSeen) {
			PreferenceHelper.getInstance(app).markWhatsNewSeen();
		}
		// The service is created before MainActivity launches, so the bind registered below
		// already has its binder.
		service = Robolectric.setupService(LocationService.class);
		Intent intent = new Intent(app, LocationService.class);
		// Any bindService with an equal intent is answered with this component and the service's
		// own binder, with no real connection.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, LocationService.class), service.onBind(intent));
		Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		billing = null;
		// Registering the billing intent makes a bind with it succeed. Declaring its action
		// unbindable makes the bind fail, and billing then stays null.
		if (billingBound) {
			billing = new BillingStandIn();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingIntent,
					new ComponentName("com.android.vending", "BillingStandIn"), billing);
		} else {
			shadowOf(app).declareActionUnbindable(billingIntent.getAction());
		}
	}

	/** Starts MainActivity from the launcher and lets the host answer. */
	public static MainActivity launch() {
		// setup() runs create, start, postCreate, resume and visible in order. The pump that
		// follows delivers the posted work and the service starts that the launch triggered.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		pump();
		return controller.get();
	}

	/** Runs the main looper and hands every started-service intent to LocationService. */
	public static void pump() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Idling and forwarding repeat until no started-service intent is left, because idling can
		// start the service and a handled command can post more looper work.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				// Every command arrives with flags 0 and startId 1, always on the same service
				// object.
				service.onStartCommand(intent, 0, 1);
			}
		} while (intent != null);
	}

	/** A GPS fix from the device, 1 ms after the last one; the real clock moves on by more. */
	public static Location fix(double latitude, double longitude, float accuracy) throws InterruptedException {
		Thread.sleep(2);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		// Pre-increment: the first fix after prepare carries clock+1 and the next clock+2, so the
		// filter always sees a 1 ms gap.
		location.setTime(++clock);
		shadowOf(locationManager()).simulateLocation(location);
		// Pumping here forwards what the location delivery caused, so the screen is settled when
		// fix returns.
		pump();
		return location;
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
	}

	/** For @After: nineoldandroids keeps running animations in statics. */
	public static void clean() {
		ValueAnimator.clearAllAnimations();
	}
}
