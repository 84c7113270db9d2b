/*
 * Background task that fills the browser activity's shared item list with the readable
 * subdirectories of one directory, sorted by name. onPreExecute clears the list on the UI thread,
 * and doInBackground publishes one item per directory. onProgressUpdate then appends each
 * published item on the UI thread. The task also makes its argument the activity's current
 * directory.
 */
package com.mitenex.rallycomputer;

import android.os.AsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

class DirectoryLoadTask extends AsyncTask<File, FileBrowserItem, Void> {
    final FileBrowserActivity activity;

    DirectoryLoadTask(FileBrowserActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        this.activity.items.clear();
    }

    protected Void doInBackground(File... params) {
        return listDirectories(params);
    }

    protected void onProgressUpdate(FileBrowserItem... item) {
        addItem(item);
    }

    protected void addItem(FileBrowserItem... item) {
        this.activity.items.add(item[0]);
    }

    protected Void listDirectories(File... params) {
        // This is set before any checks, so currentDir changes even when the new directory turns
        // out to be missing or unreadable.
        this.activity.currentDir = params[0];
        // A missing or unreadable directory publishes nothing and leaves the list empty.
        if (this.activity.currentDir.exists() && this.activity.currentDir.canRead()) {
            String[] entries = this.activity.currentDir.list(new DirectoryFilter(this));
            if (entries.length > 0) {
                // Sorting uses natural String order, so uppercase names come before lowercase
                // ones.
                Arrays.sort(entries);
            }
            for (int i = 0; i < entries.length; i++) {
                File f = new File(this.activity.currentDir, entries[i]);
                boolean canRead = f.canRead();
                if (f.isDirectory()) {
                    int icon = R.drawable.ic_folder_list_item;
                    if (!canRead) {
                        icon = R.drawable.ic_folder_list_item_locked;
                    }
                    // The modification time is formatted as year/month/day followed by 24-hour
                    // hours and minutes.
                    publishProgress(new FileBrowserItem(entries[i], icon, canRead, new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date(f.lastModified()))));
                }
            }
            // An empty directory yields a single placeholder item named "...".
            if (entries.length == 0) {
                publishProgress(new FileBrowserItem("..."));
            }
        }
        return null;
    }
}
