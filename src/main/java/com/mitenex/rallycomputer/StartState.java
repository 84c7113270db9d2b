/*
 * Handler for the STOPPED state: it labels the button reset, clears the distance display, switches
 * location updates on and names RUNNING as the next state.
 */
package com.mitenex.rallycomputer;

class StartState extends StateHandler {

	final MainActivity activity;

	StartState(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public String getButtonLabel() {
		return activity.getString(R.string.operation_reset);
	}

	@Override
	public void onStart() {
		activity.distanceManipulator.resetDisplay();
		activity.setLocationsEnabled(true);
	}

	@Override
	public OperationState getNextState() {
		return OperationState.RUNNING;
	}

}
