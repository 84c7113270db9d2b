/*
 * Keeps its own reference to the activity because the StateHandler base stores none.
 */
package com.mitenex.rallycomputer;

/**
 * Handler for PAUSED. The button resumes: locations are enabled and the state goes back to RUNNING.
 */
class PausedState extends StateHandler {

	final MainActivity activity;

	PausedState(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public String getButtonLabel() {
		return activity.getString(R.string.operation_reset);
	}

	@Override
	public void onStart() {
		activity.setLocationsEnabled(true);
	}

	@Override
	public OperationState getNextState() {
		// Resuming always leads back to RUNNING, whose handler then governs later presses.
		return OperationState.RUNNING;
	}

}
