/*
 * Passes flings from a GestureDetector to its GestureScroller, restarting the scroller from
 * position 0 at the fling velocity and scheduling a scroll message.
 */
package com.mitenex.rallycomputer.components;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final GestureScroller owner;

	FlingGestureListener(GestureScroller owner) {
		this.owner = owner;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		owner.scrollPosition = 0;
		owner.fling(owner.scrollPosition, (int) velocityX, (int) velocityY);
		owner.scheduleMessage(owner.messageScroll);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Claims the scroll without acting; handleTouch does the drag.
		return true;
	}
}
