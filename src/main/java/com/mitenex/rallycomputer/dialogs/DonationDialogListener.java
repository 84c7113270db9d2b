/*
 * Callbacks for the two buttons; exactly one fires per button press.
 */
package com.mitenex.rallycomputer.dialogs;

/**
 * Told which button of the DonationDialog was pressed.
 */
public interface DonationDialogListener {

	void onDonationClosed();

	void onDonateSelected();

}
