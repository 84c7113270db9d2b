/*
 * Button listener that only dismisses whichever dialog raised the click.
 */
package com.mitenex.rallycomputer;

import android.content.DialogInterface;

/**
 * Closes the about dialog.
 */
class OkClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
