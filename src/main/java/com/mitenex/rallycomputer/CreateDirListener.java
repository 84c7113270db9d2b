/*
 * Dialog button handler that creates one subdirectory of the browser's current directory from the
 * typed name. It reports the outcome in a toast and, on success, opens the new directory in the
 * browser.
 */
package com.mitenex.rallycomputer;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

class CreateDirListener implements DialogInterface.OnClickListener {
    final FileBrowserActivity activity;
    final EditText nameInput;

    CreateDirListener(FileBrowserActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    public void onClick(DialogInterface dialog, int which) {
        String name = this.nameInput.getText().toString().trim();
        // A name that is empty after trimming does nothing and shows no toast.
        if (name.length() > 0) {
            // Names longer than 20 characters are refused, and the same 20 fills in the message.
            if (name.length() > 20) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.toast_dirname_too_long, 20), Toast.LENGTH_LONG).show();
                return;
            }
            File newDir = new File(this.activity.currentDir, name);
            // An existing entry counts as a failure, and mkdir is not attempted. mkdir makes only
            // one level, so a name like "a/b" fails when "a" is missing.
            if (newDir.exists() || !newDir.mkdir()) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.toast_new_dir_failure, name), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.toast_new_dir_success, name), Toast.LENGTH_LONG).show();
            this.activity.loadDirectory(newDir);
        }
    }
}
