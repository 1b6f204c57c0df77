/*
 * Shows local folders as rows with a name and an icon, and reports a tapped row to a
 * LocalFolderCallback. getView reuses a recycled row view but builds a new holder and looks up the
 * child views again on each call. The click listener reads the folder name from that holder at tap
 * time and sends it as both name arguments, along with the item's color. setCallBack has to run
 * before the first tap, because the listener reads the callback field only when a row is clicked.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.LocalFolderItem;
import com.cymelia.xeroxmobilelink.callbacks.LocalFolderCallback;

import java.util.ArrayList;

public class LocalFolderAdapter extends ArrayAdapter<LocalFolderItem> {
	LocalFolderCallback callback;
	Context context;
	int layoutResourceId;
	ArrayList<LocalFolderItem> data;

	public LocalFolderAdapter(Context context, int layoutResourceId,
			ArrayList<LocalFolderItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	private class ViewHolder {
		LinearLayout mainLayout;
		TextView folderName;
		ImageView folderColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new holder is made on every call and never stored in the view's tag, so it lives only
		// as long as the listener that captures it.
		final ViewHolder holder = new ViewHolder();
		final LocalFolderItem item = data.get(position);

		// The context passed to the constructor must be an Activity for this cast to work.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(layoutResourceId, parent, false);
		}

		holder.mainLayout = (LinearLayout) convertView
				.findViewById(R.id.mainLayout);
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// folderName is assigned only after this listener is set, which is fine because
				// the listener reads it when the click happens and not when it is attached.
				callback.updateFolderName(holder.folderName.getText()
						.toString(), holder.folderName.getText().toString(),
						item.getColor());
			}
		});

		holder.folderName = (TextView) convertView
				.findViewById(R.id.folderName);
		holder.folderName.setText(item.getFolderName());
		holder.folderColor = (ImageView) convertView
				.findViewById(R.id.folderColor);
		holder.folderColor.setImageDrawable(item.getFolderIcon());
		return convertView;
	}

	public void setCallBack(LocalFolderCallback callback) {
		this.callback = callback;
	}

}
