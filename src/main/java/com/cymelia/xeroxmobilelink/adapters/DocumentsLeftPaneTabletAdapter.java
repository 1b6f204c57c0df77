/*
 * Shows the folder list of the tablet left pane. Each row has an icon and a name, and the selected
 * row uses its open-folder icon when it has one and a bold name. A tap asks DocumentsCallback for
 * the new-folder dialog when the row's name equals the add_new string. Otherwise it updates the
 * header and file list for that folder and selects it. A long press on any row except 0, 1 and the
 * last starts FolderManipulationDialog for a result. setDocumentsCallback has to be called before
 * the first tap, because the tap listener calls documentsCallback directly.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.DocumentItem;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsCallback;
import com.cymelia.xeroxmobilelink.dialogs.FolderManipulationDialog;

import java.util.ArrayList;

public class DocumentsLeftPaneTabletAdapter extends ArrayAdapter<DocumentItem> {
    
    private Context context;
    private int resource;
    private ArrayList<DocumentItem> data;
    /**
     * Shared by getView and the tap listener, and reassigned on every bind. The listeners act on
     * the captured folderName instead.
     */
    private DocumentItem item;
    private DocumentsCallback documentsCallback;
    /**
     * Row drawn as selected, or -1 for none.
     */
    private int selectedPosition = -1;
    
    public DocumentsLeftPaneTabletAdapter(Context context, int layoutResourceId, ArrayList<DocumentItem> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.resource = layoutResourceId;
        this.data = data;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            
        item = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = ((Activity)
                    context).getLayoutInflater().inflate(resource,
                    parent, false);
    
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Rows without an open-folder image keep the normal image even when selected.
        if (item.getFolderImageOpen() != null) {
            Drawable image = position == selectedPosition ? 
                item.getFolderImageOpen()
                : item.getFolderImage();
                
            holder.image.setImageDrawable(image);
        } else {
            holder.image.setImageDrawable(item.getFolderImage());
        }
        
        holder.text.setText(item.getFolderName());
        // The typeface is set on every bind, so a recycled row loses bold when it is no longer
        // selected.
        holder.text.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        
        // Captured when the row is bound, so the listeners act on the folder shown in this row.
        final String folderName = item.getFolderName();
        
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                item = data.get(position);
                System.out.println("holder.text.getText(): " + folderName);
                // The add-new row is recognized by comparing its name with the add_new string, not
                // by its position.
                if (folderName.equals(context.getResources().getString(R.string.add_new))) {
                    documentsCallback.showNewFolderDialog();
                } else {
                    documentsCallback.updateHeader(folderName);
                    documentsCallback.updateFileList(folderName);
                    // setSelectedFolder refreshes the list, so the open icon and bold text move to
                    // this row.
                    setSelectedFolder(position);
                }
            }
        });
        
        holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                
                // Rows 0 and 1 and the last row cannot be edited. Returning false leaves the press
                // unconsumed.
                if (position == 0 ||
                        position == 1 ||
                        (getCount() - 1) == position) {
                    return false;
                }
                
                // The folder name and position travel as the FOLDER_NAME and POSITION extras. The
                // result comes back to the hosting Activity under the request code given below.
                Intent intent = new Intent(context, FolderManipulationDialog.class);
                intent.putExtra("FOLDER_NAME", folderName);
                intent.putExtra("POSITION", position);
    
                ((Activity) context).startActivityForResult(intent, 6);
                
                return true;
            }
        });
    
        return convertView;
    }
    
    /**
     * Refreshes at once, so the icon and bold text follow the new selection.
     */
    public void setSelectedFolder(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
    
    public void setDocumentsCallback(DocumentsCallback documentsCallback) {
        this.documentsCallback = documentsCallback;
    }

    /**
     * Caches the three row views and stores itself as the row's tag for recycled rows.
     */
    private class ViewHolder {
        
        ImageView image;
        TextView text;
        RelativeLayout mainLayout;
        
        ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.image);
            text = (TextView) convertView.findViewById(R.id.text);
            mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
            
            convertView.setTag(this);
        }
    }
}
