/*
 * Extends LocationListener so one object takes the forwarded GPS events plus the extra distance
 * event.
 */
package com.mitenex.rallycomputer.services;

import android.location.LocationListener;

/**
 * What LocationService tells its bound clients: the GPS events, and the distance when it is set.
 */
public abstract class LocationCallback implements LocationListener {

	public abstract void onDistanceChanged(long distance);
}
