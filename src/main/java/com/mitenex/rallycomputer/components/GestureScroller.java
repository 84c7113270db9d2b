/*
 * Turns raw touch events into ScrollCallback calls along one axis, which subclasses pick through
 * the abstract coordinate and Scroller methods. Moves give onDragStart once, then onDragScroll
 * deltas. Flings and releases go through a GestureDetector and messages to a ScrollHandler, which
 * share the Scroller and scrollPosition. finishDrag ends the drag and re-arms the once-only
 * onDragStart.
 */
package com.mitenex.rallycomputer.components;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public abstract class GestureScroller {
	public GestureScroller(Context context, ScrollCallback callback) {
		gestureDetector = new GestureDetector(context,
				new FlingGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		this.callback = callback;
		this.context = context;
	}

	protected abstract float getTouchCoordinate(MotionEvent ev);

	protected abstract int getCurrentPosition();

	/** drag to distance modification pixels in time milliseconds */
	protected abstract void startScroll(int delta, int time);

	/** fling to velocity pixels per second */
	protected abstract void fling(int startX, int velocityX, int velocityY);

	protected abstract int getFinalPosition();

	final int messageScroll = 0;
	final int messageStop = 1;

	protected Scroller scroller;
	ScrollCallback callback;
	private Context context;

	Handler handler = new ScrollHandler(this);

	/**
	 * Stops any animation, restarts from position 0, schedules scroll messages and begins a drag
	 * if none is active; duration 0 means 400 ms.
	 */
	public void animateScroll(int delta, int duration) {
		scroller.forceFinished(true);
		scrollPosition = 0;
		startScroll(delta, duration == 0 ? 400 : duration);

		scheduleMessage(messageScroll);
		beginDrag();
	}

	private float lastTouchX;
	private boolean dragStarted;
	private GestureDetector gestureDetector;

	public boolean handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = getTouchCoordinate(ev);
			scroller.forceFinished(true);
			cancelMessages();
			callback.onPress();
			break;
		case MotionEvent.ACTION_UP:
			if (scroller.isFinished())
				callback.onRelease();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastTouchX moves only once a whole pixel is covered, so motion under 1 px adds up
			// rather than being dropped.
			float currentX = getTouchCoordinate(ev);
			int deltaX = (int) (currentX - lastTouchX);
			if (deltaX != 0) {
				beginDrag();
				callback.onDragScroll(deltaX);
				lastTouchX = getTouchCoordinate(ev);
			}
		}
		boolean consumed = gestureDetector.onTouchEvent(ev);
		// An up the detector leaves unhandled, such as one without a fling, ends the touch:
		// onFlingStart, then a stop message.
		if (!consumed && ev.getAction() == MotionEvent.ACTION_UP) {
			finishTouch();
		}
		return true;
	}

	public void stopScroll() {
		scroller.forceFinished(true);
	}

	int scrollPosition;

	/**
	 * Older scroll and stop messages are removed first, so at most one is pending.
	 */
	void scheduleMessage(int type) {
		cancelMessages();
		handler.sendEmptyMessage(type);
	}

	final void finishTouch() {
		callback.onFlingStart();
		scheduleMessage(messageStop);
	}

	private void cancelMessages() {
		handler.removeMessages(messageScroll);
		handler.removeMessages(messageStop);
	}

	private void beginDrag() {
		if (!dragStarted) {
			dragStarted = true;
			callback.onDragStart();
		}
	}

	protected void finishDrag() {
		if (dragStarted) {
			callback.onDragStop();
			dragStarted = false;
		}
	}
}
