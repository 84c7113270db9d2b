/*
 * Directory picker that keeps the current directory and its listed rows, and refills the list
 * through DirectoryLoadTask whenever the directory changes. A tap on a readable row descends into
 * it, the up button goes to the parent, and Select returns the current path as a result extra. The
 * rows and the path both survive recreation through the saved state, so a restored activity does
 * not load again.
 */
package com.mitenex.rallycomputer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user pick a directory. The adapter is the item list DirectoryLoadTask fills, so each
 * row shows as soon as the task adds it.
 */
public class FileBrowserActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Must be the same object the adapter wraps; it is replaced only before the adapter is built.
	 */
	private ArrayList<FileBrowserItem> list = new ArrayList<FileBrowserItem>();

	FileBrowserAdapter items = null;

	File currentDir = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser);
		if (savedInstanceState != null) {
			// Restoring replaces the list before the adapter is created below, which is why this
			// runs first.
			list = savedInstanceState.getParcelableArrayList("items");
			currentDir = new File(savedInstanceState.getString("currentDir"));
		}
		items = new FileBrowserAdapter(this, this, R.layout.file_browser_row, R.id.file_name, list);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(items);
		listView.setOnItemClickListener(this);
		findViewById(R.id.up).setOnClickListener(new ReloadClickListener(this));
		findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
		if (savedInstanceState == null) {
			// Without a start directory extra, browsing begins at the external storage root.
			String startDir = getIntent().getStringExtra("com.mitenex.photobank.startDir");
			currentDir = startDir != null ? new File(startDir) : Environment.getExternalStorageDirectory();
			loadDirectory(null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("items", list);
		outState.putString("currentDir", currentDir.getPath());
	}

	/**
	 * Lists the given directory, or the current one again when given null.
	 */
	void loadDirectory(File dir) {
		new DirectoryLoadTask(this).execute(dir != null ? dir : currentDir);
	}

	/**
	 * Goes up to the parent directory; at the root the root is listed again.
	 */
	void reload() {
		// Relies on loadDirectory's null rule: getParentFile gives null at the root.
		loadDirectory(currentDir.getParentFile());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileBrowserItem item = items.getItem(position);
		if (item.isReadable()) {
			// The row name is resolved against currentDir; unreadable rows, such as placeholders,
			// ignore the tap.
			loadDirectory(new File(currentDir, item.getName()));
		}
	}

	/**
	 * The Select button: hands the current directory back.
	 */
	public void select(View view) {
		setResult(RESULT_OK, new Intent().putExtra("com.mitenex.photobank.selectedDir", currentDir.getPath()));
		finish();
	}

	/**
	 * The New folder button: asks for the name of a folder to create in the current directory.
	 */
	public void newFolder(View view) {
		EditText input = new EditText(this);
		new AlertDialog.Builder(this)
			.setTitle(R.string.browser_new_folder)
			.setView(input)
			.setPositiveButton(android.R.string.ok, new CreateDirListener(this, input))
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

}
