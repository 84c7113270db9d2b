/*
 * Runs the export on a background thread. It reads all points from PointDatabase and writes a GPX
 * header, one trkpt per row and the closing tags. It then hands a success or failure message to
 * the main thread for a long toast. Only the first request passed to execute is used.
 */
package com.mitenex.rallycomputer;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mitenex.rallycomputer.db.PointDatabase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes every stored point, oldest first, as one GPX 1.1 track segment in the background, and
 * says the result with a toast. A cancelled task stops at the next point and says nothing.
 */
class ExportTask extends AsyncTask<ExportRequest, Void, String> {

	final MainActivity activity;

	ExportTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(ExportRequest... requests) {
		ExportRequest request = requests[0];
		// Times are written in UTC with a literal Z, so 0 ms becomes 1970-01-01T00:00:00Z.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Cursor cursor = PointDatabase.getInstance(activity.getApplicationContext()).queryAll();
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(request.file), "UTF-8");
			try {
				writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
						+ "<gpx version=\"1.1\" creator=\"" + activity.getString(R.string.app_name)
						+ "\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n<trk><name>" + request.fileName
						+ "</name><trkseg>\n");
				// isCancelled is checked before each row, so a cancelled export still writes the
				// closing tags, only with fewer points.
				while (cursor.moveToNext() && !isCancelled()) {
					// Locale.US keeps a dot as decimal separator on any device; coordinates get
					// seven decimals, altitude one.
					writer.write(String.format(Locale.US,
							"<trkpt lat=\"%.7f\" lon=\"%.7f\"><ele>%.1f</ele><time>%s</time></trkpt>\n",
							cursor.getDouble(cursor.getColumnIndex("latitude")),
							cursor.getDouble(cursor.getColumnIndex("longitude")),
							cursor.getDouble(cursor.getColumnIndex("altitude")),
							format.format(new Date(cursor.getLong(cursor.getColumnIndex("time"))))));
				}
				writer.write("</trkseg></trk>\n</gpx>\n");
			} finally {
				writer.close();
			}
			return activity.getString(R.string.toast_export_success, request.file.getPath());
		} catch (IOException e) {
			return activity.getString(R.string.toast_export_failure, e.getMessage());
		} finally {
			// The cursor is closed on every path, including an IOException from opening the file.
			cursor.close();
		}
	}

	@Override
	protected void onPostExecute(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

}
