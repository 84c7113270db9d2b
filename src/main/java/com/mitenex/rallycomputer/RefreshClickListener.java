/*
 * Click handler that asks the browser activity to load a directory, passing null instead of a
 * specific directory.
 */
package com.mitenex.rallycomputer;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    RefreshClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.loadDirectory(null);
    }
}
