/*
 * List adapter that lets ArrayAdapter build or recycle each row and then fills in the icon, name
 * and modification time from the item at that position. A view holder is kept in the row's tag, so
 * recycled rows skip the view lookups.
 */
package com.mitenex.rallycomputer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class FileBrowserAdapter extends ArrayAdapter<FileBrowserItem> {
    final FileBrowserActivity activity;

    FileBrowserAdapter(FileBrowserActivity activity, Context context, int resource, int textViewResourceId, List<FileBrowserItem> objects) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        // A recycled row already carries its holder. A freshly inflated row has none, so a holder
        // is created for it once and stored in the tag.
        FileBrowserViewHolder holder = (FileBrowserViewHolder) rowView.getTag();
        if (holder == null) {
            holder = new FileBrowserViewHolder(this.activity, rowView);
            rowView.setTag(holder);
        }
        // An icon id of -1 means no icon; the view is then GONE so it takes no space.
        if (getItem(position).getIconId() != -1) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(getItem(position).getIconId());
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // Each call rebinds every field, so a recycled row never shows stale text from its
        // previous item.
        holder.fileName.setText(getItem(position).getName());
        holder.lastModified.setText(getItem(position).getLastModified());
        return rowView;
    }
}
