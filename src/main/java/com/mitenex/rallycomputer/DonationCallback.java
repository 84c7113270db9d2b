/*
 * Receives the purchases result that launchDonation observes on the main thread. It opens
 * DonationRequestFragment with the pair's two string lists as its first and second arguments.
 */
package com.mitenex.rallycomputer;

import rx.functions.Action1;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;

class DonationCallback implements Action1 {

	final MainActivity activity;

	DonationCallback(MainActivity activity) {
		this.activity = activity;
	}

	public void showDonationRequest(Pair<ArrayList<String>, ArrayList<String>> pair) {
		Bundle args = new Bundle();
		args.putStringArrayList(DonationRequestFragment.ARG_FIRST, pair.first);
		args.putStringArrayList(DonationRequestFragment.ARG_SECOND, pair.second);
		DonationRequestFragment donationsFragment = new DonationRequestFragment();
		donationsFragment.setArguments(args);
		donationsFragment.show(activity.getSupportFragmentManager(), "DonationRequestFragment");		
	}

	@Override
	@SuppressWarnings("unchecked")
	public void call(Object o) {
		// The cast is unchecked: anything other than a Pair throws ClassCastException before the
		// fragment is built.
		showDonationRequest((Pair<ArrayList<String>, ArrayList<String>>) o);
	}

}
