/*
 * Confirms the exit dialog: it switches location updates off and turns a running session into a
 * paused one, so onPause stores PAUSED, then finishes the activity.
 */
package com.mitenex.rallycomputer;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ExitConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setLocationsEnabled(false);
		if (activity.operationState == OperationState.RUNNING) {
			activity.operationState = OperationState.PAUSED;
		}
		activity.finish();
	}

}
