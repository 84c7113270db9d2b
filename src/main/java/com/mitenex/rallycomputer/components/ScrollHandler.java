/*
 * Runs the owner's Scroller on this Handler's thread. The state it shares with GestureScroller is
 * scrollPosition, the last position already reported to the callback.
 */
package com.mitenex.rallycomputer.components;

import android.os.Handler;
import android.os.Message;

/**
 * Steps a running scroll animation: each message passes the distance moved since the last one to
 * the callback and queues itself again until the animation ends. Then a scroll (0) settles the
 * leftover offset through finishTouch, and a stop (1) ends the drag.
 */
class ScrollHandler extends Handler {
	final GestureScroller owner;

	ScrollHandler(GestureScroller owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message m) {
		owner.scroller.computeScrollOffset();
		int position = owner.getCurrentPosition();
		// The delta is previous minus current, so moving from 100 to 70 reports +30.
		int delta = owner.scrollPosition - position;
		owner.scrollPosition = position;
		if (delta != 0) {
			owner.callback.onDragScroll(delta);
		}
		// Reaching the final position forces the scroller finished, so the loop ends even if
		// animation time remains.
		if (position == owner.getFinalPosition()) {
			owner.scroller.forceFinished(true);
		}
		if (!owner.scroller.isFinished()) {
			owner.handler.sendEmptyMessage(m.what);
		} else if (m.what == owner.messageScroll) {
			owner.finishTouch();
		} else {
			owner.finishDrag();
		}
	}
}
