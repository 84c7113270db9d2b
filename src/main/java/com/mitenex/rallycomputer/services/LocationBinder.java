/*
 * Gives bound clients direct access to the service's callback list, enabled flag and distance; it
 * works on the service's own objects.
 */
package com.mitenex.rallycomputer.services;

import android.os.Binder;

/**
 * Handed to bound clients by LocationService.onBind; every call goes to the service.
 */
public class LocationBinder extends Binder {

	final LocationService service;

	LocationBinder(LocationService service) {
		this.service = service;
	}

	public void addCallback(LocationCallback callback) {
		service.callbacks.add(callback);
	}

	public void removeCallback(LocationCallback callback) {
		service.callbacks.remove(callback);
	}

	public boolean isEnabled() {
		return service.enabled;
	}

	/**
	 * The distance driven so far, in metres.
	 */
	public long distance() {
		// The cast truncates toward zero, so 1234.9 metres reads as 1234.
		return (long) service.distance;
	}

	/**
	 * Replaces the service's distance and tells every callback.
	 */
	public void setDistance(long distance) {
		service.distance = distance;
		// Callbacks are told in registration order, with the value as it was passed in.
		for (LocationCallback callback : service.callbacks) {
			callback.onDistanceChanged(distance);
		}
	}
}
