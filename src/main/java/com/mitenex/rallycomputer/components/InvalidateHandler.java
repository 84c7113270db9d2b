/*
 * Redraws the view on any message, so setFade can request a redraw by posting.
 */
package com.mitenex.rallycomputer.components;

import android.os.Handler;
import android.os.Message;

class InvalidateHandler extends Handler {
	final DistanceManipulatorView view;

	InvalidateHandler(DistanceManipulatorView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message m) {
		view.invalidate();
	}
}
