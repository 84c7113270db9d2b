/*
 * Steps of a touch gesture, reported by GestureScroller to its client.
 */
package com.mitenex.rallycomputer.components;

public interface ScrollCallback {
	void onDragStart();
	void onDragScroll(int delta);
	void onPress();
	void onRelease();
	void onDragStop();
	void onFlingStart();
}
