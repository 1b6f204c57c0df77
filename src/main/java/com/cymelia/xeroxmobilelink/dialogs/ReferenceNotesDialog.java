/*
 * Shows a file's reference metadata and lets the user edit some of it. The file path, author,
 * comments and a "lat,long" origin come in as extras under the public key constants. The view
 * shows the file name without its extension, the file's last-modified time and, for valid
 * coordinates, an address looked up from them. onSave returns the edited title, author and
 * comments, plus the original ORIGIN string; onCancel returns RESULT_CANCELED.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReferenceNotesDialog extends Activity {
	 
	 /**
	  * Uses a 24-hour clock, with hyphens in the time part as well as the date part.
	  */
	 private final String DATE_FORMAT = "MM-dd-yyyy HH-mm-ss";
	 
	 /**
	  * These keys are used both for the incoming extras and for the result intent.
	  */
	 public static final String TITLE = "title";
	 public static final String AUTHOR = "author"; 
	 public static final String FILE_PATH = "filePath"; 
	 public static final String MOD_TIME = "modTime"; 
	 public static final String ORIGIN = "origin"; 
	 public static final String COMMENTS = "comments";
	 
	 private EditText fileName, modTime, author, origin, comments;

	 private Bundle bundle;
	 private File file;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_reference_notes);
		
		bundle = getIntent().getExtras();
		initilize();
		// The views must be looked up before this fills them.
		getBundleDataAndInitilize();
	}

	private void initilize() {
		
		fileName = (EditText) findViewById(R.id.fileName);
		modTime = (EditText)findViewById(R.id.dateTime);
		author = (EditText)findViewById(R.id.author);
        author.setFilters(Funcs.textFilter(this, 32));
		origin = (EditText)findViewById(R.id.origin);
		comments = (EditText)findViewById(R.id.comments);
		
	}

	private void getBundleDataAndInitilize() {
		
		if(bundle != null) {

			file = new File(bundle.getString(FILE_PATH));
            fileName.setText(Funcs.getFileNameWithoutExtension(file.getName()));
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			// The time comes from the file on disk, not from an extra; java.io.File reports 0 for
			// a missing file.
			modTime.setText(sdf.format(new Date(new File(file.getAbsolutePath()).lastModified())).toString());
			author.setText(bundle.getString(AUTHOR));
			comments.setText(bundle.getString(COMMENTS));
			
			String geoLocation = bundle.getString(ORIGIN);

			// Only coordinates that pass the check are split on the comma into latitude (index 0)
			// and longitude (index 1) and turned into an address.
			if (Funcs.isValidLatLong(geoLocation)) {

				String latLong[] = geoLocation.split(",");
                origin.setText(Funcs.getAddressFromGeoLocation(this, latLong[0], latLong[1]));
			} else {
				origin.setText("");
			}

		}
		
	}
	
	public void onSave(View view) {
		
		Intent intent = new Intent(); 
		intent.putExtra(TITLE, fileName.getText().toString());
		intent.putExtra(AUTHOR, author.getText().toString());
		// The raw coordinate string is returned, not the displayed address, so edits to the origin
		// field are not returned.
		intent.putExtra(ORIGIN, bundle.getString(ORIGIN));
		intent.putExtra(COMMENTS, comments.getText().toString());
		
        setResult(RESULT_OK, intent);
        
        finish();
	}

    public void onCancel(View view) {

        setResult(RESULT_CANCELED);
        finish();
    }
}
