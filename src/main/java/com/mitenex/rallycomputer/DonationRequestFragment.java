/*
 * Builds the donation dialog from two resource arrays, donation_skus and donation_labels, that
 * must line up index by index.
 */
package com.mitenex.rallycomputer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.List;

/**
 * Lists the donation choices. ARG_FIRST holds the SKUs already bought and ARG_SECOND their
 * purchase data, as BillingProducer.getPurchases gives them. A choice already bought is shown as
 * such and buys nothing; any other is bought through the activity's purchaseItem.
 */
public class DonationRequestFragment extends DialogFragment implements DialogInterface.OnClickListener {

	public static final String ARG_FIRST = "first";

	public static final String ARG_SECOND = "second";

	private String[] skus;

	private List<String> owned;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		this.skus = getResources().getStringArray(R.array.donation_skus);
		this.owned = getArguments().getStringArrayList(ARG_FIRST);
		String[] labels = getResources().getStringArray(R.array.donation_labels);
		// Runs over the labels, so donation_skus needs at least as many entries. A label whose SKU
		// is in the ARG_FIRST list is passed through the donation_owned format, so entry 0 owned
		// shows as donation_owned applied to label 0.
		for (int i = 0; i < labels.length; i++) {
			if (this.owned.contains(this.skus[i])) {
				labels[i] = getString(R.string.donation_owned, labels[i]);
			}
		}
		return new AlertDialog.Builder(getActivity())
			.setTitle(R.string.donation_title)
			.setItems(labels, this)
			.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row index and maps straight into skus; for an owned choice nothing
		// is called and the list dialog just closes.
		if (!this.owned.contains(this.skus[which])) {
			((ActivityListener) getActivity()).purchaseItem(this.skus[which]);
		}
	}

}
