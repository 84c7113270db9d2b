/*
 * Binds GestureScroller to the x axis of the touch and of its Scroller, with y held at 0.
 */
package com.mitenex.rallycomputer.components;

import android.content.Context;
import android.view.MotionEvent;

public class HorizontalScroller extends GestureScroller {

    public HorizontalScroller(Context context, ScrollCallback callback) {
        super(context, callback);
    }

    @Override
    protected float getTouchCoordinate(MotionEvent e) {
        return e.getX();
    }

    @Override
    protected int getCurrentPosition() {
        return scroller.getCurrX();
    }

    @Override
    protected void startScroll(int mod, int time) {
        scroller.startScroll(0, 0, mod, 0, time);
    }

    @Override
    protected void fling(int posX, int velocityX, int velocityY) {
        // The x velocity is negated and x left unbounded.
        scroller.fling(posX, 0, -velocityX, 0,
                -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
    }

    @Override
    protected int getFinalPosition() {
        return scroller.getFinalX();
    }

}
