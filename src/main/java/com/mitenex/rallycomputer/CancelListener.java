/*
 * Click handler for the negative button of the GPS-disabled dialog; its onClick does nothing
 * beyond the dialog closing.
 */
package com.mitenex.rallycomputer;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	CancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
