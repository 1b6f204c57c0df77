/*
 * Lists the file names carried by a list of IntentFileData, one row per entry, each with the same
 * thumbnail drawable at its left. The list is kept in this class's own field and is not given to
 * ArrayAdapter, so getCount and getView both read from that field. Row views are recycled through
 * a ViewHolder stored in each view's tag.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.IntentFileData;

import java.util.List;

public class ImportAdapter extends ArrayAdapter<IntentFileData> {
	Context context;
	List<IntentFileData> intentFileDataList;
	/**
	 * Holds -1 when no row is selected; a tap on any row puts it back to -1 and refreshes the
	 * list.
	 */
	int selectedPosition = -1;

	@Override
	public int getCount() {
		// The super constructor receives no list, so the count has to come from the adapter's own
		// field.
		return intentFileDataList.size();
	}

	public ImportAdapter(Context context, int resourceId,
			List<IntentFileData> intentFileDatalist) {
		super(context, resourceId);
		this.intentFileDataList = intentFileDatalist;
		this.context = context;
	}

	// private view holder class
	private static class ViewHolder {
		TextView textView;

		ViewHolder(View v) {
			textView = (TextView) v.findViewById(R.id.importItemName);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row layout is always import_file_item; the resourceId given to the constructor
			// only reaches the base class.
			convertView = vi.inflate(R.layout.import_file_item, null);
			// Use our ViewHolder pattern and optimize the ListView.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(intentFileDataList.get(position).getFileName());
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(
				Funcs.getDrawable(context, R.drawable.ic_thumbnail), null,
				null, null);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = -1;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
