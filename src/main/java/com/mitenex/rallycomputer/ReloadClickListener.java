/*
 * Click handler that forwards each click to the browser activity's reload method and keeps no
 * state of its own.
 */
package com.mitenex.rallycomputer;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    ReloadClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.reload();
    }
}
