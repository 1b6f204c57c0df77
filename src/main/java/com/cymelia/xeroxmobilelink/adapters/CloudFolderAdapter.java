/*
 * Lists folder names as plain strings. Tapping a row reports its name to the CloudFolderCallback,
 * after first clearing any folder object with setFolder(null). The select icon's listener does
 * nothing. setCallback must be called before any row is tapped, since the listener uses the
 * callback without a null check.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.callbacks.CloudFolderCallback;

import java.util.ArrayList;

public class CloudFolderAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final int resource;
    private final ArrayList<String> data;
    private CloudFolderCallback callback;


    public CloudFolderAdapter(Context context, int resource, ArrayList<String> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder on every call, captured by the row listener; that listener reads
        // folderName at tap time, after getView has filled it below.
        ViewHolder holder = new ViewHolder();
        final String item = data.get(position);

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);
        }

        holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
        holder.mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the text on screen, which was set from this row's item.
                String selectedFolderName = holder.folderName.getText().toString();
                // Clears any folder object first, so the callback works from the name alone.
                callback.setFolder(null);
                callback.setSelectedFolder(selectedFolderName);
            }
        });

        holder.folderName = (TextView) convertView.findViewById(R.id.folderName);
        holder.folderName.setText(item);

        holder.selectFolder = (ImageView) convertView.findViewById(R.id.selectFolder);
        holder.selectFolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;

    }

    /**
     * Not stored as a tag; each bind looks the views up again.
     */
    private class ViewHolder {
        LinearLayout mainLayout;
        TextView folderName;
        ImageView selectFolder;
    }

    public void setCallback(CloudFolderCallback callback) {
        this.callback = callback;
    }
}
