/*
 * Offers a list of local folders to choose from. An Inbox entry always comes first, followed by
 * each stored folder with its colour icon, skipping any stored folder named like the inbox.
 * LocalFolderAdapter reports a choice through the LocalFolderCallback method, which returns the
 * values as RESULT_OK extras and closes the dialog.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.accessoryfunctions.FolderUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.LocalFolderAdapter;
import com.cymelia.xeroxmobilelink.adts.LocalFolderItem;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.callbacks.LocalFolderCallback;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.util.ArrayList;

public class SelectLocalFolderDialog extends Activity implements LocalFolderCallback {

	private ListView list;
	private Context context = this;
	private FileOperationManager fileOperationManager;
	private ArrayList<LocalFolderItem> values;
	private LocalFolderAdapter adapter;
    private int position, screenSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_local_folder);

		initializeControls();
	}

	public void initializeControls() {

		fileOperationManager = new FileOperationManager(SelectLocalFolderDialog.this);
		ArrayList<FolderData> folders = (ArrayList<FolderData>) fileOperationManager.getFolderDisplayList();

		list = (ListView) this.findViewById(R.id.list);
		values = new ArrayList<LocalFolderItem>();

		// Add always visible default folder
        values.add(new LocalFolderItem(Funcs.getString(SelectLocalFolderDialog.this, R.string.inbox),
                context.getResources().getDrawable(R.drawable.ic_wf_folder_blue),
                ColorMapping.getGray()));

		for(FolderData folder : folders){
			// Comparing lowercased names keeps a stored folder such as "INBOX" from appearing a
			// second time.
			if (!folder.getFolderName().toLowerCase().equals(getResources().getString(R.string.inbox).toLowerCase()))
	        	values.add(new LocalFolderItem(folder.getFolderName(), FolderUtils.
	        			getFolderIcon(this, folder.getFolderColor()).getFolderImage(), folder.getFolderColor()));
		}

		adapter = new LocalFolderAdapter(this, R.layout.item_local_folder, values);
		// Without this callback, tapping a row would never reach updateFolderName.
		adapter.setCallBack(this);
		list.setAdapter(adapter);

		// The mask keeps only the screen-size bits of screenLayout.
		screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	@Override
	public void updateFolderName (String name, String folderName, String color){
		// The three arguments are passed through unchanged under NAME, RESULT and COLOR.
		Intent intent = new Intent();
		intent.putExtra("NAME", name);
		intent.putExtra("RESULT", folderName);
		intent.putExtra("COLOR", color);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
