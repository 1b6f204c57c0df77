/*
 * Runs one capture-and-route job. It reads the job settings from the launching intent and gets
 * whatever permission the chosen source needs. It then obtains a file from the MFP scanner, the
 * camera screen, the gallery or a file chooser; camera images can pass through a crop screen
 * first. processDocument converts the file to the requested format if needed, renames it with the
 * document name and a timestamp, and, for PDFs, applies workflow metadata and an optional
 * password. It then shows a preview and hands the file to DocumentProgressDialog. A looping loader
 * video plays on the TextureView meanwhile, and the shared isCancelled flag stops later callbacks
 * from opening screens or routing once the user cancels.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.rateus.RateUs;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.DocumentUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.FileUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.accessoryfunctions.PermissionUtils;
import com.cymelia.xeroxmobilelink.crop.CropImage;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.dialogs.DocumentProgressDialog;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.exception.DeviceConnectException;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.library.croplibrary.CropHelper;
import com.cymelia.xeroxmobilelink.library.croplibrary.XIPSGlobalVariables;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;
import com.cymelia.xeroxmobilelink.photosource.GalleryActivity;
import com.cymelia.xeroxmobilelink.scanmanager.ScanJob;
import com.cymelia.xeroxmobilelink.scanmanager.ScanManager;
import com.cymelia.xeroxmobilelink.scanmanager.exception.ScanException;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the texture listener so the loader video can be bound to the TextureView's surface
 * once it exists, and released when that surface is destroyed.
 */
public class ScanningActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {
    /**
     * Cap on credential prompts when enabling remote scan. handleRemoteScanDisable starts at
     * attempt 1, so attempts 1, 2 and 3 show the prompt, and attempt 4 shows the failure dialog
     * instead.
     */
    private final int REMOTE_SCAN_ENABLE_MAX_ATTEMPTS = 3;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them. They are a
     * separate channel from the permission request codes below, so equal values such as 2 do not
     * clash.
     */
    private final int DOC_PROCESS_REQUEST = 1;
    private final int PHOTO_SOURCE_REQUEST = 2;
    private final int LOCAL_DOC_SOURCE_REQUEST = 3;
    private final int CAMERA_SOURCE_REQUEST = 4;
    private final int CROP_RESULTS = 5;

    /**
     * Used both as the SOURCE_TYPE values compared in onCreate and as permission request codes
     * handled in onRequestPermissionsResult. EXTERNALSTORAGE and LOCATION only ever appear as
     * request codes.
     */
    private final int MFP = 1;
    private final int CAMERA = 2;
    private final int EXTERNALSTORAGE = 6;
    private final int GALLERY = 3;
    private final int FOLDERSANDFILES = 4;
    private final int LOCATION = 5;

    private TextView cancel;
    private TextureView textureView;
    private TextView placeHolder;
    private TextView wait;
    private LinearLayout pdfLayout;
    private LinearLayout filePreviewLayout;
    /**
     * Created in initializeControls on the main thread, so posted runnables run on the UI thread.
     * It delays source launches and moves scan exceptions back onto the UI thread.
     */
    private Handler handler;

    private ScanManager scanManager;
    private FileOperationManager fileOperationManager;
    private ImageView ivFilePreview;
    private WorkflowDatasetManager wdm;
    private long workflowID;
    private long deviceID;
    private String deviceLocation;

    /**
     * Trimmed and used as the file name prefix in processDocument; a null or blank value falls
     * back to the localized "document" string.
     */
    String docName;
    private int sourceType;
    String metadataComment;
    private String hostname;
    private DeviceManager dm;
    private boolean autoCaptured;
    private boolean autoEdit;
    String fileFormat;

    private String TAG = this.getClass().getSimpleName();
    String resolution;
    String mediaSize;


    private boolean isScannedLocationEnable;

    /**
     * Permission preferences. The camera_nsa, read_storage_nsa, write_storage_nsa and location_nsa
     * flags are written here and read on a denial, to choose between showing the permission dialog
     * and finishing.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private boolean isScanColor;
    private boolean isTwoSided;
    private boolean isOriginalLanscape;


    private boolean isImageQualityCheck;

    /**
     * Set by the MFP exception handler and shown by cancellingProcess; while it is null,
     * cancellingProcess shows nothing.
     */
    private CustomDialog customDialog = null;
    /**
     * Set only by the cancel button. Delayed launches, source results, scan completion and the
     * final hand-off to routing all check it before acting.
     */
    private boolean isCancelled = false;
    private MediaPlayer mediaPlayer;
    /**
     * Stays empty unless the workflow enables a non-empty password. It is passed to every PDF
     * metadata edit and to DocumentProgressDialog as the document key.
     */
    private String password = "";
    /**
     * True once createPasswordProtectedFile succeeds. processDocument then skips the page preview
     * and leaves the TextureView visible.
     */
    private boolean protectedStatus;
    /**
     * Field initializers run when the activity object is constructed, before onCreate, so
     * FileUtils.getInstance receives the activity itself at that point.
     */
    private Context context = this;
    private FileUtils fileUtils = FileUtils.getInstance(context);

    int w;
    int h;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);

        settings = getSharedPreferences(getString(R.string.permission_prefs), Context.MODE_PRIVATE);
        editor = settings.edit();

        // The launching intent must carry extras, because the getString calls below use the bundle
        // directly. Extras without defaults come back null (strings), 0 (SOURCE_TYPE) or false.
        Bundle extras = getIntent().getExtras();
        docName = extras.getString("DOCUMENT_NAME");
        metadataComment = extras.getString("META_COMMENT", null);
        sourceType = extras.getInt("SOURCE_TYPE");
        hostname = extras.getString("MFP_DEVICE_ADDRESS", null);
        autoCaptured = extras.getBoolean("AUTO_CAPTURE", false);
        autoEdit = extras.getBoolean("AUTO_EDIT", false);
        // fileFormat, resolution and mediaSize are later dereferenced without null checks, in
        // startCamera, processDocument and getScanJobTicket.
        fileFormat = extras.getString("FILE_FORMAT");
        resolution = extras.getString("RESOLUTION");
        mediaSize = extras.getString("MEDIA_SIZE");

        isScannedLocationEnable = extras.getBoolean("SCANNED_LOCATION");
        isScanColor = extras.getBoolean("SCAN_IN_COLOR", false);
        isTwoSided = extras.getBoolean("TWO_SIDED_ORIGINAL", false);
        isOriginalLanscape = extras.getBoolean("ORIGINAL_IS_LANDSCAPE", false);
        isImageQualityCheck = extras.getBoolean("IMAGE_QUALITY_CHECK", false);

        // Must run before setListeners and before the postDelayed call below, because the cancel
        // view and the handler are only assigned in initializeControls.
        initializeControls();
        setListeners();

        // Start the selected source, asking for the needed permissions first
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A sourceType that matches none of the four branches launches nothing, so the
                // loader screen stays until the user cancels.
                if (sourceType == MFP) {
                    // The MFP path needs only write storage. A grant comes back through
                    // onRequestPermissionsResult with the MFP code, which then starts the scan.
                    if (PermissionUtils.doesNotHavePermission(ScanningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtils.requestPermission(ScanningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MFP);
                    } else {
                        startScanFromMFP();
                    }
                } else if (sourceType == CAMERA) {
                    // Camera and storage are requested one at a time. If camera is granted first,
                    // onRequestPermissionsResult chains to the storage request under
                    // EXTERNALSTORAGE.
                    if (PermissionUtils.doesNotHavePermission(ScanningActivity.this, Manifest.permission.CAMERA)) {
                        PermissionUtils.requestPermission(ScanningActivity.this, Manifest.permission.CAMERA, CAMERA);
                    } else if (PermissionUtils.doesNotHavePermission(ScanningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtils.requestPermission(ScanningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, EXTERNALSTORAGE);
                    } else {
                        // With both permissions already held, the flags are cleared. A later
                        // denial with never-ask-again will then finish the activity once before
                        // the permission dialog is ever shown.
                        editor.putBoolean(getString(R.string.camera_nsa), false);
                        editor.putBoolean(getString(R.string.read_storage_nsa), false);
                        editor.commit();
                        startCamera();
                    }
                } else if (sourceType == GALLERY) {
                    if (PermissionUtils.doesNotHavePermission(ScanningActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionUtils.requestPermission(ScanningActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, GALLERY);
                    } else {
                        editor.putBoolean(getString(R.string.read_storage_nsa), false);
                        editor.commit();
                        startGallery();
                    }
                } else if (sourceType == FOLDERSANDFILES) {
                    if (PermissionUtils.doesNotHavePermission(ScanningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtils.requestPermission(ScanningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, FOLDERSANDFILES);
                    } else {
                        editor.putBoolean(getString(R.string.read_storage_nsa), false);
                        editor.commit();
                        startFolderAndFile();
                    }
                }
            }
        }, 1 * 1000);

    }

    /**
     * The one-second delay and the isCancelled check let a cancel tap between permission handling
     * and launch stop the camera screen from opening.
     */
    private void startCamera() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled) {
                    Intent intent = new Intent(context, CameraSource.class);
                    intent.putExtra("autoCaptureStatus", autoCaptured);
                    // multipleImages is false when the format is PDF and true for any other format
                    // string.
                    intent.putExtra("multipleImages", !(fileFormat.equalsIgnoreCase("PDF")));
                    startActivityForResult(intent, CAMERA_SOURCE_REQUEST);
                }
            }
        }, 1 * 1000);
    }

    /**
     * Launches the photo picker after the same one-second delay and cancel check; the chosen path
     * comes back under the "result" extra.
     */
    private void startGallery() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled) {
                    Intent intent = new Intent(context, GalleryActivity.class);
                    startActivityForResult(intent, PHOTO_SOURCE_REQUEST);
                }
            }
        }, 1 * 1000);
    }

    private void startFolderAndFile() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled) {
                    // Both choosers use the action "file.choose" and the same request code, and
                    // onActivityResult reads their result from BUNDLE_KEY_FILE_PATH either way.
                    if (com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs.isTablet(context)) {
                        Intent intent = new Intent(context, FoldersAndFilesActivity.class);
                        intent.setAction("file.choose");
                        startActivityForResult(intent, LOCAL_DOC_SOURCE_REQUEST);
                    } else {
                        Intent intent = new Intent(context, DocumentsPhoneActivity.class);
                        intent.setAction("file.choose");
                        startActivityForResult(intent, LOCAL_DOC_SOURCE_REQUEST);
                    }
                }
            }
        }, 1 * 1000);

    }


    /**
     * Only grantResults[0] is checked, since each request in this class asks for one permission.
     * An empty array, which occurs when a request is interrupted, takes the denial branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // After a camera grant, write storage may still be missing, so it is requested under
            // EXTERNALSTORAGE and the next grant returns here. The camera opens only once both are
            // held.
            if (requestCode == CAMERA || requestCode == EXTERNALSTORAGE) {
                if (PermissionUtils.doesNotHavePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, EXTERNALSTORAGE);
                } else {
                    editor.putBoolean(getString(R.string.camera_nsa), true);
                    editor.commit();
                    startCamera();
                }
            } else if (requestCode == GALLERY) {
                editor.putBoolean(getString(R.string.read_storage_nsa), true);
                editor.commit();
                startGallery();
            } else if (requestCode == FOLDERSANDFILES) {
                editor.putBoolean(getString(R.string.read_storage_nsa), true);
                editor.commit();
                startFolderAndFile();
            } else if (requestCode == LOCATION) {
                editor.putBoolean(getString(R.string.location_nsa), true);
                editor.commit();
                PDFEditUtility.setOrigin(Funcs.getDeviceGeoLocation(this));
            } else if (requestCode == MFP) {
                editor.putBoolean(getString(R.string.write_storage_nsa), true);
                editor.commit();
                startScanFromMFP();
            }
        } else {
            if (requestCode == LOCATION) {
                if (PermissionUtils.userCheckedNeverShowAgain(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (settings.getBoolean(getString(R.string.location_nsa), false)) {
                        AlertDialog customDialog = PermissionUtils.showPermissionDialogBox(this, getString(R.string.SDE_ALLOW_PERMISSION), getString(R.string.SDE_PCTNEEDS_PERMISSION_ACCESS, getResources().getString(R.string.xerox_mobile_link), "location"));
                        customDialog.show();
                    } else {
                        editor.putBoolean(getString(R.string.location_nsa), true);
                        editor.commit();
                        finish();
                    }
                } else {
                    finish();
                }
            } else if (requestCode == CAMERA) {
                if (PermissionUtils.userCheckedNeverShowAgain(this, Manifest.permission.CAMERA)) {
                    if (settings.getBoolean(getString(R.string.camera_nsa), false)) {
                        AlertDialog customDialog = PermissionUtils.showPermissionDialogBox(this, getString(R.string.SDE_ALLOW_PERMISSION), getString(R.string.SDE_PCTNEEDS_PERMISSION_ACCESS, getResources().getString(R.string.xerox_mobile_link), "camera"));
                        customDialog.show();
                    } else {
                        editor.putBoolean(getString(R.string.camera_nsa), true);
                        editor.commit();
                        finish();
                    }
                } else {
                    finish();
                }
            } else if (requestCode == EXTERNALSTORAGE || requestCode == MFP || requestCode == GALLERY || requestCode == FOLDERSANDFILES) {
                // GALLERY checks the read permission and the other three codes check write, but
                // all four read and write the shared read_storage_nsa flag.
                if (PermissionUtils.userCheckedNeverShowAgain(this, requestCode == GALLERY ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (settings.getBoolean(getString(R.string.read_storage_nsa), false)) {
                        AlertDialog customDialog = PermissionUtils.showPermissionDialogBox(this, getString(R.string.SDE_ALLOW_PERMISSION), getString(R.string.SDE_PCTNEEDS_PERMISSION_ACCESS, getResources().getString(R.string.xerox_mobile_link), "external storage"));
                        customDialog.show();
                    } else {
                        editor.putBoolean(getString(R.string.read_storage_nsa), true);
                        editor.commit();
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // DocumentProgressDialog results map as follows: RESULT_OK means success, RESULT_CANCELED
        // means routing failed, and any other code means routing cancelled. The OK button on each
        // dialog finishes this activity.
        if (requestCode == DOC_PROCESS_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Only a delivered document counts towards the rating prompt.
                new RateUs(ScanningActivity.this).documentPrintSuccess();
                final CustomDialog customDialog = new CustomDialog(ScanningActivity.this, Funcs.getString(this, R.string.success), Funcs.getString(this, R.string.routing_complete));
                customDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScanningActivity.this.finish();
                    }
                });
                customDialog.createAndShow();
            } else if (resultCode == RESULT_CANCELED) {
                showRoutingFailedDialog();
            } else {
                final CustomDialog customDialog = new CustomDialog(ScanningActivity.this, Funcs.getString(this, R.string.message), Funcs.getString(this, R.string.routing_cancelled));
                customDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScanningActivity.this.finish();
                    }
                });
                customDialog.createAndShow();
            }
        } else if (requestCode == CAMERA_SOURCE_REQUEST) {
            // A result arriving after the user cancelled is dropped entirely; the cancel dialog is
            // already showing.
            if (!isCancelled) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == RESULT_OK) {
                            try {
                                // For PDF, every page is merged with its rotation angle into one
                                // PDF. For other formats, only the first page is used and sent
                                // either to crop or straight to routing. A null or empty page list
                                // does nothing at all, so no dialog appears.
                                ArrayList<String> listFiles = data.getStringArrayListExtra("pages");
                                ArrayList<Integer> rotationAngles = data.getIntegerArrayListExtra("angles");
                                if (listFiles != null && !listFiles.isEmpty()) {
                                    if (fileFormat.equalsIgnoreCase("PDF")) {
                                        File pdf = fileUtils.convertJPEG_To_PDF(listFiles, rotationAngles);
                                        processDocument(pdf, true);
                                    } else {
                                        if (autoEdit) {
                                            initiateCrop(listFiles.get(0));
                                        } else {
                                            processDocument(listFiles.get(0), true);
                                        }
                                    }
                                }
                            } catch (Exception exc) {
                                Log.e(TAG, "onActivityResult: " + exc.getMessage());
                                showScanCancelledDialog();
                            }

                        } else {
                            showScanCancelledDialog();
                        }
                    }
                }, 1 * 1000);
            }
        } else if (requestCode == PHOTO_SOURCE_REQUEST) {
            if (!isCancelled) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == RESULT_OK) {
                            // Gallery and file-chooser paths are passed as non-original, so
                            // processDocument first copies them into the app's private images
                            // folder, leaving the user's own file untouched.
                            String filePath = data.getStringExtra("result");
                            Log.d("scan-screen", "Image Path : " + filePath);
                            processDocument(filePath, false);
                        } else {
                            showScanCancelledDialog();
                        }
                    }
                }, 1 * 1000);
            }
        } else if (requestCode == LOCAL_DOC_SOURCE_REQUEST) {
            if (!isCancelled) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == RESULT_OK) {
                            String filePath = data.getStringExtra("BUNDLE_KEY_FILE_PATH");
                            Log.d("scan-screen", "Image Path : " + filePath);
                            processDocument(filePath, false);
                        } else {
                            showScanCancelledDialog();
                        }
                    }
                }, 1 * 1000);
            }
        } else if (requestCode == CROP_RESULTS) {
            // Crop results are neither delayed nor checked against isCancelled. RESULT_OK routes
            // the edited image; any other result with data routes the unedited "filePath"; null
            // data does nothing.
            if (data != null && resultCode == RESULT_OK) {
                processDocument(data.getStringExtra("editedFilePath"), true);
            } else if (data != null && resultCode != RESULT_OK) {
                processDocument(data.getStringExtra("filePath"), true);
            }
        }
    }

    /**
     * Only the first path is handed to border detection. The callback ignores result, error and
     * canShowCrop and always opens CropImage, taking the file path and clean type from
     * XIPSGlobalVariables as the helper left them.
     */
    private void initiateCrop(String... imagePaths) {
        CropHelper helper = new CropHelper(this);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Detecting boundaries..");
        progressDialog.show();
        helper.callBorderDetection(imagePaths[0], new CropHelper.BoundaryCallback() {
            @Override
            public void onResult(String result, String error, boolean canShowCrop, float scaleValue, ArrayList<Integer> values, ArrayList<Integer> coordinates) {
                // Dismissed before the crop screen starts, so the progress dialog never outlives
                // the detection callback.
                progressDialog.dismiss();
                Intent intent = new Intent(ScanningActivity.this, CropImage.class);
                intent.putExtra("filePath", XIPSGlobalVariables.imageName);
                intent.putExtra("cleanType", XIPSGlobalVariables.imageCleanType);
                intent.putExtra("scale", true);
                Log.i(ScanningActivity.this.TAG, "intentScale in swipe before intent" + scaleValue);
                intent.putExtra("scaleValue", scaleValue);
                intent.putIntegerArrayListExtra("initialCoordinates", values);
                if (coordinates != null) {
                    intent.putIntegerArrayListExtra("selectedCoordinates", coordinates);
                }
                startActivityForResult(intent, CROP_RESULTS);
            }
        });
    }

    /**
     * Initialize all the controls
     */
    public void initializeControls() {

        pdfLayout = (LinearLayout) findViewById(R.id.scannerPreviewLayout);
        cancel = (TextView) findViewById(R.id.cancel);
        textureView = (TextureView) findViewById(R.id.videoView);
        // Registering the listener here means onSurfaceTextureAvailable starts the loader video as
        // soon as the view is laid out.
        textureView.setSurfaceTextureListener(this);
        placeHolder = (TextView) findViewById(R.id.scanning);
        wait = (TextView) findViewById(R.id.wait);
        handler = new Handler();
        scanManager = ScanManager.getInstance(this);
        fileOperationManager = new FileOperationManager(this);

        // Both IDs default to -1 when the extra is missing. workflowID is looked up in
        // processDocument for PDFs, and deviceID in startScanFromMFP.
        workflowID = getIntent().getLongExtra("ID", -1l);
        deviceID = getIntent().getLongExtra("MFP_DEVICE_ID", -1l);
        wdm = new WorkflowDatasetManager(ScanningActivity.this);
        dm = new DeviceManager(ScanningActivity.this);
        filePreviewLayout = (LinearLayout) findViewById(R.id.filePreviewLayout);
        ivFilePreview = (ImageView) findViewById(R.id.iv_preview);
    }

    /**
     * Sets all the listeners
     */
    public void setListeners() {

        // Disabling and greying the button makes repeat taps do nothing. Because isCancelled is
        // set first, any callback already queued skips its launch or routing.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isCancelled = true;
                cancel.setEnabled(false);
                cancel.setTextColor(Color.GRAY);
                placeHolder.setText(R.string.cancelling_dots);
                if (sourceType == MFP) {

                    // For MFP jobs the scanner is asked to stop, but the outcome is only logged;
                    // the cancel dialog below is shown whether or not the stop succeeds.
                    scanManager.stopScanProcessOnWT(new ScanManager.ScanCancelListener() {
                        @Override
                        public void onScanCancelled(boolean result) {
                            if (result) {
                                Log.d(TAG, "Cancelling scan process...");
                            } else {
                                Log.d(TAG, "Cancelling scan process. Return value of 'false' might indicate a network/connectivity issue with the MFP");
                            }
                        }

                        @Override
                        public void onScanException(Exception e) {
                            Log.e(TAG, "Unable to stop scanning process... ", e.getCause());
                        }
                    });
                }

                showScanCancelledDialog();
                // Shows any error dialog an earlier scan exception left in customDialog, and
                // pauses the loader video.
                cancellingProcess();
            }
        });
    }

    /**
     * When the type is {@code MFP}
     */
    private void startScanFromMFP() {
        // Do Scanning here...
        Log.d("MESSAGE", "Scanning");

        // Device bookkeeping failures are only printed, so the scan still starts; deviceLocation
        // stays null if the lookup throws.
        try {
            dm.updateDeviceLastUsedDate(deviceID, new Date());
            deviceLocation = dm.getDevice(deviceID).getLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built from the current settings on each call, so a scan restarted after remote scan is
        // enabled uses the same options.
        final ScanJobTicket scanTicket = getScanJobTicket();
        ScanJob scanJob = new ScanJob(hostname, scanTicket);

        scanManager.startScanProcessOnWT(scanJob, new ScanManager.ScanStatusListener() {

            @Override
            public void onScanCompleted(File scannedFile) {
                // A file that arrives after a cancel is ignored; otherwise it is routed as an
                // original, so it is not copied again.
                if (!isCancelled)
                    processDocument(scannedFile, true);
            }

            @Override
            public void onScanException(final Exception ex) {

                // Posted to the handler because the dialogs below must be built on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ex instanceof DeviceConnectException) {
                            customDialog = new CustomDialog(ScanningActivity.this, getString(R.string.message), getString(R.string.communications_issues));
                        } else if (ex instanceof ScanException) {
                            String scanNotAllowedTitle = context.getResources().getString(R.string.ML_remote_scan_not_allowed_title);
                            String title = ((ScanException) ex).getTitle();
                            if (title == null) {
                                customDialog = new CustomDialog(ScanningActivity.this, getString(R.string.message), getString(R.string.communications_issues));
                            } else if (title.equals(scanNotAllowedTitle)) {
                                handleRemoteScanDisable(1);
                                return;
                            } else if (title.equals("Scan Job Stopped by User")) {
                                // customDialog is not assigned here, so cancellingProcess only
                                // pauses the video unless an earlier error left a dialog in the
                                // field.
                                showScanCancelledDialog();
                            } else if (title.equals("Communications Issues")) {
                                customDialog = new CustomDialog(ScanningActivity.this, getString(R.string.message), getString(R.string.communications_issues));
                            } else if (title.equals("App Scanner Busy")) {
                                // Shows the literal title as the message text, not a localized
                                // string.
                                customDialog = new CustomDialog(ScanningActivity.this, getString(R.string.message), "App Scanner Busy");
                            } else {
                                Log.e("EXCEPTION", "ScanException ");
                                Log.e("EXCEPTION", "Title : " + ((ScanException) ex).getTitle());
                                Log.e("EXCEPTION", "Details : " + ((ScanException) ex).getDetails());
                                Log.e("EXCEPTION", "Solution : " + ((ScanException) ex).getSolution());
                                Log.e("EXCEPTION", "----------------------------------------");
                                // Any other titled ScanException logs its details and shows the
                                // generic communications message.
                                customDialog = new CustomDialog(ScanningActivity.this, getString(R.string.message), getString(R.string.communications_issues));
                            }
                        } else {
                            Log.e("EXCEPTION", "Exception: " + ex.getMessage());
                            customDialog = new CustomDialog(ScanningActivity.this, getString(R.string.message), getString(R.string.communications_issues));
                        }

                        // Shows the dialog chosen above, whose OK button finishes the activity,
                        // and pauses the loader.
                        cancellingProcess();
                    }
                });
            }
        });
    }

    /**
     * A non-original path is copied into filesDir/images under the same file name; for example,
     * ".../DCIM/a.jpg" becomes filesDir + "/images/a.jpg". An original path must already exist.
     * Either way, the File overload is then called with true, so no second copy is made.
     */
    private void processDocument(String filePath, boolean isOriginalDocument) {
        File file = null;
        if (!isOriginalDocument) {
            if (filePath == null) {
                showRoutingFailedDialog();
                return;
            }
            // lastIndexOf returns -1 for a path without a separator, and adding the separator
            // length of 1 gives 0, so the whole string is kept as the name.
            String fileName = filePath.substring(filePath.lastIndexOf(File.separator) +
                    File.separator.length());
            String newPath = context.getFilesDir().getAbsolutePath() + File.separator + "images" + File.separator + fileName;

            // A null result from copyFile ends in the routing-failed dialog below.
            file = fileUtils.copyFile(filePath, newPath);
        } else {
            file = new File(filePath);
            if (!file.exists()) {
                showRoutingFailedDialog();
                return;
            }
        }

        if (file != null) {
            processDocument(file, true);
        } else {
            showRoutingFailedDialog();
        }
    }

    /**
     * Converts the file to fileFormat if needed, renames it, applies PDF protection and metadata,
     * previews it, and starts DocumentProgressDialog. Any exception on the way is caught below and
     * shown as a routing failure.
     */
    private void processDocument(File file, boolean isOriginalDocument) {
        try {
            if (!isOriginalDocument) {
                if (file == null) {
                    showRoutingFailedDialog();
                    return;
                }
                String fileName = file.getName();
                // Normalizes the extension; for "scan.jpeg", lastIndexOf(".") is 4, start is
                // "scan.", and the copy is named "scan.jpg".
                if (fileName.endsWith(".jpeg")) {
                    int last = fileName.lastIndexOf(".");
                    String start = fileName.substring(0, last + 1);
                    fileName = start + "jpg";
                }
                String newPath = context.getFilesDir().getAbsolutePath() + File.separator + "images" + File.separator + fileName;
                file = fileUtils.copyFile(file.getAbsolutePath(), newPath);

            }

            // Drops the first character of the returned extension and lowercases the rest, so it
            // can be compared with fileFormat.
            String fileExt = Funcs.getFileExtension(file.getName()).toLowerCase().substring(1);
            if (!fileExt.equalsIgnoreCase(fileFormat)) {
                File dest = null;
                // Only two conversions exist: JPG or JPEG to PDF, and PDF to JPG through a
                // thumbnail of the document. Any other mismatched pairing leaves dest null and
                // fails routing.
                if (fileFormat.equalsIgnoreCase("pdf") && (fileExt.equalsIgnoreCase("jpg") || fileExt.equalsIgnoreCase("jpeg"))) {

                    dest = fileUtils.convertJPEG_To_PDF(file.getAbsolutePath());
                } else if (fileFormat.equalsIgnoreCase("jpg") && fileExt.equalsIgnoreCase("pdf")) {
                    dest = fileUtils.generateThumbnailFile(ScanningActivity.this, file.getAbsolutePath());
                }
                if (dest == null) {
                    showRoutingFailedDialog();
                    return;
                }
                // The source is deleted only after a conversion has produced dest; from here on,
                // file refers to the converted output.
                file.delete();
                file = dest;
            }
            // The name is docName, a space, then the timestamp in MM-dd-yy HH.mm.ss form with dots
            // in the time, then the extension. For example, docName " Invoice " gives "Invoice
            // <timestamp>.pdf" in the same folder.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy HH.mm.ss");
            String currentDateandTime = sdf.format(new Date());
            String finalPath;
            if (docName != null && !docName.trim().equals(""))
                finalPath = file.getParent() + File.separator + docName.trim() + " " + currentDateandTime + Funcs.getFileExtension(file.getName());
            else
                finalPath = file.getParent() + File.separator + Funcs.getString(this, R.string.document) + " " + currentDateandTime + Funcs.getFileExtension(file.getName());

            File renamedFile = new File(finalPath);
            // The boolean from renameTo is ignored; file refers to the new path from this point on
            // either way.
            file.renameTo(renamedFile);
            file = renamedFile;
            if (Funcs.isPDFDocument(file.toString())) {
                Workflow workflow = wdm.getWorkflow(workflowID);
                // Protection applies only when the workflow enables a password and it is
                // non-empty; otherwise password stays "" for the calls below.
                if (workflow.isPasswordEnabled() && workflow.getPassword() != null && workflow.getPassword().length() > 0) {
                    password = workflow.getPassword();
                    protectedStatus = PDFEditUtility.createPasswordProtectedFile(file.getAbsolutePath(), password);
                    Log.d(TAG, "Protected status: " + protectedStatus);
                }
                // Unprotected PDFs get their first page rendered at screen size as the preview.
                // Protected ones get no preview, and the loader is paused instead.
                if (!protectedStatus) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    Bitmap bitmap = PDFEditUtility.generatePageAsBitmap(file.getAbsolutePath(), 0, 1.0f, "", width, height);
                    DocumentUtils.getImagePreviewerFromBitmap(this, pdfLayout, bitmap);
                } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                PDFEditUtility.setAuthor(file.getAbsolutePath(), password, workflow.getAuthor());
                PDFEditUtility.setComment(file.getAbsolutePath(), password, metadataComment);
                // The PDF title is the workflow's default document name, not the generated file
                // name.
                PDFEditUtility.setTitle(file.getAbsolutePath(), password, workflow.getDefaultDocumentName());

                // If location permission is missing, it is requested and processing carries on
                // without waiting. The origin is then set later by the LOCATION grant path in
                // onRequestPermissionsResult.
                if (isScannedLocationEnable) {
                    if (PermissionUtils.doesNotHavePermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
                    } else {
                        PDFEditUtility.setOrigin(file.getAbsolutePath(), password, Funcs.getDeviceGeoLocation(context));
                    }
                } else {
                    PDFEditUtility.setOrigin(file.getAbsolutePath(), password, null);
                }

            } else {
                DocumentUtils.getImagePreviewerFromImageFile(this, pdfLayout, file.getAbsolutePath());
            }
            // Controls are hidden only when a preview was actually added. The TextureView stays
            // visible for protected files, which have no preview to replace it.
            if (pdfLayout.getChildCount() > 0) {
                if (!protectedStatus)
                    textureView.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                placeHolder.setVisibility(View.GONE);
                wait.setVisibility(View.GONE);
            }
            if (!isCancelled) {
                Intent intent = new Intent(ScanningActivity.this, com.cymelia.xeroxmobilelink.dialogs.DocumentProgressDialog.class);
                intent.putExtra("ID", workflowID);
                // File is Serializable, so it can be sent as an intent extra; the result returns
                // as DOC_PROCESS_REQUEST.
                intent.putExtra("SCANNED_FILE", file);
                intent.putExtra("HOST_NAME", hostname);
                intent.putExtra("BUNDLE_KEY_PDF_KEY", password);
                startActivityForResult(intent, DOC_PROCESS_REQUEST);
            }
        } catch (Exception e) {
            Log.e(TAG, "processDocument: " + e.getMessage());
            showRoutingFailedDialog();
        }
    }

    /**
     * Attaches an OK-to-finish button to the stored error dialog and shows it. Failures while
     * showing it are only logged, and the loader is always paused afterwards.
     */
    private void cancellingProcess() {

        try {
            if (customDialog != null) {
                customDialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScanningActivity.this.finish();
                    }
                });
                customDialog.create();
                customDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "cancellingProcess: " + e.getMessage());
        }
        stopAnimationVideo();
    }

    /**
     * Asks whether to enable remote scan: Yes starts the credential prompt at the given attempt,
     * and No shows the failure dialog that finishes the activity. This local dialog shadows the
     * customDialog field, so cancellingProcess never shows it.
     */
    private void handleRemoteScanDisable(final int attempt) {
        CustomDialog customDialog = new CustomDialog(ScanningActivity.this, R.string.enable_remote_scan_dlg_title, R.string.enable_remote_scan_dlg_message);
        customDialog.alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                promptDialogForRemoteScanEnabling(attempt);
                dialog.dismiss();
            }
        });
        customDialog.alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showRemoteScanEnablingFailureDialog();
            }
        });
        customDialog.createAndShow();
    }

    /**
     * Each prompt sends the entered community and password to enableRemoteScan. A true result
     * restarts the scan with a fresh ticket, and a false one prompts again with attempt + 1. A
     * scan exception here is only printed, so no further dialog appears.
     */
    private void promptDialogForRemoteScanEnabling(final int attempt) {

        if (attempt <= REMOTE_SCAN_ENABLE_MAX_ATTEMPTS) {
            CustomDialog customDialog;
            customDialog = new CustomDialog(ScanningActivity.this, R.string.enable_remote_scan_prompt_title, R.string.enable_remote_scan_prompt_message);
            // Inflated with no parent, because the view is handed to the dialog builder.
            View view = getLayoutInflater().inflate(R.layout.dialog_prompt_remote_scan_enable, null, false);

            customDialog.alertDialogBuilder.setView(view);
            final EditText etCommunity = (EditText) view.findViewById(R.id.et_community);
            final EditText etPassword = (EditText) view.findViewById(R.id.et_password);
            customDialog.alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    scanManager.enableRemoteScan(hostname, etCommunity.getText().toString(), etPassword.getText().toString(), new ScanManager.RemoteScanEnableStatusListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (result)
                                startScanFromMFP();
                            else
                                promptDialogForRemoteScanEnabling(attempt + 1);
                        }

                        @Override
                        public void onScanException(Exception e) {
                            e.printStackTrace();
                        }
                    });
                    dialog.dismiss();
                }
            });

            customDialog.alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showRemoteScanEnablingFailureDialog();
                }
            });
            customDialog.createAndShow();
        } else {
            showRemoteScanEnablingFailureDialog();
        }
    }

    /**
     * Unlike the routing and cancel dialogs, this one does not pause the loader; its OK button
     * dismisses it and finishes the activity.
     */
    private void showRemoteScanEnablingFailureDialog() {
        try {
            CustomDialog customDialog;
            customDialog = new CustomDialog(context, R.string.enable_remote_scan_failed_dlg_title, R.string.enable_remote_scan_failed_dlg_message);
            customDialog.alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ScanningActivity.this.finish();
                }
            });
            customDialog.createAndShow();
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
        }

    }

    /**
     * Used for every routing or file-handling failure. OK finishes the activity, and the loader is
     * paused even if showing the dialog throws.
     */
    private void showRoutingFailedDialog() {
        try {
            CustomDialog customDialog = new CustomDialog(context, Funcs.getString(this, R.string.message), Funcs.getString(this, R.string.routing_failed));
            customDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ScanningActivity.this.finish();
                }
            });
            customDialog.createAndShow();
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
        }
        stopAnimationVideo();

    }

    /**
     * Shown for user cancels and for sources that return without a result. OK finishes the
     * activity, and the loader is paused regardless.
     */
    private void showScanCancelledDialog() {
        try {
            CustomDialog customDialog = new CustomDialog(ScanningActivity.this, getString(R.string.message), getString(R.string.scan_job_stopped_by_user));
            customDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ScanningActivity.this.finish();
                }
            });
            customDialog.createAndShow();
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
        }
        stopAnimationVideo();
    }

    /**
     * Only pauses playback; the player is released in onSurfaceTextureDestroyed. Any exception
     * from the player is printed and ignored.
     */
    private void stopAnimationVideo() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture so MediaPlayer can render onto it; the player is created here, once
        // the surface exists.
        Surface surfaceT = new Surface(surface);

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surfaceT);
            Uri uri = Uri.parse("android.resource://" + getPackageName() + File.separator + R.raw.xerox_loader);
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        } catch (Exception ex) {
            // On failure the error is only logged, and mediaPlayer may be left assigned but not
            // playing.
            Log.e(TAG, ex.getMessage(), ex.getCause());
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Stops, resets and releases the player, then nulls it so stopAnimationVideo skips it.
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Maps the screen's string settings onto scan ticket attributes using case-sensitive equals
     * against localized strings. A value that matches nothing leaves that attribute unset. The
     * version fields are fixed at "1", "0" and "16".
     */
    private ScanJobTicket getScanJobTicket() {

        ScanJobTicket scanJobTicket = new ScanJobTicket();
        scanJobTicket.setMajorVersion("1");
        scanJobTicket.setMinorVersion("0");
        scanJobTicket.setRevision("16");
        System.out.println("File Format : " + fileFormat);

        if (fileFormat.equals(Funcs.getString(context, R.string.pdf))) {
            scanJobTicket.setDocumentFormat(TicketAttribute.DocumentFormat.PDF);
        } else if (fileFormat.equals(Funcs.getString(context, R.string.jpeg))) {
            scanJobTicket.setDocumentFormat(TicketAttribute.DocumentFormat.JPEG);
        }

        // Maps photo to 600x600, document to 300x300 and draft to 100x100.
        if (resolution.equals(Funcs.getString(context, R.string.photo))) {
            scanJobTicket.setResolution(TicketAttribute.Resolution.R_600x600);
        } else if (resolution.equals(Funcs.getString(context, R.string.document))) {
            scanJobTicket.setResolution(TicketAttribute.Resolution.R_300x300);
        } else if (resolution.equals(Funcs.getString(context, R.string.draft))) {
            scanJobTicket.setResolution(TicketAttribute.Resolution.R_100x100);
        }

        // Maps legal, tabloid, letter, A4 and A3 to their short-edge-feed media types.
        if (mediaSize.equals(Funcs.getString(context, R.string.legal))) {
            scanJobTicket.setMediaSizeType(TicketAttribute.MediaSizeType.NA_8p5x14SEF);
        } else if (mediaSize.equals(Funcs.getString(context, R.string.tabloid))) {
            scanJobTicket.setMediaSizeType(TicketAttribute.MediaSizeType.NA_11x17SEF);
        } else if (mediaSize.equals(Funcs.getString(context, R.string.letter))) {
            scanJobTicket.setMediaSizeType(TicketAttribute.MediaSizeType.NA_8p5x11SEF);
        } else if (mediaSize.equals(Funcs.getString(context, R.string.a4))) {
            scanJobTicket.setMediaSizeType(TicketAttribute.MediaSizeType.ISO_A4SEF);
        } else if (mediaSize.equals(Funcs.getString(context, R.string.a3))) {
            scanJobTicket.setMediaSizeType(TicketAttribute.MediaSizeType.ISO_A3SEF);
        }

        // The three boolean extras each choose one of two values, so color mode, sides and
        // orientation are always set.
        if (isScanColor) {
            scanJobTicket.setColorMode(TicketAttribute.ColorMode.FULL_COLOR);
        } else {
            scanJobTicket.setColorMode(TicketAttribute.ColorMode.BLACK_AND_WHITE);
        }

        if (isTwoSided) {
            scanJobTicket.setSides(TicketAttribute.Sides.TWO_SIDED);
        } else {
            scanJobTicket.setSides(TicketAttribute.Sides.ONE_SIDED);
        }

        if (isOriginalLanscape) {
            scanJobTicket.setInputOrientation(TicketAttribute.InputOrientation.LANDSCAPE);
        } else {
            scanJobTicket.setInputOrientation(TicketAttribute.InputOrientation.PORTRAIT);
        }

        return scanJobTicket;
    }
}
