/*
 * Button whose text is restyled on each draw: grey when disabled, white with a drop shadow when
 * enabled, the shadow larger while a touch is held.
 */
package com.mitenex.rallycomputer.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class OperationBtn extends Button {

	private boolean pressed = false;

	public OperationBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OperationBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OperationBtn(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Color and shadow are set before Button draws the text, so a change of enabled state
		// shows at the next redraw.
		if (!this.isEnabled()) {
			this.setTextColor(Color.parseColor("#ffcccccc"));
		} else {
			this.setTextColor(Color.parseColor("#ffffffff"));
			if (pressed) {
				// Pressed uses radius 10 and offset 5, released radius 2 and offset 2, both in the
				// same semi-transparent black; the shader is cleared either way.
				this.getPaint().setShadowLayer(10, 5, 5,
						Color.parseColor("#bf000000"));
				this.getPaint().setShader(null);
			} else {
				this.getPaint().setShadowLayer(2, 2, 2,
						Color.parseColor("#bf000000"));
				this.getPaint().setShader(null);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only down, up and cancel change the pressed look. Every event still goes to Button for
		// normal click handling.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			invalidate();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
