/*
 * Lists folders as targets, each row showing an icon, a name, a file count and a date, and passes
 * the tapped folder's name to manipulateTo.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.DocumentItem;

import java.util.ArrayList;

public class DocumentsManipulationFoldersAdapter extends ArrayAdapter<DocumentItem> {
    
    Context context;
    int resource;
    ArrayList<DocumentItem> documentItems;
    
    public DocumentsManipulationFoldersAdapter(Context context, int layoutResourceId, ArrayList<DocumentItem> documentItems) {
        super(context, layoutResourceId, documentItems);
        this.documentItems = documentItems;
        this.context = context;
        this.resource = layoutResourceId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Final so the tap listener captures the folder bound to this row.
        final DocumentItem item = documentItems.get(position);
        ViewHolder viewHolder;
        // The holder's views are looked up once per inflated row and kept in the tag. Recycled
        // rows reuse them.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
            
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.documentManipulationFolderIcon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.documentManipulationFolderTitle);
            viewHolder.count = (TextView) convertView.findViewById(R.id.documentManipulationFoldersCount);
            viewHolder.date = (TextView) convertView.findViewById(R.id.documentManipulationFolderDate);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.image.setImageDrawable(item.getFolderImage());
        viewHolder.title.setText(item.getFolderName());
        viewHolder.count.setText(item.getNumFiles());
        viewHolder.date.setText(item.getDateTime());
        
        // A new listener is set on every bind and replaces the one from the row's earlier use, so
        // a tap always refers to the folder now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manipulateTo(item.getFolderName());
            }
        });
        
        return convertView;
    }
    
    /**
     * Views of one row, filled when the row is inflated.
     */
    private class ViewHolder {
        ImageView image;
        TextView title;
        TextView count;
        TextView date;
    }
    
    public void manipulateTo(String newFolderName) {
        
    }

}
