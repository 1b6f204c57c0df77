/*
 * Shows log entries as rows, filling each row's description and action text from the LogItem at
 * that position. Recycled row views are reused, but the child views are looked up again on every
 * call.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.LogItem;

import java.util.ArrayList;

public class LogAdapter extends ArrayAdapter<LogItem> {
	Context context;
	int layoutResourceId;
	ArrayList<LogItem> data;

	public LogAdapter(Context context, int layoutResourceId,
			ArrayList<LogItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	private class ViewHolder {
		TextView description;
		TextView action;
		View status;
		boolean isGreen;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LogItem item = data.get(position);
		// The holder is never put into the view's tag, so it only groups this call's lookups.
		ViewHolder holder = new ViewHolder();

		// The context given to the constructor must be an Activity for this cast to succeed.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(layoutResourceId, parent, false);
		}

		holder.description = (TextView) convertView
				.findViewById(R.id.description);
		holder.description.setText(item.getDescription());
		holder.action = (TextView) convertView.findViewById(R.id.action);
		holder.action.setText(item.getAction());

		return convertView;
	}

}
