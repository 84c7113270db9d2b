/*
 * Holds the icon, file name and last-modified views of one file-browser row. They are looked up by
 * id once, in the constructor, so a reused row needs no further findViewById calls.
 */
package com.mitenex.rallycomputer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FileBrowserViewHolder {
	ImageView icon = null ;
	TextView fileName = null;
	TextView lastModified = null;

	final FileBrowserActivity activity;

	FileBrowserViewHolder(FileBrowserActivity activity, View view) {
		this.activity = activity;
		icon = (ImageView)view.findViewById(R.id.icon);
        fileName = (TextView)view.findViewById(R.id.file_name);
        lastModified = (TextView)view.findViewById(R.id.last_modified);
	}
}
