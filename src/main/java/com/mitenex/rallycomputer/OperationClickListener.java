/*
 * Handles the operation button; the state is advanced before the menu is invalidated, so the
 * rebuilt menu reflects the new state.
 */
package com.mitenex.rallycomputer;

import android.view.View;

/**
 * The operation button advances the state; the menu is prepared again because Pause and Stop
 * depend on it.
 */
class OperationClickListener implements View.OnClickListener {

	final MainActivity activity;

	OperationClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.advanceState();
		activity.invalidateOptionsMenu();
	}

}
