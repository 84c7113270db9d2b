/*
 * Builds and shows a new AlertDialog on each show call and keeps the last one so dismiss can close
 * it. Both buttons go to the listener, which must be set before a click.
 */
package com.mitenex.rallycomputer.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.mitenex.rallycomputer.R;

/**
 * The what's-new dialog, with a Donate and a Close button. When it is not cancelable only its
 * buttons end it.
 */
public class DonationDialog implements DialogInterface.OnClickListener {

	private final boolean cancelable;

	private DonationDialogListener listener = null;

	private AlertDialog dialog = null;

	public DonationDialog() {
		// The default is not cancelable, so back presses and outside touches leave the dialog
		// open.
		this(false);
	}

	public DonationDialog(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setListener(DonationDialogListener listener) {
		this.listener = listener;
	}

	public void show(LayoutInflater inflater, Context context) {
		this.dialog = new AlertDialog.Builder(context)
			.setTitle(R.string.whats_new_title)
			.setView(inflater.inflate(R.layout.whats_new, null))
			.setCancelable(this.cancelable)
			.setPositiveButton(R.string.donate, this)
			.setNegativeButton(R.string.mesg_close, this)
			.create();
		this.dialog.show();
	}

	public void dismiss() {
		// Valid only after show; before that the dialog field is null.
		this.dialog.dismiss();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.listener.onDonateSelected();
		} else {
			this.listener.onDonationClosed();
		}
	}

}
