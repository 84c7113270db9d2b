/*
 * Wraps the asynchronous apply call, which is marked for Gingerbread; callers must check the SDK
 * version before calling it.
 */
package com.mitenex.rallycomputer.settings;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

class EditorCompat {
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	public static void applyEdit(SharedPreferences.Editor editor) {
		editor.apply(); 
	}
}
