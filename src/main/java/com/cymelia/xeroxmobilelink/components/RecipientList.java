/*
 * Shows an editable vertical list of email or fax recipients, with one row per entry of data plus
 * a trailing blank row for new input, capped at 20 rows. refreshView rebuilds every row from data.
 * addContact inflates a filled row, and addBlankContact inflates an empty one and appends a fresh
 * ContactItem, so child i always edits data entry i. Text watchers write each row's edits back
 * into data at that row's index, and once the last entry gains an address another blank row is
 * appended. The host Callback is asked to pick a contact when a row's icon is tapped, and
 * getRecipients returns only the non-empty entries.
 */
package com.cymelia.xeroxmobilelink.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.ContactItem;

import java.util.ArrayList;

public class RecipientList extends LinearLayout {
    /**
     * Counts child rows, the blank input row included, so at most 20 rows exist at once.
     */
    private static final int MAX_RECIPIENTS_ALLOWED = 20;
    /**
     * Kept parallel to the child views: entry i is the model for row i, and the trailing blank row
     * owns its own empty ContactItem at the end.
     */
    private ArrayList<ContactItem> data;
    private Context mContext;
    private Callback callback;
    private TextView tvContactAddress;
    // 1 = email recipients, 2 = fax recipients
    private int host;

    /**
     * Without attrs host stays 0, so rows get neither the email nor the fax hint and input setup.
     */
    public RecipientList(Context context) {
        super(context);
        data = new ArrayList<>();
        init(context, null);
    }

    public RecipientList(Context context, AttributeSet attrs) {
        super(context, attrs);
        data = new ArrayList<>();
        init(context, attrs);
    }

    public RecipientList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        data = new ArrayList<>();
        init(context, attrs);
    }

     /**
     * Sets Call Backs
     * @param callback Call Backs
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Get Recipients
     * @return Recipients
     */
    public ArrayList<ContactItem> getRecipients() {

        // A fresh list is returned, so callers can change it without affecting data.
        ArrayList<ContactItem> recipients = new ArrayList<>();

        for (ContactItem contactItem : data) {

            // Only entries with no id and an empty address are left out, so a picked contact with
            // an id but no address is still returned, while a typed name with no address is
            // dropped.
            boolean isEmptyContact = isEmptyContact(contactItem);
            Log.d("REC_LIST", "isEmptyContact : " +contactItem.getContactAddress()+  " = " +isEmptyContact);
            if (!isEmptyContact) {
                recipients.add(contactItem);
            }
        }

        return recipients;
    }

     /**
     * Sets Recipients
     * @param contacts Contacts
     */
    public void setRecipients(ArrayList<ContactItem> contacts) {
        // The given items are copied into data; the caller's list itself is not kept.
        data.clear();
        data.addAll(contacts);

        refreshView();
    }

    private void init(Context context, AttributeSet attrs) {

        mContext = context;

        if (attrs != null) {
            // Reads the hostMode attribute from the layout XML; recycle releases the TypedArray
            // and must come after the read.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RecipientList, 0, 0);
            // The mode defaults to 1 (email) when unset.
            host = a.getInt(R.styleable.RecipientList_hostMode, 1);
            a.recycle();
        }



        // Data is still empty here, so the initial build produces a single blank row.
        refreshView();
    }

    /**
     * Rebuilds every row from data. Entries that are null or have an empty address are dropped
     * from data and get no row; then a blank row is appended if the cap allows.
     */
    private void refreshView() {
        // Taken before clearing so the callback below fires only when the rebuilt list has more
        // rows than before.
        int oldChildCount = getChildCount();
        Log.d("REC_LIST", "refreshView -> data size : " + data.size());
        Log.d("REC_LIST", "refreshView -> child count (before clear) : " + getChildCount());
        // Every row is dropped and recreated, so listeners from old rows never run against the new
        // indices.
        removeAllViews();
        invalidate();
        Log.d("REC_LIST", "refreshView -> child count (after clear) : " + getChildCount());


        if (data != null && !data.isEmpty()) {

            for (int index = 0; index < data.size(); index++) {

                // Blank-row entries left in data have empty addresses, so they are removed here
                // and a single new blank row is appended after the loop. Because skipped entries
                // get no row, the child index passed to addContact still equals the data index.
                if (data.get(index) != null && !TextUtils.isEmpty(data.get(index).getContactAddress())) {
                    addContact(index, data.get(index));
                } else {
                    data.remove(index);
                    // Steps back so the entry that shifted into this index is checked next.
                    // Example: with [A, blank, B], removing index 1 moves B to 1, index drops to
                    // 0, and the loop's increment checks B at 1.
                    index--;
                }
            }

            // With 20 filled rows no blank row is added, so no new recipient can be typed until
            // one is removed.
            if (getChildCount() < MAX_RECIPIENTS_ALLOWED) {
                addBlankContact(getChildCount());
            }
        } else {
            // Empty data still yields one blank row at index 0, which also appends its ContactItem
            // to data.
            addBlankContact(0);
        }


        int newChildCount = getChildCount();
        // Example: one blank row before and, after a contact is set, one filled plus one blank row
        // makes 2 > 1, so the host is told. A removal shrinks the count and stays silent.
        if(newChildCount > oldChildCount){
            if (callback != null) {
                if (callback != null) {
                    callback.onNewContcatAdded();
                }
            }
        }
    }

    private void addContact(final int position, ContactItem contact) {

        Log.d("REC_LIST", "addContact -> position : " + position);

        // The context must be an Activity because rows are inflated through its layout inflater;
        // the row is built without a parent and attached by addView at the end.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_recipient, null, false);

        TextView tvContactName = (TextView) view.findViewById(R.id.contactName);
        TextView tvContactAddress = (TextView) view.findViewById(R.id.contactAddress);
        ImageView ivAdd = (ImageView) view.findViewById(R.id.addContact);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.deleteContact);

        tvContactName.setText(contact.getContactName());

        tvContactAddress.setText(contact.getContactAddress());

        // Email mode gets the email keyboard type; fax mode gets the input filter from Funcs
        // instead. Any other mode gets neither.
        if (host == 1) {
            tvContactAddress.setHint(R.string.email);
            tvContactAddress.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        } else if (host == 2) {
            tvContactAddress.setHint(R.string.fax);
            tvContactAddress.setFilters(Funcs.getFaxInputFilter(mContext));
        }

        if (TextUtils.isEmpty(contact.getContactName()) && TextUtils.isEmpty(contact.getContactAddress())) {
            ivAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_contacts));
            ivDelete.setVisibility(GONE);
        } else {

            // The stored photo is a URI string parsed here; without one the generic contact icon
            // is shown.
            if (contact.getPhotoURI() != null) {
                ivAdd.setImageURI(Uri.parse(contact.getPhotoURI()));
            } else {
                ivAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_contact_generic));
            }

            ivDelete.setVisibility(VISIBLE);
        }

        // The icon asks the host to choose a contact for this row's index; addRecipient(position,
        // contact) is how a chosen contact replaces the entry at that index.
        ivAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.addContact(position);
                }
            }
        });

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the index captured when this row was built, which matches data because
                // every change that shifts entries goes through refreshView.
                removeRecipient(position);
            }
        });

        tvContactName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name edits are written straight into the model at this row's index.
                data.get(position).setContactName(s.toString());
            }
        });

        tvContactAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("REC_LIST", "addContact => tvContactFax - afterTextChanged : " + s.toString());
                // Filled rows store any typed address without the format checks used on blank
                // rows.
                data.get(position).setContactAddress(s.toString());
                changeBlankContact(position);

                // If the last data entry now has an address, a new blank row is appended so there
                // is always somewhere to type the next recipient.
                ContactItem contact = data.get(data.size() - 1);
                if (!isEmptyContact(contact)) {
                    addBlankContact(data.size());
                }
            }
        });

        addView(view, position);

    }


    private void addBlankContact(final int position) {

        // Silently does nothing at the 20-row cap, so data gains no entry either.
        if (getChildCount() >= MAX_RECIPIENTS_ALLOWED) {
            return;
        }

        Log.d("REC_LIST", "addBlankContact -> position : " + position);

        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_recipient, null, false);

        ImageView ivAdd = (ImageView) view.findViewById(R.id.addContact);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.deleteContact);

        // The picker request carries the index this blank row will occupy.
        ivAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.addContact(position);
                }
            }
        });

        // The delete icon stays hidden until accepted text turns this row into a recipient through
        // changeBlankContact.
        ivDelete.setVisibility(GONE);

        final TextView tvContactName = (TextView) view.findViewById(R.id.contactName);
        tvContactName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("REC_LIST", "afterTextChanged : " + s.toString());
                data.get(position).setContactName(s.toString());
            }
        });

        final TextView tvContactAddress = (TextView) view.findViewById(R.id.contactAddress);
        if (host == 1) {
            tvContactAddress.setHint(R.string.email);
            tvContactAddress.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        } else if (host == 2) {
            tvContactAddress.setHint(R.string.fax);
            tvContactAddress.setFilters(Funcs.getFaxInputFilter(mContext));

        }
        tvContactAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().isEmpty() && (host == 2 || s.toString().contains("@")
                        && s.toString().indexOf("@") == s.toString().lastIndexOf("@")
                        && s.toString().contains(".") && !s.toString().endsWith("@")
                        && !s.toString().endsWith(".") && !s.toString().contains(" ")
                        && validateEmail(s.toString()))) {

                    tvContactAddress.setError(null);
                    // Only accepted text reaches data; rejected text clears the stored
                    // address.
                    data.get(position).setContactAddress(s.toString());
                    changeBlankContact(position);

                    ContactItem contact = data.get(data.size() - 1);
                    if (!isEmptyContact(contact)) {
                        addBlankContact(data.size());
                    }

                } else if (s.toString().isEmpty()) {
                    // Emptied text clears the error and the stored address.
                    tvContactAddress.setError(null);
                    data.get(position).setContactAddress("");
                } else {
                    // The error is shown on the field, and clearing the address keeps invalid text
                    // out of getRecipients.
                    tvContactAddress.setError("$#$ Invalid email format.");
                    data.get(position).setContactAddress("");
                }
            }
        });

        // The row is always appended at the end; the position argument is used only by the
        // listeners above.
        addView(view);
        // Added after the view so that data size keeps matching the child count, which refreshView
        // and changeBlankContact rely on.
        data.add(new ContactItem());
    }

    private void changeBlankContact(final int position) {
        // Relies on child index equal to data index, which refreshView and addBlankContact keep.
        View view = getChildAt(position);

        ImageView ivAdd = (ImageView) view.findViewById(R.id.addContact);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.deleteContact);

        ivAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_contact_generic));
        // The delete listener is bound here because blank rows are built without one.
        ivDelete.setVisibility(VISIBLE);

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeRecipient(position);
            }
        });
    }

    
    public void addRecipient(int position, ContactItem contact) {

        if(host == 2){
            // In fax mode every space is stripped from the address, so "555 123" becomes "555123";
            // the contact must have a non-null address here.
            String modifiedAdress = contact.getContactAddress().replaceAll(" ", "");
            contact.setContactAddress(modifiedAdress);
        }

        // Replaces the entry at position, usually the blank row's index, instead of inserting;
        // refreshView then rebuilds and appends a new blank row.
        data.set(position, contact);
        refreshView();
    }

    public void removeRecipient(int position) {
        ContactItem contact = data.get(data.size() - 1);
        // The trailing blank entry is taken out before the entry at position is removed by index,
        // which shifts later entries down by one; refreshView then rebuilds all rows and appends a
        // fresh blank.
        if (isEmptyContact(contact)) {
            data.remove(contact);
        }
        data.remove(position);
        refreshView();
    }

    private boolean isEmptyContact(ContactItem contact) {
        // An entry with any id never counts as empty, whatever its address; the name is never
        // checked.
        if (contact.getId() == null) {
            if (TextUtils.isEmpty(contact.getContactAddress())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

  
    private boolean validateEmail(String email) {
        Log.e("EMAIL_VALIDATION", "validateEmail: " + email);
        return true;
    }

    /**
     * Implemented by the screen hosting the list: addContact gets the row index to fill, and
     * onNewContcatAdded is called after a rebuild that added rows.
     */
    public interface Callback {
        void addContact(int position);
        void onNewContcatAdded();
    }
}
