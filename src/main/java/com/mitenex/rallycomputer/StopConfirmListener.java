/*
 * Confirms the stop dialog and ends the session. It switches location updates off, drops the
 * in-memory points, deletes every stored point and sets STOPPED, so the button shows start and the
 * display shows no value.
 */
package com.mitenex.rallycomputer;

import android.content.DialogInterface;

import com.mitenex.rallycomputer.db.PointDatabase;

class StopConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	StopConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.setLocationsEnabled(false);

		// Empty location storage
		activity.lastPoint  = null;
		activity.resetPoint = null;
		PointDatabase.getInstance(activity.getApplicationContext()).deleteAll();
		activity.operationState = OperationState.STOPPED;
		activity.updateOperationButton();
	}

}
