package com.mitenex.rallycomputer;

import com.mitenex.rallycomputer.domain.Point;

/**
 * What MainActivity keeps through a configuration change.
 */
class RetainedState {

	final MainActivity activity;

	Point lastPoint, resetPoint;

	boolean hasTrack;

	RetainedState(MainActivity activity) {
		this.activity = activity;
	}

}
