/*
 * Posted by updateGpsStatus three seconds after a good fix, this fades the GPS status view.
 * setFillAfter keeps the view faded until updateGpsStatus clears the animation.
 */
package com.mitenex.rallycomputer;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class FadeOutRunnable implements Runnable {

	final MainActivity activity;

	FadeOutRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Animation fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
		fadeOut.setFillAfter(true);
		activity.gpsStatusView.startAnimation(fadeOut);
	}

}
