/*
 * Gets each new distance after a drag and each rejected touch.
 */
package com.mitenex.rallycomputer.components;

public interface DistanceListener {
	void onDistanceChanged(long latestDistance);
	void onTouchRejected();
}
