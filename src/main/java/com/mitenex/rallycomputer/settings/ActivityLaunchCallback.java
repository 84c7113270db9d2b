/*
 * Launch callback that opens the file browser from an activity, starting at the saved export
 * directory. It uses request code 3, so the activity's onActivityResult can pass the selection on
 * to ExportDirPicker.handleResult.
 */
package com.mitenex.rallycomputer.settings;

import android.app.Activity;
import android.content.Intent;

import com.mitenex.rallycomputer.FileBrowserActivity;
import com.mitenex.rallycomputer.LaunchCallback;

class ActivityLaunchCallback implements LaunchCallback {
	
	final ExportDirPicker owner;
	final Activity activity; 
	
	ActivityLaunchCallback (ExportDirPicker owner, Activity activity) {
		super();
		this.owner = owner;
		this.activity = activity; 
	}
	
	public void launchBrowser() {
	    Intent intent = new Intent(activity, FileBrowserActivity.class); 
	    intent.putExtra("com.mitenex.photobank.onlySelectFolder", false);
	    intent.putExtra("com.mitenex.photobank.startDir", PreferenceHelper.getInstance(activity).getExportDir());
	    // The request code must stay equal to the 3 that ExportDirPicker.handleResult checks, or
	    // the selection is ignored.
	    activity.startActivityForResult(intent, 3); 
	}
}
