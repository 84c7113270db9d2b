/*
 * Bound clients register callbacks through LocationBinder, while start commands switch recording
 * on and off. Each GPS fix passes through the filter, and the distance between the filtered
 * positions before and after the update is added to the running total. Every callback then
 * receives the raw fix. enabled, distance and the callback list are package fields that the binder
 * reads and writes directly.
 */
package com.mitenex.rallycomputer.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.mitenex.rallycomputer.db.PointDatabase;
import com.mitenex.rallycomputer.domain.Point;
import com.mitenex.rallycomputer.filter.LocationFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the distance driven. "enableLocations" starts GPS updates, from the latest stored
 * distance when the service was disabled, and "disableLocations" stops them; each fix is smoothed
 * by a LocationFilter, the metres moved are added, and the bound callbacks are told.
 */
public class LocationService extends Service implements LocationListener {

	final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

	boolean enabled = false;

	/**
	 * Metres as a double, so small steps add up without rounding; the binder truncates when it
	 * reads them.
	 */
	double distance = 0;

	private final LocationBinder binder = new LocationBinder(this);

	private LocationFilter filter = null;

	/**
	 * False until the filter holds a fix, so the first update adds no distance measured from the
	 * filter's initial coordinates.
	 */
	private boolean hasPosition = false;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if ("enableLocations".equals(intent.getAction())) {
			// Only a disabled service starts again from the latest stored distance; an enabled one
			// keeps its distance, filter and position.
			if (!enabled) {
				Point latest = PointDatabase.getInstance(getApplicationContext()).queryLatest();
				distance = latest != null ? latest.distance : 0;
				// A new filter on each enable, so positions from an earlier run are never blended
				// in.
				filter = new LocationFilter(3);
				hasPosition = false;
				enabled = true;
			}
			// Requested on every enable command, with zero minimum time and distance, so every fix
			// is delivered.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		} else if ("disableLocations".equals(intent.getAction())) {
			enabled = false;
			locationManager.removeUpdates(this);
		}
		// With START_NOT_STICKY, a service the system kills is not restarted until a new command
		// arrives.
		return START_NOT_STICKY;
	}

	/**
	 * A stopped service no longer listens, so GPS does not stay on for it.
	 */
	@Override
	public void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!enabled) { return; }
		// The filtered position is read before the update, so the step is measured between two
		// smoothed points rather than raw ones.
		double latitude = filter.getLatitude(), longitude = filter.getLongitude();
		filter.update(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
		// The first fix only sets the position.
		if (hasPosition) {
			float[] results = new float[1];
			Location.distanceBetween(latitude, longitude, filter.getLatitude(), filter.getLongitude(), results);
			// results[0] is in metres; two filtered fixes 10 m apart add 10 to distance.
			distance += results[0];
		}
		hasPosition = true;
		for (LocationCallback callback : callbacks) {
			callback.onLocationChanged(location);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		for (LocationCallback callback : callbacks) {
			callback.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		for (LocationCallback callback : callbacks) {
			callback.onProviderDisabled(provider);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		for (LocationCallback callback : callbacks) {
			callback.onStatusChanged(provider, status, extras);
		}
	}
}
