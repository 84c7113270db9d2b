/*
 * Connects an export directory preference to the file browser. pickFromActivity or
 * pickFromFragment installs a callback on the preference that launches the browser with request
 * code 3. handleResult then reads the returned selectedDir extra and stores it on the preference.
 * The host has to forward its onActivityResult calls to handleResult.
 */
package com.mitenex.rallycomputer.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;

import com.mitenex.rallycomputer.ExportDirPreference;
import com.mitenex.rallycomputer.LaunchCallback;

public class ExportDirPicker {

	private ExportDirPreference preference;

    public ExportDirPicker(ExportDirPreference preference)
    {
        super();
        this.preference = preference; 
    }
    
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled browser leave the preference unchanged.
        if(requestCode == 3) {
            if(resultCode == Activity.RESULT_OK)
            {
    	        String selectedDir = data.getStringExtra("com.mitenex.photobank.selectedDir");
    	        preference.setExportDir(selectedDir);
            }
        }
    }
    
    public void pickFromActivity(Activity activity)
    {
        LaunchCallback callback = new ActivityLaunchCallback(this, activity);
        preference.setLaunchCallback(callback); 
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void pickFromFragment(Fragment fragment)
    {
        LaunchCallback callback = new FragmentLaunchCallback(this, fragment);
        preference.setLaunchCallback(callback); 
    }
}
