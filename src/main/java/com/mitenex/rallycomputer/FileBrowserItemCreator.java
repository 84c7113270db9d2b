/*
 * Parcelable.Creator for FileBrowserItem. The untyped interface methods delegate to typed helpers,
 * so they return FileBrowserItem objects and arrays built from the parcel.
 */
package com.mitenex.rallycomputer;

import android.os.Parcel;
import android.os.Parcelable;

final class FileBrowserItemCreator implements Parcelable.Creator {

    public FileBrowserItem createItem(Parcel parcel) {
        return new FileBrowserItem(parcel);
    }

    public FileBrowserItem[] createArray(int size) {
        return new FileBrowserItem[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.createArray(size);
	}

}
