/*
 * Immutable row data for the browser that can be written to a Parcel, which lets the row list go
 * into the activity's saved instance state.
 */
package com.mitenex.rallycomputer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the directory browser. An icon id of -1 means no icon.
 */
public class FileBrowserItem implements Parcelable {

	public static final FileBrowserItemCreator CREATOR = new FileBrowserItemCreator();

	private final String name;
	private final int iconId;
	private final boolean readable;
	private final String lastModified;

	FileBrowserItem(String name, int iconId, boolean readable, String lastModified) {
		this.name = name;
		this.iconId = iconId;
		this.readable = readable;
		this.lastModified = lastModified;
	}

	/**
	 * A placeholder row: no icon, nothing to open, no date.
	 */
	FileBrowserItem(String name) {
		this(name, -1, false, "");
	}

	FileBrowserItem(Parcel parcel) {
		// Java evaluates the arguments left to right, so the reads follow the order writeToParcel
		// uses; the boolean travels as an int, where 1 means true.
		this(parcel.readString(), parcel.readInt(), parcel.readInt() != 0, parcel.readString());
	}

	public String getName() {
		return name;
	}

	public int getIconId() {
		return iconId;
	}

	public boolean isReadable() {
		return readable;
	}

	public String getLastModified() {
		return lastModified;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(iconId);
		// Any change to this order must be matched in the Parcel constructor above.
		dest.writeInt(readable ? 1 : 0);
		dest.writeString(lastModified);
	}

}
