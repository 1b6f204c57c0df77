/*
 * Binds folder entries to rows that show a name, an icon, a file count and a date, plus a hidden
 * bar for rename, change color and delete. In writable mode, positions matter. Rows 0 and 1 and
 * the last row show no date, and the last row shows no count. A tap on the last row asks the
 * callback for the new-folder dialog, and a long press on any of these three rows is ignored. A
 * long press on any other row sets selectedPosition and shows that row's edit bar. Every tap
 * clears the selection before dispatching to DocumentsFoldersPhoneCallback. In read-only mode
 * every row shows its count, no date, and opens on tap.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.DocumentItem;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsFoldersPhoneCallback;

import java.util.ArrayList;

public class DocumentsFoldersPhoneAdapter extends ArrayAdapter<DocumentItem> {

    private Context context;
    private int resource;
    private ArrayList<DocumentItem> data;
    /**
     * Row whose edit bar is shown, or -1 for none. setSelectedPosition does not refresh, so
     * callers call notifyDataSetChanged themselves.
     */
    private int selectedPosition = -1;
    private DocumentsFoldersPhoneCallback callback;
    private boolean isReadOnly;
    
    public DocumentsFoldersPhoneAdapter(Context c, int layoutResourceId, ArrayList<DocumentItem> data, DocumentsFoldersPhoneCallback callback) {
        super(c, layoutResourceId, data);
        context = c;
        resource = layoutResourceId;
        this.data = data;
        this.callback = callback;
    }
    
    /**
     * Nothing is refreshed here, so the new mode applies as rows are next bound.
     */
    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DocumentItem item = data.get(position);
        
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.folderName.setText(item .getFolderName());
        holder.folderImage.setImageDrawable(item.getFolderImage());

        // Example with five writable rows: rows 0 and 1 show only the count, rows 2 and 3 show
        // count and date, and row 4 shows neither. With one row, position 0 is also the last row
        // and still shows its count.
        if (isReadOnly) {
            
            holder.numFiles.setVisibility(View.VISIBLE);
            holder.dateTime.setVisibility(View.GONE);
            
            holder.numFiles.setText(item.getNumFiles() + " " + context.getString(R.string.files));
            
        } else if (position == data.size() - 1 || position == 0 || position == 1) {
            
            if (position == 0 || position == 1) {
                holder.numFiles.setVisibility(View.VISIBLE);
                holder.dateTime.setVisibility(View.GONE);
                holder.numFiles.setText(item.getNumFiles() + " " + context.getString(R.string.files));
            } else {
                holder.numFiles.setVisibility(View.GONE);
                holder.dateTime.setVisibility(View.GONE);
            }
            
        } else {
            holder.numFiles.setVisibility(View.VISIBLE);
            holder.dateTime.setVisibility(View.VISIBLE);
            holder.numFiles.setText(item.getNumFiles() + " " + context.getString(R.string.files));
        }
           
        // The date text is set even when the view is hidden, so a recycled row never shows a stale
        // date later.
        holder.dateTime.setText(item.getDateTime());
        // GONE collapses the edit bar, so unselected rows take no space for it.
        holder.manipulatorLayout.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);

        View.OnClickListener folderClickListener = new View.OnClickListener() {
    
            @Override
            public void onClick(View view) {
                // The selection is cleared first. Only the open branch refreshes here, so for the
                // other actions the bar disappears on the next rebind.
                setSelectedPosition(-1);
                switch (view.getId()) {
                    case R.id.rename:
                        // Folder names are read from data when the click happens, at the position
                        // this row was bound to.
                        callback.rename(data.get(position).getFolderName());
                        break;
                    case R.id.change_folder_color:
                        callback.changeFolderColor(data.get(position).getFolderName());
                        break;
                    case R.id.delete:
                        callback.delete(data.get(position).getFolderName());
                        break;
                    default:
                        
                        // In writable mode the last row acts as the "new folder" entry instead of
                        // a folder.
                        if (isReadOnly || getCount() - 1 != position) {
                            notifyDataSetChanged();
                            callback.onItemClickAction(data.get(position).getFolderName());
                        } else {
                            callback.showNewFolderDialog();
                        }
                }
            }
        };
        
        convertView.setOnClickListener(folderClickListener);
    
        // The edit icons get listeners only in writable mode, and only then can a long press show
        // them.
        if (!isReadOnly) {
            
            holder.rename.setOnClickListener(folderClickListener);
            holder.changeFolderColor.setOnClickListener(folderClickListener);
            holder.delete.setOnClickListener(folderClickListener);
            
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Rows 0 and 1 and the last row cannot be edited. Returning false leaves the
                    // press unconsumed.
                    if (position == 0 || position == 1 || getCount() - 1 == position) {
                        return false;
                    }
                    
                    setSelectedPosition(position);
                    // setSelectedPosition does not refresh, so the list is rebound here to show
                    // the bar.
                    notifyDataSetChanged();
                    return true;
                }
            });   
        
        } else {
            // A recycled row may still hold the listener of a writable bind.
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Caches the row's view lookups and stores itself as the row's tag for recycled rows.
     */
    private static class ViewHolder {

        TextView folderName;
        TextView dateTime;
        TextView numFiles;
        ImageView folderImage;
        RelativeLayout manipulatorLayout;
        ImageView rename;
        ImageView changeFolderColor;
        ImageView delete;

        ViewHolder(View convertView) {
            folderName = (TextView) convertView.findViewById(R.id.folderName);
            dateTime = (TextView) convertView.findViewById(R.id.dateTime);
            numFiles = (TextView) convertView.findViewById(R.id.numFiles);
            folderImage = (ImageView) convertView.findViewById(R.id.folderImage);
            manipulatorLayout = (RelativeLayout) convertView.findViewById(R.id.manipulatorLayout);
            rename = (ImageView) convertView.findViewById(R.id.rename);
            changeFolderColor = (ImageView) convertView.findViewById(R.id.change_folder_color);
            delete = (ImageView) convertView.findViewById(R.id.delete);
            
            convertView.setTag(this);
        }
    }

}
