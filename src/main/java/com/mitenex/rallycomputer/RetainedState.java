/*
 * Plain fields with no logic; whoever retains the object must fill them and read them back.
 */
package com.mitenex.rallycomputer;

import com.mitenex.rallycomputer.domain.Point;

/**
 * What MainActivity keeps through a configuration change. It does not hold the activity, which
 * the change destroys.
 */
class RetainedState {

	Point lastPoint, resetPoint;

	boolean hasTrack;

	RetainedState(MainActivity activity) {
	}

}
