/*
 * Acts as a small action menu for one folder, named by the FOLDER_NAME extra, offering rename,
 * recolour and delete. Rename and recolour each open a child dialog with request code 1 or 2.
 * onActivityResult applies the chosen change through FileOperationManager, then closes with result
 * code 3 (rename) or 2 (colour), echoing POSITION back to the caller. Delete asks for confirmation
 * first and returns RESULT_OK with POSITION. initializeControls must run before setListeners,
 * because the listeners use the buttons and folderName it fills in.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.WorkflowUtils;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

public class FolderManipulationDialog extends Activity {

	/**
	 * Created in initializeControls and shared by the result handler and the delete confirmation.
	 */
	FileOperationManager fileOperationManager;
	Button change, changeFolderColor, delete;
	
	/**
	 * folderName picks the folder every action works on; newName starts from the NEW_NAME extra
	 * and is replaced by the name a rename returns.
	 */
	String folderName, newName;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_folder_manipulation);

        setTitle(getString(R.string.folder_settings));

        // This order is required: setListeners calls methods on the buttons that
        // initializeControls looks up.
        initializeControls();
        setListeners();
	}

	public void initializeControls(){

		change = (Button)this.findViewById(R.id.edit);
		changeFolderColor = (Button)this.findViewById(R.id.change_folder_color);
		delete = (Button)this.findViewById(R.id.delete);

		folderName = getIntent().getStringExtra("FOLDER_NAME");
		newName = getIntent().getStringExtra("NEW_NAME");
		
		fileOperationManager = new FileOperationManager(FolderManipulationDialog.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 matches the rename launch in setListeners; NewDocumentFolderDialog
		// returns the trimmed new name under NAME.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// rename folder
			newName = data.getStringExtra("NAME");

			// Workflow destinations are renamed only when renameFolder reports success. Failures
			// there are printed and swallowed, so the caller still gets the result below.
			if (fileOperationManager.renameFolder(folderName, newName)) {
				try {
					WorkflowUtils.renameLocalFolderDestinations(FolderManipulationDialog.this, folderName, newName);
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}

			// Result code 3 tells the caller this was a rename, unlike 2 for a colour change and
			// RESULT_OK for a delete.
			Intent intent = new Intent();
			intent.putExtra("NEW_NAME", newName);
			// POSITION is copied from the launching intent, defaulting to -1, so the caller can
			// find the row to update.
			intent.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
			setResult(3, intent);
			finish();
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// The colour string from the picker is stored as it is and also passed back to the
			// caller unchanged.
			fileOperationManager.setFolderColor(folderName, data.getStringExtra("COLOR"));

			Intent intent = new Intent();
			intent.putExtra("FOLDER_NAME", folderName);
			intent.putExtra("COLOR", data.getStringExtra("COLOR"));
			intent.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
			setResult(2, intent);
			finish();
		} else {
			// A cancelled child dialog or an unknown request closes the menu without setting a
			// result, so the caller sees RESULT_CANCELED.
			finish();
		}
	}

	public void setListeners(){

		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FolderManipulationDialog.this, NewDocumentFolderDialog.class);
				// Passing NAME puts NewDocumentFolderDialog into rename mode, with the current
				// name filled in.
				intent.putExtra("NAME", folderName);
				startActivityForResult(intent, 1);
			}
		});
		
		changeFolderColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(FolderManipulationDialog.this, ChangeFolderColorDialog.class);

                // No extras are sent; the picker's answer comes back under COLOR with request code
                // 2.
                startActivityForResult(intent, 2);
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is deleted until the positive button is pressed.
				CustomDialog alert = new CustomDialog(FolderManipulationDialog.this,
                        R.string.delete_header, R.string.confirm_delete_folder);
	            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	
	        			// Local workflow destinations for the folder are removed only if the
	        			// folder deletion succeeds, and errors there are only printed.
	        			if (fileOperationManager.deleteFolder(folderName)) {
	        				try {
	        					WorkflowUtils.deleteLocalFolderDestinations(FolderManipulationDialog.this, folderName);
	        				} catch (Exception e) {
	        					e.printStackTrace();
	        				}			
	        			}

						Intent intent = new Intent();
						intent.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
	        			// RESULT_OK is returned whether or not deleteFolder succeeded.
	        			setResult(Activity.RESULT_OK, intent);
	        			finish();
	                    
	                }
	            });

	            alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	
	                	// Cancelling the confirmation also closes the whole menu.
	                	FolderManipulationDialog.this.setResult(Activity.RESULT_CANCELED);
	                	finish();
	                }
	            });
	            
	            alert.createAndShow();
			}
		});
	}
}
