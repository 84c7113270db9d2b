/*
 * Click handler that closes the file browser with a cancelled result, so whoever started it for a
 * result receives RESULT_CANCELED.
 */
package com.mitenex.rallycomputer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    CancelClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * The empty intent carries no selected directory.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        // The result must be set before finish() so that it is delivered to the caller.
        this.activity.setResult(Activity.RESULT_CANCELED, intent);
        this.activity.finish();
    }
}
