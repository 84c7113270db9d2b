/*
 * Odometer readout of a number and a unit text from an inflated layout, set together by
 * setReadout. Size changes go to the SizeListener, which DistanceManipulatorView uses to lay out
 * its arrows.
 */
package com.mitenex.rallycomputer.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitenex.rallycomputer.R;

public class OdoView extends LinearLayout {

	private TextView odoText;
	private TextView unitText;
	private SizeListener listener=null;

	public OdoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_odo, this);
		odoText = (TextView) findViewById(R.id.odo);
		unitText = (TextView) findViewById(R.id.odo_unit);
	}

	public void setReadout(String readout, String unit) {
		odoText.setText(readout);
		unitText.setText(unit);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs on each size change, so the listener must be set before the first layout.
		listener.onPanelSized(w,h);
	}
	
	public void setListener(SizeListener listener) {
		this.listener = listener;
	}
}
