/*
 * Mutable record whose public fields callers set in place, as RunningState does with reset before
 * saving the point.
 */
package com.mitenex.rallycomputer.domain;

/**
 * One stored GPS fix: position, accuracy, time in ms, the running distance in metres at that fix,
 * and whether the trip was reset there.
 */
public class Point {

	public long id;
	public double latitude;
	public double longitude;
	public double altitude;
	public float accuracy;
	public long time;
	/**
	 * A later value minus an earlier one gives the distance between two fixes, so 1500 and 1200
	 * give 300 metres.
	 */
	public double distance;
	public boolean reset;
	public String provider;

	public Point(long id, double latitude, double longitude, double altitude, float accuracy,
			long time, double distance, boolean reset, String provider) {
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
		this.time = time;
		this.distance = distance;
		this.reset = reset;
		this.provider = provider;
	}
}
