/*
 * Process-wide access to the private rallycomputer.prefs store, which holds the export directory
 * and whether the What's New screen has been seen. Every write goes through commitEdit. On
 * Gingerbread and later that uses the asynchronous apply; on older platforms it commits
 * synchronously.
 */
package com.mitenex.rallycomputer.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;

@SuppressLint("CommitPrefEdits")
public class PreferenceHelper {

	private static PreferenceHelper instance = null; 
	private final String logTag = "PreferenceHelper"; 
	private final String exportDirKey = "exportDir";
	private final String whatsNewKey = "whatsNew";
	private SharedPreferences prefs = null; 
	
	private PreferenceHelper (Context context) {
		super();
		prefs = context.getApplicationContext().getSharedPreferences("rallycomputer.prefs", Context.MODE_PRIVATE); 
	}
	
	/**
	 * Later calls return the first instance, whatever context they pass.
	 */
	public static PreferenceHelper getInstance (Context context) {
		if(instance == null) {
			instance = new PreferenceHelper(context); 
		}
		return instance; 
	}

	/**
	 * Cloning is refused, so no second instance can be made that way.
	 */
	@Override public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(); 
	}
	
	// apply() on Gingerbread and later, otherwise commit()
	private void commitEdit(SharedPreferences.Editor editor) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	EditorCompat.applyEdit(editor);           
        } else {
        	(new CommitThread(this, editor)).run(); 
        }
	}
	
	public String getExportDir() {
	    String exportDir; 
		try {
		    // When no directory has been saved, the default is the canonical path of external
		    // storage. If resolving that path throws, the result falls back to an empty string.
		    exportDir = prefs.getString(exportDirKey, Environment.getExternalStorageDirectory().getCanonicalPath()); 
		} catch (IOException e) {
			Log.e(logTag, "Can't get the export dir ", e); 
			exportDir = ""; 
		} 
		return exportDir; 
	}
	
	public void setExportDir(String exportDir) {
		SharedPreferences.Editor editor = prefs.edit(); 
		// The value is saved through commitEdit, so on newer platforms it may reach disk after
		// this method returns.
		editor.putString(exportDirKey, exportDir); 
        commitEdit(editor); 
	}
	
	// True while the What's New screen has not been marked as seen
	public boolean shouldShowWhatsNew() {
		return prefs.getInt(whatsNewKey, 0) == 0; 
	}
	
	public void markWhatsNewSeen()
	{
    	SharedPreferences.Editor editor = prefs.edit();
        // Only 1 is ever written here, and any non-zero value makes shouldShowWhatsNew return
        // false.
        editor.putInt(whatsNewKey, 1); 
        commitEdit(editor);
	}
	
}
