/*
 * A press sets the reset flag on the latest point object, saves that flag with updateReset and
 * then uses the same object as resetPoint, so memory and database agree; the state stays RUNNING.
 */
package com.mitenex.rallycomputer;

import com.mitenex.rallycomputer.db.PointDatabase;

/**
 * Handler for RUNNING. The button resets the trip: the latest point becomes the reset point.
 */
class RunningState extends StateHandler {

	final MainActivity activity;

	RunningState(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public String getButtonLabel() {
		return activity.getString(R.string.operation_reset);
	}

	@Override
	public void onStart() {
		// With no point yet there is nothing to mark, but the display is still refreshed.
		if (activity.lastPoint != null) {
			activity.lastPoint.reset = true;
			PointDatabase.getInstance(activity.getApplicationContext()).updateReset(activity.lastPoint);
			activity.resetPoint = activity.lastPoint;
		}
		activity.updateManipulator(true);
	}

	@Override
	public OperationState getNextState() {
		return OperationState.RUNNING;
	}

}
