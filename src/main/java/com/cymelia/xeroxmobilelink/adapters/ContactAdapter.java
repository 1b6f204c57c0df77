/*
 * Binds a list of contacts to rows that show each contact's name and photo. A contact with no
 * photo URI gets a generic contact icon.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.ContactItem;

import java.util.ArrayList;

public class ContactAdapter extends ArrayAdapter<ContactItem> {

    private Context context;
    private int resource;
    private ArrayList<ContactItem> data = null;
    private ContactItem item;

    /**
     * The context must be an Activity, because getView casts it to inflate rows. The layout must
     * contain views with the ids name and image.
     */
    public ContactAdapter(Context context, int layoutResourceId, ArrayList<ContactItem> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.resource = layoutResourceId;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list given to the constructor.
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // A recycled row is reused as is; the name and image are both set again below, so nothing
        // from its earlier contact stays.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
        }
        item = data.get(position);

        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.name.setText(item.getContactName());

        holder.image = (ImageView) convertView.findViewById(R.id.image);

        // A null URI selects the bundled generic icon; any other value is parsed and loaded by the
        // ImageView itself.
        if (item.getPhotoURI() != null) {
            holder.image.setImageURI(Uri.parse(item.getPhotoURI()));
        } else {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_generic));
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView name;
    }
}
