/*
 * Launch callback that opens the file browser from a fragment, starting at the saved export
 * directory. Starting it through the fragment sends the result to the fragment's onActivityResult
 * under request code 3, which is the code ExportDirPicker.handleResult checks.
 */
package com.mitenex.rallycomputer.settings;

import android.app.Fragment;
import android.content.Intent;

import com.mitenex.rallycomputer.FileBrowserActivity;
import com.mitenex.rallycomputer.LaunchCallback;

class FragmentLaunchCallback implements LaunchCallback {
	
	final ExportDirPicker owner;
	final Fragment fragment;
	
	FragmentLaunchCallback (ExportDirPicker owner, Fragment fragment) {
		super();
		this.owner = owner;
		this.fragment = fragment; 
	}
	
	public void launchBrowser() {
        Intent intent = new Intent(fragment.getActivity(), FileBrowserActivity.class);
        intent.putExtra("com.mitenex.photobank.onlySelectFolder", false);
        intent.putExtra("com.mitenex.photobank.startDir", PreferenceHelper.getInstance(fragment.getActivity()).getExportDir());
        fragment.startActivityForResult(intent, 3);
	}

}
