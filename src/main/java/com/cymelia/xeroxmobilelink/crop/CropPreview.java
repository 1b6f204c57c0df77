/*
 * Shows an image file named in the launching intent, scaled down to fit the screen, and lets the
 * user confirm it or go back. The done button finishes with RESULT_OK. The back icon and the
 * system back key finish with RESULT_CANCELED. onCreate reads the file paths, and onStart decodes
 * the image whenever the screen becomes visible.
 */
package com.cymelia.xeroxmobilelink.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.BitmapHelper;

import java.io.File;

public class CropPreview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_preview);
        preview = (ImageView) findViewById(R.id.cropPreviewer);
        done = (Button) findViewById(R.id.doneBtn);
        backBtn = (ImageView) findViewById(R.id.back);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras, both files stay null and onStart skips loading, so only an empty
            // preview is shown.
            intermediateFile = new File(extras.getString(INTERMEDIATE_FILE));
            sourceFile = new File(extras.getString(SOURCE_FILE));
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Loading runs on every start, so the image is decoded again after the screen returns from
        // the background.
        if (intermediateFile != null && intermediateFile.exists()) {
            loadImage();
        }
    }

    private void loadImage() {
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image dimensions and allocates no pixels, so the sample
        // size can be chosen before the full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(intermediateFile.getAbsolutePath(), options);

        // BitmapHelper derives a sample size from those dimensions and the screen size, so the
        // second decode loads a smaller bitmap.
        options.inSampleSize = BitmapHelper.calculateInSampleSize(options, displaySize.x, displaySize.y);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(intermediateFile.getAbsolutePath(), options);

        // If decoding fails, the preview is left as it was.
        if (bitmap != null) {
            preview.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives the cancellation.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    File intermediateFile;
    File sourceFile;
    public static final String INTERMEDIATE_FILE = "intermediateFile";
    public static final String SOURCE_FILE = "sourceFile";
    ImageView backBtn;
    Button done;
    ImageView preview;

}
