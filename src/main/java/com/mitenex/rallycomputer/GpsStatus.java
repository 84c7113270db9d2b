/*
 * Three ranked GPS status values, each drawn in its own colour.
 */
package com.mitenex.rallycomputer;

/**
 * Shown as green, blue and red by MainActivity.updateGpsStatus.
 */
enum GpsStatus {
	AWESOME, NOT_SO_GOOD, BAD
}
