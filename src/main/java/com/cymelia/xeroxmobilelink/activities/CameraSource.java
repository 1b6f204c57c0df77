/*
 * Runs a document camera screen: it places a CapturePreview in the layout, passes itself to it as
 * the camera picture callback and the capture callbacks, and reads the launching intent's flags to
 * choose between a single shutter shot (fnf mode) and continuous or automatic capture. The capture
 * callbacks only change the hint text, while onPictureTaken writes each JPEG to external storage
 * and appends its path and orientation to two parallel lists. The save button returns those lists
 * to the caller and ends the activity. The flash control cycles a static flashMode and pushes it
 * to the open camera. Many fields are public static, so their values outlive this instance and are
 * shared with any other instance.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelia.esp.android.camera.CaptureCallback;
import com.cymelia.esp.android.camera.CapturePreview;
import com.cymelia.esp.android.camera.FocusRectangle;
import com.cymelia.esp.android.camera.R;
import com.cymelia.esp.android.camera.ui.DocCustomImageView;
import com.cymelia.xeroxmobilelink.library.croplibrary.DelegatingAsyncTask;
import com.cymelia.xeroxmobilelink.library.croplibrary.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CameraSource extends Activity implements PictureCallback, CaptureCallback, OnClickListener {

    public static int UL_x, UL_y, UR_x, UR_y, LR_x, LR_y, LL_x, LL_y;
    public static int surfaceWidth, surfaceHeight, previewWidth, previewHeight,
            pictureHeight, pictureWidth;
    public static boolean showBorder;
    public static int orientationDegree;
    public static boolean readyToCapture;
    public static String flashMode;

    private final static String TAG = "camera";
    private static final int LANDSCAPEGUIDEVIEW = 0;
    private static final int PORTRAITGUIDEVIEW = 1;
    public static int viewType = 0;
    public static float scale = 1.0f;

    /**
     * Focus states used by mFocusState. The auto-focus callback moves FOCUSING or
     * FOCUSING_SNAP_ON_FINISH to FOCUS_SUCCESS or FOCUS_FAIL and leaves every other state
     * unchanged.
     */
    private boolean capturedFrame;

    private final static int IDLE = 1;

    private static final int FOCUS_NOT_STARTED = 0;
    private static final int FOCUSING = 1;
    private static final int FOCUSING_SNAP_ON_FINISH = 2;
    private static final int FOCUS_SUCCESS = 3;
    private static final int FOCUS_FAIL = 4;
    /**
     * Static and public, so the focus state is shared by all instances and can be read or set from
     * outside this activity.
     */
    public static int mFocusState = FOCUS_NOT_STARTED;

    static boolean autoFlashMode;

    private Uri mSaveUri;

    private long mFocusCallbackTime;
    private long mFocusStartTime;
    public long mJpegCallbackFinishTime;
    private long mJpegPictureCallbackTime;
    public long mPictureDisplayedToJpegCallbackTime;
    public long mAutoFocusTime;
    public long mShutterToPictureDisplayedTime;
    public long mShutterLag;
    private int mStatus = IDLE;

    private boolean mIsImageCaptureIntent;

    private AudioManager mAudioManager;
    /**
     * A single callback object per activity; it writes the timing fields and mFocusState of the
     * enclosing instance.
     */
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
    private boolean gridOn = false;

    boolean autoCaptureFlag;
    View docDetection;

    /**
     * pages and angles grow together in onPictureTaken, so the entry at index i of angles belongs
     * to the path at index i of pages.
     */
    private ArrayList<String> pages;
    private ArrayList<Integer> angles = new ArrayList<Integer>();
    /**
     * Static, so the value set in onCreate stays in place after this activity finishes, until the
     * next onCreate sets it again.
     */
    public static boolean multimode = true;
    public static boolean realtimeTrackingFlag;
    boolean fnfFlag;

    TextView saveButton;
    TextView hintText;
    RelativeLayout flashButtonLayout;
    ImageView flashIcon;
    TextView flashModeText;
    ImageView captureButton;
    LinearLayout hintTextLayout;
    boolean retake;
    File sourceFile;
    public static String mImagePath;
    public static boolean mMediaServerDied;
    private int mCameraId;
    View placeholderView = null;
    public static int timeDelay = 3500;
    private Sensor accSensor, magnetSensor;
    boolean guideViewStatus = false;
    private SensorManager mSensorManager;
    private int displayOrientation;
    public static long azimuthAngle;
    public static long pitchAngle;
    public static long rollAngle;
    public static int rotationDegree;
    int mSensorOrientation = 0;
    public static int rotation;
    private final float ALPHA = 1.5f;
    boolean ready = false;
    private String mSceneMode;
    private String mFocusMode;
    private CapturePreview preview;
    private DelegatingAsyncTask<?, ?, ?> task;
    private int mPicturesRemaining;
    FrameLayout mainLayout = null;
    View portraitGuide;
    View landscapeGuide;
    private boolean showGuide = false;
    DocCustomImageView docView;
    FocusRectangle focusRectangle;
    View guideView;
    private TextView horizontalMessageText;
    private TextView messageText;
    boolean isSensorSupported = false;
    private float ACC[];
    private float MAG[];
    private float inR[] = new float[16];
    private float outR[] = new float[16];
    private float I[] = new float[16];
    private float LOC[] = new float[3];
    boolean fileCopied = false;
    String retakeFilePath = "";
    private ArrayList<Boolean> appendFile = new ArrayList<Boolean>();
    private File outputDirectory;
    boolean retakeFlash = false;
    float pitch;
    float roll;

    @Override
    public void onClick(View v) {
        // The shutter branch does nothing while a capture is already running. With the flags as
        // onCreate sets them, fnfFlag and multimode are opposites, so only one of the two start
        // calls runs.
        int viewID = v.getId();
        if (viewID == R.id.shutter_button) {
            if (!preview.isCaptureRunning()) {
                if (fnfFlag) {
                    System.out.println("fnfFlag " + fnfFlag);
                    preview.startSingleCapture();
                }
                if (multimode) {
                    preview.startCapture();
                }
            }
        } else if (viewID == R.id.saveBtnTextView) {
            // The caller reads the extras "retakeFlash", "pages" (absolute paths added in
            // onPictureTaken), "angles" (each page's EXIF rotation) and "appendStatus".
            Intent i = new Intent();
            i.putExtra("retakeFlash", retakeFlash);
            i.putExtra("pages", pages);
            i.putExtra("angles", angles);
            i.putExtra("appendStatus", appendFile);
            // This is the only place in this activity that sets a result, so leaving any other way
            // gives the caller the default RESULT_CANCELED.
            setResult(RESULT_OK, i);
            finish();
        } else if (viewID == R.id.flash_button_layout) {

            // Cycles Auto -> On -> Off -> Auto, ignoring case; any other label is left as is. The
            // label, the icon and the camera's flash mode change together.
            if (flashModeText.getText().toString().equalsIgnoreCase("auto")) {
                flashModeText.setText("On");
                flashIcon.setBackgroundResource(R.drawable.flash_on);
                flashMode = Camera.Parameters.FLASH_MODE_ON;
            } else if (flashModeText.getText().toString().equalsIgnoreCase("On")) {
                flashModeText.setText("Off");
                flashIcon.setBackgroundResource(R.drawable.flash_off);
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            } else if (flashModeText.getText().toString().equalsIgnoreCase("off")) {
                flashModeText.setText("Auto");
                flashIcon.setBackgroundResource(R.drawable.flash_auto);
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            }
            // A camera that lacks the mode refuses the parameters and keeps its own, as in
            // CapturePreview.surfaceChanged.
            Camera camera = preview.getCamera();
            // With no camera the update is skipped, but the label, the icon and the static
            // flashMode have already changed, so they can differ from the camera until the
            // parameters are applied again.
            if (camera != null) {
                // Read-modify-write: the camera's current parameters are fetched, only the flash
                // mode is changed, and the whole set is written back.
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(flashMode);
                try {
                    camera.setParameters(parameters);
                } catch (final RuntimeException ex) {
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Returns the task kept across a configuration change, or null when none was kept.
        task = (DelegatingAsyncTask<?, ?, ?>) getLastNonConfigurationInstance();
        Log.d("Oncrate called", "vmfimviofe");

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        setContentView(R.layout.mobile_link_camera);

        // The preview must exist before initializeUI, which may call startCapture on it.
        preview = new CapturePreview(this, this, this);

        // mainLayout is still null here, so the view is inflated with no parent and attachToRoot
        // false, which leaves it detached.
        docDetection = getLayoutInflater().inflate(R.layout.doc_detection, mainLayout, false);
        System.out.println("docDetection " + docDetection);

        if (docDetection != null) {
            docView = (DocCustomImageView) docDetection.findViewById(R.id.documentBorder);
            System.out.println("docView " + docView);
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            String outputDirectoryPath;
            // When the extra is missing, outputDirectory stays null.
            outputDirectoryPath = intent.getStringExtra("document");
            autoCaptureFlag = intent.getBooleanExtra("autoCaptureStatus", false);
            realtimeTrackingFlag = intent.getBooleanExtra("realtimeTrackerStatus", false);
            // ScanningActivity sets multipleImages for the formats of which it keeps only the first
            // page (all but PDF), so it selects the single-page fnf mode here.
            fnfFlag = intent.getBooleanExtra("multipleImages", false);

            if (outputDirectoryPath != null) {
                outputDirectory = new File(outputDirectoryPath);
            }
            retake = intent.getBooleanExtra("retake", false);
            if (retake) {
                System.out.println("retake true : retakeFilePath: " + retakeFilePath);
                retakeFilePath = intent.getStringExtra("image-path");
            }
        }
        // fnfFlag is checked last, so it overrides autoCaptureFlag. multimode is static, so with
        // neither flag set it is reset to true.
        if (autoCaptureFlag || !fnfFlag) {
            multimode = true;
        }
        if (fnfFlag) {
            multimode = false;
        }

        // Display density factor, for example 2.0 on a screen where one dp is two pixels; stored
        // statically for use outside this method.
        scale = getApplicationContext().getResources().getDisplayMetrics().density;
        FrameLayout cameraView = (FrameLayout) findViewById(R.id.camera_preview);
        // Clearing first makes the new preview the container's only child, even if the layout
        // already held views.
        cameraView.removeAllViews();
        cameraView.addView(preview);

        // Each creation starts with empty page and append lists, so pages from a destroyed
        // instance are not returned.
        pages = new ArrayList<String>();
        appendFile = new ArrayList<Boolean>();

        // The placeholder file is created only when missing and limited to owner read and write.
        // An IOException is ignored, so the file may not exist afterwards.
        sourceFile = new File(this.getExternalCacheDir() + "/testBorder.jpg");
        if (!sourceFile.exists()) {
            try {
                sourceFile.createNewFile();
                sourceFile.setReadable(true, true);
                sourceFile.setWritable(true, true);
            } catch (IOException e) {
            }
        }
        // Only an ACTION_IMAGE_CAPTURE launch reads the EXTRA_OUTPUT Uri into mSaveUri.
        mIsImageCaptureIntent = isImageCaptureIntent();
        if (mIsImageCaptureIntent) {
            setupCaptureParams();
        }
        initializeUI();
        pages = new ArrayList<String>();
    }

    private void initializeUI() {

        // The IDs come from the camera library's R class, which is imported in place of an app R
        // class.
        captureButton = (ImageView) findViewById(R.id.shutter_button);
        hintTextLayout = (LinearLayout) findViewById(R.id.hintTextLayout);
        saveButton = (TextView) findViewById(R.id.saveBtnTextView);
        hintText = (TextView) findViewById(R.id.hint_text);

        flashButtonLayout = (RelativeLayout) findViewById(R.id.flash_button_layout);
        flashIcon = (ImageView) findViewById(R.id.flash_icon_image);
        flashModeText = (TextView) findViewById(R.id.flash_icon_text);

        // The shutter button stays only in manual fnf mode without auto capture. Otherwise the
        // button is hidden and capture starts at once when multimode or auto capture is set. This
        // needs the preview created and the flags read, so it must run after both.
        if (!autoCaptureFlag && fnfFlag) {
            hintTextLayout.setVisibility(View.GONE);
        } else {
            captureButton.setVisibility(View.GONE);
            if (multimode || autoCaptureFlag) {
                preview.startCapture();
            }
        }

        captureButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        flashButtonLayout.setOnClickListener(this);

    }

    private boolean isImageCaptureIntent() {
        String action = getIntent().getAction();
        return (MediaStore.ACTION_IMAGE_CAPTURE.equals(action));
    }

    private void setupCaptureParams() {
        Bundle myExtras = getIntent().getExtras();
        if (myExtras != null) {
            mSaveUri = (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
            myExtras.getString("crop");
        }
    }    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera_with_senser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPictureTaken(byte[] imageData, Camera camera) {
        Log.d("CaptureCallBack", "onPictureTaken called");
        // The folder is a fixed name under the external storage root. A failed mkdirs is not
        // checked, so the stream below throws and the catch reports it.
        File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "JCG Camera");
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        // The name has one-second resolution, for example IMG_yyyyMMdd_HHmmss.jpg. A later picture
        // within the same second gets a numeric suffix so it does not replace an existing file.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File photoFile = new File(pictureFileDir.getPath() + File.separator + "IMG_" + date + ".jpg");
        // For example, if IMG_<date>.jpg and IMG_<date>_1.jpg both exist, the loop stops at
        // IMG_<date>_2.jpg.
        for (int n = 1; photoFile.exists(); n++) {
            photoFile = new File(pictureFileDir.getPath() + File.separator + "IMG_" + date + "_" + n + ".jpg");
        }

        // opening the stream creates the file
        try (FileOutputStream fos = new FileOutputStream(photoFile)) {
            // The toast appears before the path is recorded, so it shows even if reading the
            // orientation throws next; in that case the catch also shows a failure toast and pages
            // gains an entry with no matching angle.
            fos.write(imageData);
            Toast.makeText(this, "Picture saved: " + photoFile.getName(), Toast.LENGTH_LONG).show();
            // The path is added only after the write succeeds; on an exception nothing is added,
            // the error is logged and a message is shown.
            pages.add(photoFile.getAbsolutePath());
            // The orientation is read back from the file just written, so it reflects the bytes on
            // disk.
            angles.add(Util.getCameraPhotoOrientation(photoFile.getAbsolutePath()));
        } catch (Exception e) {
            Log.e(TAG, "onPictureTaken: " + e.getMessage());
            Toast.makeText(this, "Picture not saved", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCaptureIdle() {
        Log.d("CaptureCallBack", "onCaptureIdle called");
        // Passing null clears the hint text.
        hintText.setText(null);
    }

    @Override
    public void onCaptureShaking() {
        Log.d("CaptureCallBack", "onCaptureShaking called");
        // Shown while the device is moving; onCaptureIdle clears it.
        hintText.setText(R.string.shaking);
    }

    @Override
    public void onCaptureStable(byte[] imageData) {
        Log.d("CaptureCallBack", "onCaptureStable called");
        hintText.setText(R.string.capturing);

    }

    @Override
    public void onCaptureNext() {
        Log.d("CaptureCallBack", "onCaptureNext called");
        // In fnf mode the hint is left as it was, since only one picture is taken.
        if (multimode) {
            hintText.setText(R.string.next);
        }
    }

    @Override
    public void onCaptureTaking() {
        Log.d("CaptureCallBack", "onCaptureTaking called");
        hintText.setText(R.string.capturing);
    }

    @Override
    public void onCaptureShutter() {
        // Only logged; the shutter event changes no state or view.
        Log.d("CaptureCallBack", "onCaptureShutter called");
    }

    private final class AutoFocusCallback implements android.hardware.Camera.AutoFocusCallback {

        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            mFocusCallbackTime = System.currentTimeMillis();
            // Difference in milliseconds between the callback time and the stored start time.
            mAutoFocusTime = mFocusCallbackTime - mFocusStartTime;
            Log.v(TAG, "mAutoFocusTime = " + mAutoFocusTime + "ms");
            // Both focusing states map the result the same way, true to FOCUS_SUCCESS and false to
            // FOCUS_FAIL; a callback that arrives in any other state leaves the state as it is.
            if (mFocusState == FOCUSING_SNAP_ON_FINISH) {
                if (focused)
                    mFocusState = FOCUS_SUCCESS;
                else
                    mFocusState = FOCUS_FAIL;
            } else if (mFocusState == FOCUSING) {
                if (focused) {
                    mFocusState = FOCUS_SUCCESS;
                } else
                    mFocusState = FOCUS_FAIL;
            } else if (mFocusState == FOCUS_NOT_STARTED) {
                // Do nothing.
            }
        }
    }

}
