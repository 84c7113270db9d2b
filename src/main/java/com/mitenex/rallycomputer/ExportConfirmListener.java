/*
 * Yes-button handler of the export dialog. It starts an ExportTask for the chosen file name and
 * file, storing the task in the activity so that onStop can cancel it.
 */
package com.mitenex.rallycomputer;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

class ExportConfirmListener implements DialogInterface.OnClickListener {

	final File file;
	final String fileName;
	final MainActivity activity;

	ExportConfirmListener(MainActivity activity, String fileName, File file) {
		this.activity = activity;
		this.fileName = fileName;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only one export runs at a time. A task that has finished, or has not started yet, is
		// replaced by a new one.
		if (activity.exportTask != null && activity.exportTask.getStatus() == AsyncTask.Status.RUNNING) {
			Toast.makeText(activity, activity.getString(R.string.toast_export_pending), Toast.LENGTH_SHORT).show();
		} else {
			activity.exportTask = new ExportTask(activity);
			activity.exportTask.execute(new ExportRequest(activity, fileName, file));
		}
	}

}
