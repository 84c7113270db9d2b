package com.mitenex.rallycomputer;

import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    CancelClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Result code 0 is RESULT_CANCELED; the empty intent carries no selected directory.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        this.activity.setResult(0, intent);
        this.activity.finish();
    }
}
