/*
 * Relays scroller callbacks to DistanceManipulatorView, writing its dragging and scrollOffset
 * fields directly and calling its package-private methods. A drag stop resets the offset, redraws
 * and reports the distance to the listener.
 */
package com.mitenex.rallycomputer.components;

class DistanceDragHandler implements ScrollCallback {

    final DistanceManipulatorView view;

    DistanceDragHandler(DistanceManipulatorView view) {
        this.view = view;
    }

    @Override
    public void onDragStart() {
        view.dragging = true;
        view.onDragStart();
    }

    @Override
    public void onDragScroll(int delta) {
        view.scrollByPixels(delta);
        int limit = view.getBaseDimension();
        // Keeps scrollOffset within plus or minus the view width and halts any running scroller
        // animation at that edge.
        if (view.scrollOffset > limit) {
            view.scrollOffset = limit;
            view.scroller.stopScroll();
        } else if (view.scrollOffset < -limit) {
            view.scrollOffset = -limit;
            view.scroller.stopScroll();
        }
    }

    @Override
    public void onPress() {
        view.onPressed();
    }

    @Override
    public void onRelease() {
        // Only a press that never became a drag counts as a release.
        if (!view.dragging)
            view.onReleased();

    }

    @Override
    public void onDragStop() {
        if (view.dragging) {
            view.dragging = false;
            view.onDragFinished();
        }
        view.scrollOffset = 0;
        view.updateDisplay();
        view.listener.onDistanceChanged(view.toDistance(view.currentItem));
    }

    @Override
    public void onFlingStart() {
        // A leftover offset above 1 px goes to the scroller as an animated scroll; duration 0
        // makes animateScroll use 400 ms.
        if (Math.abs(view.scrollOffset) > 1)
            view.scroller.animateScroll(view.scrollOffset, 0);
    }

}
