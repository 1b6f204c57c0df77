/*
 * Lists Folder objects by name, with an icon chosen by folder type. Tapping a row passes its
 * Folder to the callback through setFolder. Tapping the row's select icon passes the same Folder
 * through setDestinationFolder. setCallback must be called before any tap, since both listeners
 * use the callback without a null check. The two constructors differ only in whether a drawable
 * for type-1 folders is supplied.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.callbacks.CloudFolderCallback;
import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;

import java.util.ArrayList;

public class CloudFolderObjectAdapter extends ArrayAdapter<Folder> {
    private final Context context;
    private final int resource;
    private final ArrayList<Folder> data;
    private CloudFolderCallback callback;
    /**
     * Only the four-argument constructor sets it. With the three-argument
     * constructor it stays null, and type-1 folders show no icon.
     */
    private Drawable folderIcon;

    public CloudFolderObjectAdapter(Context context, int resource, ArrayList<Folder> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data = data;
        Log.d("evernote_logarray", "" + data.size() + "   ");
    }

    public CloudFolderObjectAdapter(Context context, int resource, ArrayList<Folder> data, Drawable folderIcon) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.folderIcon = folderIcon;
        this.data = data;
        Log.d("evernote_logarray", "" + data.size() + "   ");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the listeners can capture it; a new holder on each call, never stored as the
        // tag.
        final ViewHolder holder = new ViewHolder();
        final String item = data.get(position).getName();

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);
        }

        holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
        // The listener captures position and looks up data at tap time, so it reports whatever
        // Folder sits at that index when tapped.
        holder.mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedFolderName = holder.folderName.getText().toString();
                callback.setFolder(data.get(position));
            }
        });

        holder.folderName = (TextView) convertView.findViewById(R.id.folderName);
        holder.folderName.setText(item);
        holder.folderIcon = (ImageView) convertView.findViewById(R.id.leftFolder);
        // folder type 1 uses the drawable passed in; all others get the Evernote Business icon
        if (data.get(position).getFolder_type() == 1) {
            // With the three-argument constructor this drawable is null and the icon is cleared.
            holder.folderIcon.setImageDrawable(folderIcon);
        } else {
            holder.folderIcon.setImageDrawable(Funcs.getDrawable(context, R.drawable.ic_wf_scanto_evernote_business));
        }
        holder.selectFolder = (ImageView) convertView.findViewById(R.id.selectFolder);
        // Separate from the row tap: this reports the same Folder through setDestinationFolder
        // instead of setFolder.
        holder.selectFolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setDestinationFolder(data.get(position));
            }
        });
        return convertView;

    }

    private class ViewHolder {
        RelativeLayout mainLayout;
        TextView folderName;
        ImageView selectFolder;
        ImageView folderIcon;
    }

    /**
     * Needed before any tap, since both listeners call it directly.
     */
    public void setCallback(CloudFolderCallback callback) {
        this.callback = callback;
    }
}
