/*
 * Lets the user enter a folder name, either to create a folder or, when a NAME extra is given, to
 * rename one. loadFolderNames first collects every taken name: a reserved label plus all existing
 * folders. The default name and the live validation both check input against that list. Save
 * returns the trimmed name under NAME, and in rename mode also returns OLD_NAME.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.util.ArrayList;

public class NewDocumentFolderDialog extends Activity {

	private Button saveBtn, cancelBtn;
	private EditText newNameTxt;
    private TextView errorPlaceHolder, newDocumentHeader;
	/**
	 * Taken names, checked with exact, case-sensitive contains.
	 */
	private ArrayList<String> folderNames = new ArrayList<String>();
	/**
	 * A non-null value selects rename mode.
	 */
	private String folderName = null;

    String TAG = "[" + NewDocumentFolderDialog.class.getSimpleName() + "]";

	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_new_document_folder);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			folderName = bundle.getString("NAME", null);
            Log.d(TAG, folderName);
		}
		
		// Read folder names 
		loadFolderNames();
		
		// This must follow loadFolderNames, because generateFolderName and the text watcher both
		// read folderNames.
		initializeControls();
		
		setListeners();
	}
	
	void initializeControls(){
		saveBtn = (Button) findViewById(R.id.saveBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		newNameTxt = (EditText) findViewById(R.id.newNameTxt);
		errorPlaceHolder = (TextView) findViewById(R.id.folderNameErrorPlaceHolder);
		newDocumentHeader = (TextView) findViewById(R.id.newDocument);
				
		if (folderName != null) {
			newDocumentHeader.setText(R.string.change_folder_name);
			newNameTxt.setText(folderName);
			
			// The name is set before the watcher is attached, so validation doesn't run for it.
			// Save is disabled by hand here, because the unchanged name is already in folderNames.
			saveBtn.setEnabled(false);
			saveBtn.setTextColor(Funcs.getColor(NewDocumentFolderDialog.this, R.color.dark_gray));
		} else {
			// Create a valid default folder name
			newNameTxt.setText(generateFolderName());
		}

        newNameTxt.setFilters(Funcs.textFilter(this, 32));
		
		newNameTxt.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence input, int start,
					int before, int count) {

				// Ensure that name isn't in use
				String nameAttempt = input.toString().trim();

				if (folderNames.contains(nameAttempt) || nameAttempt.length() == 0) {
					saveBtn.setEnabled(false);
					saveBtn.setTextColor(Funcs.getColor(NewDocumentFolderDialog.this, R.color.dark_gray));
					errorPlaceHolder.setVisibility(View.VISIBLE);


					// An empty name and a duplicate name get different error messages.
					if (nameAttempt.length() != 0) {
						errorPlaceHolder.setText(R.string.folder_name_exists);
					} else {
						errorPlaceHolder.setText(R.string.invalid_name_field);
					}
				} else {
					saveBtn.setEnabled(true);
					saveBtn.setTextColor(Funcs.getColor(NewDocumentFolderDialog.this, R.color.dark_blue));
					errorPlaceHolder.setVisibility(View.GONE);		
				}
			}
		});
	}
	
	void setListeners(){
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent();
				intent.putExtra("NAME", newNameTxt.getText().toString().trim());
				
				if (folderName != null) {
					// OLD_NAME is sent only in rename mode.
					intent.putExtra("OLD_NAME", folderName);
				}
				
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
	}
	
	/**
	 * Appends an increasing counter until the name is free. For example, if base and "base (1)"
	 * are taken, it returns "base (2)".
	 */
	private String generateFolderName() {
		int counter = 1;
		String baseName = Funcs.getString(this, R.string.new_folder);
		String generatedName = baseName;
		
		while (folderNames.contains(generatedName)) {
			generatedName = baseName + " (" + counter + ")";
			counter++;
		}
		
		return generatedName;
	}

	private void loadFolderNames() {
		// Clearing first means calling this again doesn't pile up duplicate entries.
		folderNames.clear();
		
		// Reserved names
		folderNames.add(Funcs.getString(this, R.string.all_documents));

		FileOperationManager foManager = new FileOperationManager(this);
		
		for(FolderData fd : foManager.getFolderDisplayList()){
			folderNames.add(fd.getFolderName());	
		}
	}
}
