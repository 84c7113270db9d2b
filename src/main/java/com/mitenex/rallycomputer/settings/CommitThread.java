/*
 * Thread subclass whose run method saves a preferences editor with the synchronous commit call,
 * which returns only after the write completes.
 */
package com.mitenex.rallycomputer.settings;

import android.content.SharedPreferences;

class CommitThread extends Thread {
	
	final PreferenceHelper owner;
	final SharedPreferences.Editor editor; 
	
	CommitThread(PreferenceHelper owner, SharedPreferences.Editor editor)
	{
		super(); 
		this.owner = owner;
		this.editor = editor; 
	}
	
	@Override public void run() {
		editor.commit(); 
	}

}
