/*
 * Shows one stored workflow's scan settings so the user can review them and start a scan. onCreate
 * reads the workflow id from the "ID" extra. initializeControls copies the stored values into
 * fields and widgets, and then setDeviceListeners and setListeners attach the handlers. If the
 * workflow does not prompt for settings and its source checks out, onCreate forwards straight to
 * ScanningActivity with the stored values and finishes. Otherwise the start button builds the same
 * kind of Intent from the current widgets and fields. setWorkflowSource records the chosen source
 * and enables the scan controls that fit it; sources come from an inline list on tablets or from a
 * separate activity on phones.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.WorkflowSourceItem;
import com.cymelia.xeroxmobilelink.callbacks.NestedScrollCallback;
import com.cymelia.xeroxmobilelink.components.WorkflowSource;
import com.cymelia.xeroxmobilelink.components.WorkflowSourceList;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.device.AddDeviceDialog;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceModel;
import com.cymelia.xeroxmobilelink.extensions.AnimatedRelativeLayout;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.util.ArrayList;

/**
 * Serves as the nested-scroll callback for the inline source list and as the event callback for
 * the source selector, whose edit button opens the image source options.
 */
public class RunWorkflowActivity extends AppCompatActivity implements NestedScrollCallback, WorkflowSource.EventCallbacks{
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * must stay distinct.
     */
    public static final int ADD_NEW_DEVICE_REQUEST=1;
    public static final int WORKFLOW_SOURCE_SELECT_REQUEST=2;
    public static final int IMG_SRC_OPTIONS_REQUEST=3;

    /**
     * Replaced by a fresh instance partway through initializeControls, so code that runs later
     * uses the second instance.
     */
    private WorkflowDatasetManager wdm;
    private FileOperationManager fileOperationManager;
    /**
     * Accounts of the loaded workflow; onCreate only auto-starts the scan when this is non-null.
     */
    private ArrayList<WorkflowAccount> destinations;
    private Context context;
    private EditText documentNameTxt, metadataCommentTxt;
    private Button addDevice, startWorkflowBtn;
    private Switch twoSidedSwitch, scanColorSwitch, originalIsLandscapeSwitch, imageQualityCheckSwitch;
    /**
     * Found only on tablets, so it stays null on phones; onResume and onPause check for null,
     * while the picker methods assume a tablet.
     */
    private WorkflowSourceList dlvMyDevices;
    private Spinner fileFormatSpinner, resolutionSpinner, mediaSizeSpinner;
    private ScrollView scrollview;
    private TextView  tvScanInColor, tvLandscape, tvTwoSided, tvImageQuality, tvResolution, tvMediaSize;
    /**
     * Set from the "ID" extra, with -1 when the extra is missing; onCreate's auto-start path only
     * runs for values above 0.
     */
    private long workflowID;
    private String workflowName, description, fileFormat, resolution, mediaSize;
    /**
     * Scan options seeded from the workflow in initializeControls. Three of them are kept in step
     * with their switches by the listeners in setListeners, and autoCapture and autoEdit are
     * replaced by the image source options result.
     */
    private boolean scanInColor, originalIsLandscape, twoSidedOriginalDocument, imageQualityCheck, isScannedLocationEnabled, autoCapture, autoEdit;
    private AnimatedRelativeLayout deviceListLayout;
    /**
     * Holds the currently selected source; getSelectedSource() is null when no source is chosen,
     * and that blocks the start button.
     */
    private WorkflowSource deviceSelector;
    private DeviceManager dm;
    private TextView tvWorkflowDescription;
    /**
     * Captured for the anonymous click listeners, where this would refer to the listener rather
     * than the activity.
     */
    private final Context GLOBAL_CONTEXT = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_workflow);
        // Set before any helper runs, since initializeControls and the result handlers build items
        // and Intents with it.
        context=this;
        Funcs.setUpBackEnabledActionBar(context, R.string.run_workflow);

        Intent intent=this.getIntent();
        workflowID=intent.getLongExtra("ID", -1);
        wdm=new WorkflowDatasetManager(this);
        dm=new DeviceManager(this);

        // The order matters: the controls must exist before the listeners are attached to them,
        // and the auto-start check below reads the document name filled in here.
        initializeControls();
        setDeviceListeners();
        setListeners();

        if(workflowID > 0){
            Workflow w=wdm.getWorkflow(workflowID);
            if(w!=null) {
                int workflow_source = w.getSourceType();
                long deviceID = w.getDeviceId();
                Device d = dm.getDevice(deviceID);
                // Becomes true only when the stored source is usable: for type 1 a device must
                // exist for the stored id, for type 0 it stays false, and every other type passes.
                boolean sourceConfigurationOK = false;

                switch(workflow_source) {
                    case 0:
                        // no source configured
                        break;
                    case 1:
                        // A device id of 0 or below, or an id with no stored device, leaves the
                        // configuration unusable, so the activity stays on screen.
                        if (deviceID > 0) {
                            d = dm.getDevice(deviceID);
                            if(d != null) {
                                sourceConfigurationOK = true;
                            }
                        }
                        break;
                    default:
                        sourceConfigurationOK = true;
                }

                final Workflow workflow = w;
                // The scan auto-starts only when the workflow skips the settings prompt, the
                // source is usable and the accounts were loaded; in any other case the user sees
                // the settings form.
                if(!workflow.isPromptForSettings() && sourceConfigurationOK && destinations != null){
                    Intent scanningActivityIntent = new Intent(this, ScanningActivity.class);
                    scanningActivityIntent.putExtra("ID", workflowID);
                    scanningActivityIntent.putExtra("WORKFLOW_NAME", workflow.getWorkflowName());
                    // Uses the document name already set by initializeControls, which is the
                    // workflow's default document name, or empty when that is null.
                    scanningActivityIntent.putExtra("DOCUMENT_NAME", documentNameTxt.getText().toString());
                    // Any NullPointerException while building the extras shows an error dialog,
                    // and its OK button finishes the activity instead of showing the form.
                    try {
                        scanningActivityIntent.putExtra("SOURCE_TYPE", w.getSourceType());
                        if (workflow_source == 1) {
                            String deviceAddressWithPort = d.getConfigFileUrl();
                            String deviceAddress = deviceAddressWithPort.substring(deviceAddressWithPort.indexOf("://") + 3);
                            scanningActivityIntent.putExtra("MFP_DEVICE_ID", d.getId());
                            scanningActivityIntent.putExtra("MFP_DEVICE_ADDRESS", deviceAddress);
                        }
                        scanningActivityIntent.putExtra("AUTO_CAPTURE", workflow.isAutoCaptureEnabled());
                        scanningActivityIntent.putExtra("AUTO_EDIT", workflow.isAutoEditEnabled());
                        scanningActivityIntent.putExtra("FILE_FORMAT", workflow.getFileFormat());
                        scanningActivityIntent.putExtra("RESOLUTION", workflow.getResolution());
                        scanningActivityIntent.putExtra("MEDIA_SIZE", workflow.getMediaSize());
                        scanningActivityIntent.putExtra("SCAN_IN_COLOR", workflow.isColor());
                        scanningActivityIntent.putExtra("TWO_SIDED_ORIGINAL", workflow.isOriginalTwoSided());
                        scanningActivityIntent.putExtra("ORIGINAL_IS_LANDSCAPE", workflow.isOriginalLandscape());
                        scanningActivityIntent.putExtra("IMAGE_QUALITY_CHECK", workflow.isImageQualityCheck());
                        scanningActivityIntent.putExtra("AUTO_CAPTURE", workflow.isAutoCaptureEnabled());
                        scanningActivityIntent.putExtra("AUTO_EDIT", workflow.isAutoEditEnabled());
                        scanningActivityIntent.putExtra("AUTHOR", workflow.getAuthor());
                        scanningActivityIntent.putExtra("META_COMMENT", workflow.getComment());
                        scanningActivityIntent.putExtra("TIME_STAMP", workflow.isFileTimestampFlag());
                        scanningActivityIntent.putExtra("SCANNED_LOCATION", workflow.isFileScannedLocationFlag());
                        scanningActivityIntent.putExtra("PASSWORD_ENABLE", workflow.isPasswordEnabled());
                        scanningActivityIntent.putExtra("PASSWORD_VALUE", workflow.getPassword());
                        startActivity(scanningActivityIntent);
                        // Finishing removes this activity from the back stack, so going back from
                        // scanning skips the settings form.
                        finish();

                    } catch (NullPointerException e) {
                        final CustomDialog cd = new CustomDialog(this, Funcs.getString(this, R.string.error),
                                Funcs.getString(this, R.string.mfp_does_not_exist));
                        cd.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                        cd.create();
                        cd.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for every request, which keeps the current
        // source and options as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ADD_NEW_DEVICE_REQUEST:
                // Reloads the inline list on tablets so that a newly added device appears in it.
                dlvMyDevices.refreshDeviceList();
                break;
            case WORKFLOW_SOURCE_SELECT_REQUEST:
                if (resultCode == RESULT_OK) {
                    // A missing "SOURCE_ID" extra is treated as type 1, a device.
                    int sourceType = data.getIntExtra("SOURCE_ID", 1);

                    if (sourceType == 1) {
                        long deviceID = data.getLongExtra("DEVICE_ID", -1);
                        Device d = dm.getDevice(deviceID);
                        if (d != null) {
                            setWorkflowSource(new WorkflowSourceItem(d));
                        }
                        // Runs even when the device lookup fails, so the colour lock is
                        // re-evaluated against whatever source is still selected.
                        checkBWandDisable();
                    } else {
                        // Non-device sources are rebuilt from the type number alone.
                        setWorkflowSource(new WorkflowSourceItem(context, sourceType));
                    }
                }
            break;
            case IMG_SRC_OPTIONS_REQUEST:
                // Both flags fall back to false when the options screen omits them.
                autoCapture = data.getBooleanExtra("AUTO_CAPTURE", false);
                autoEdit = data.getBooleanExtra("AUTO_EDIT", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the selected source is saved; the other settings rely on the views' own saved
        // state.
        WorkflowSourceItem item = deviceSelector.getSelectedSource();

        if(item != null) {
            // The type is written for any selected source, but the device id is added only for
            // type 1; onRestoreInstanceState reads both.
            outState.putInt("SOURCE_TYPE", item.getSourceId());

            if(item.getSourceId() == 1){
                Device d = item.getDevice();
                // Writes -1 when the item has no device, and the lookup on restore then finds no
                // device.
                outState.putLong("ASSIGNED_DEVICE_ID", (d == null) ? -1 : d.getId());
                super.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Type 0, or a bundle without the key, restores no source and leaves whatever
        // initializeControls chose.
        int sourceType = savedInstanceState.getInt("SOURCE_TYPE", 0);

        switch (sourceType){
            case 1:
                //original device id
                long deviceID = savedInstanceState.getLong("ASSIGNED_DEVICE_ID");

                //fetch again device with given device id
                Device device = dm.getDevice(deviceID);

                //restore selection of device
                if (device != null) {
                    // If the device was deleted while the activity was away, the selection that
                    // initializeControls made from the stored workflow stays in place.
                    setWorkflowSource(new WorkflowSourceItem(device));
                }
                break;
            // Only these non-device types are restored; any other number is ignored.
            case 2:
            case 3:
            case 4:
                setWorkflowSource(new WorkflowSourceItem(context, sourceType));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device list on tablets only receives status updates while the activity is in the
        // foreground; onPause turns them off again.
        if (dlvMyDevices != null)
            dlvMyDevices.enableStatusCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dlvMyDevices != null)
            dlvMyDevices.disableStatusCallback();
    }

    void initializeControls() {

        // Everything below assumes that workflowID names an existing workflow, because the result
        // of getWorkflow is used without a null check.
        Workflow w = wdm.getWorkflow(workflowID);
        workflowName = wdm.getWorkflow(workflowID).getWorkflowName();
        getSupportActionBar().setTitle(workflowName);
        String defaultDocumentName = wdm.getWorkflow(workflowID).getDefaultDocumentName();
        // A null default name becomes empty, so the text field and the DOCUMENT_NAME extra never
        // get null from here.
        if(defaultDocumentName == null) {
            defaultDocumentName = "";
        }

        description = wdm.getWorkflow(workflowID).getDescription();
        wdm.getWorkflow(workflowID).getDeviceId();
        autoCapture = wdm.getWorkflow(workflowID).isAutoCaptureEnabled();
        autoEdit = wdm.getWorkflow(workflowID).isAutoEditEnabled();
        isScannedLocationEnabled =  wdm.getWorkflow(workflowID).isFileScannedLocationFlag();
        fileFormat=wdm.getWorkflow(workflowID).getFileFormat();
        resolution=wdm.getWorkflow(workflowID).getResolution();
        mediaSize=wdm.getWorkflow(workflowID).getMediaSize();
        scanInColor=wdm.getWorkflow(workflowID).isColor();
        originalIsLandscape=wdm.getWorkflow(workflowID).isOriginalLandscape();
        twoSidedOriginalDocument=wdm.getWorkflow(workflowID).isOriginalTwoSided();
        imageQualityCheck=wdm.getWorkflow(workflowID).isImageQualityCheck();

        //Hide Prompt Me
        findViewById(R.id.ll_prompt_me_holder).setVisibility(View.GONE);
        // The prompt option is hidden on this screen, so the user cannot change it before
        // starting.
        findViewById(R.id.v_prompt_me_separator).setVisibility(View.GONE);

        tvResolution = (TextView) findViewById(R.id.resolutionTxt);
        tvMediaSize = (TextView) findViewById(R.id.defaultMediaTxt);
        tvScanInColor = (TextView) findViewById(R.id.scanColorTxt);
        tvLandscape = (TextView) findViewById(R.id.landscapeTxt);
        tvTwoSided = (TextView) findViewById(R.id.twoSidedTxt);
        tvImageQuality = (TextView) findViewById(R.id.imageQualityCheckTxt);

        // Switches are set from the stored values before any listener exists, so this setup does
        // not pass through the handlers in setListeners.
        originalIsLandscapeSwitch = (Switch) findViewById(R.id.originalIsLandscapeSwitch);
        originalIsLandscapeSwitch.setChecked(originalIsLandscape);

        scanColorSwitch = (Switch) findViewById(R.id.scanColorSwitch);
        scanColorSwitch.setChecked(scanInColor);
        twoSidedSwitch = (Switch) findViewById(R.id.twoSidedSwitch);
        twoSidedSwitch.setChecked(twoSidedOriginalDocument);

        imageQualityCheckSwitch = (Switch) findViewById(R.id.imageQualityCheckSwitch);
        imageQualityCheckSwitch.setChecked(imageQualityCheck);
        //file format spinner
        fileFormatSpinner = (Spinner) findViewById(R.id.fileFormatSpinner);
        // The spinners hold localized strings, and the stored values are compared with those
        // strings to find their positions. A stored value that matches none of them leaves the
        // spinner at position 0.
        final String fileFormatPdf = Funcs.getString(this, R.string.pdf);
        final String fileFormatJpg = Funcs.getString(this, R.string.jpeg);
        String[] listFileFormat = {fileFormatPdf, fileFormatJpg};

        ArrayAdapter<String> dataFileFormat = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listFileFormat) ;
        dataFileFormat.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        // The listener is attached before the adapter, so the first selection event also runs
        // checkBWandDisable.
        fileFormatSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> spinner, View container,
                                               int position, long id) {
                        checkBWandDisable();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> spinner) {
                    }
                });

        fileFormatSpinner.setAdapter(dataFileFormat);
        // For example, a stored format equal to the R.string.jpeg text selects position 1 in the
        // two-entry list {pdf, jpeg}.
        if(fileFormat.equals(Funcs.getString(this, R.string.pdf))){
            fileFormatSpinner.setSelection(0);
        } else if(fileFormat.equals(Funcs.getString(this, R.string.jpeg))){
            fileFormatSpinner.setSelection(1);
        }

        //resolution spinner
        resolutionSpinner =(Spinner)findViewById(R.id.resolutionSpinner);

        final String resolutionPhoto = Funcs.getString(this, R.string.photo);
        final String resolutionDocument = Funcs.getString(this, R.string.document);
        final String resolutionDraft = Funcs.getString(this, R.string.draft);

        String[] listResolution = {resolutionPhoto, resolutionDocument, resolutionDraft};

        ArrayAdapter<String> dataResolution = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listResolution);

        dataResolution.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        resolutionSpinner.setAdapter(dataResolution);

        // Positions follow listResolution: 0 photo, 1 document, 2 draft.
        if(resolution.equals(Funcs.getString(this,R.string.photo))){
            resolutionSpinner.setSelection(0);
        } else if(resolution.equals(Funcs.getString(this,R.string.document))){
            resolutionSpinner.setSelection(1);
        } else if(resolution.equals(Funcs.getString(this, R.string.draft))) {
            resolutionSpinner.setSelection(2);
        }
        //media size spinner
        mediaSizeSpinner = (Spinner)findViewById(R.id.defaultMediaSizeSpinner);

        final String mediaSizeLegal  =  Funcs.getString(this, R.string.legal);
        final String mediaSizeTabloid =  Funcs.getString(this, R.string.tabloid);
        final String mediaSizeLetter = Funcs.getString(this, R.string.letter);
        final String mediaSizeA4 = Funcs.getString(this, R.string.a4);
        final String mediaSizeA3 = Funcs.getString(this, R.string.a3);

        String[] listMediaSize = {mediaSizeLegal, mediaSizeTabloid, mediaSizeLetter, mediaSizeA4, mediaSizeA3};

        ArrayAdapter<String> dataMedia = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listMediaSize);
        dataMedia.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mediaSizeSpinner.setAdapter(dataMedia);
        // Positions follow listMediaSize: 0 legal, 1 tabloid, 2 letter, 3 A4, 4 A3.
        if(mediaSize.equals(Funcs.getString(this,R.string.legal))) {
            mediaSizeSpinner.setSelection(0);
        } else if(mediaSize.equals(Funcs.getString(this,R.string.tabloid))){
            mediaSizeSpinner.setSelection(1);
        } else if(mediaSize.equals(Funcs.getString(this,R.string.letter))) {
            mediaSizeSpinner.setSelection(2);
        } else if(mediaSize.equals(Funcs.getString(this,R.string.a4))) {
            mediaSizeSpinner.setSelection(3);
        } else if(mediaSize.equals(Funcs.getString(this,R.string.a3))) {
            mediaSizeSpinner.setSelection(4);
        }

        //Device list available only on large screen devices
        if (Funcs.isTablet(this)) {
            // The inline list is the tablet's picker and reports to this activity when scrolling
            // inside the outer ScrollView should switch.
            dlvMyDevices=(WorkflowSourceList)findViewById(R.id.dlv_my_devices);
            dlvMyDevices.setNestedScrollCallback(this);
            documentNameTxt=(EditText)findViewById(R.id.documentNameTxt);
            // This text is replaced later in this method by the default document name, so on
            // tablets the workflow name is not what is finally shown.
            documentNameTxt.setText(workflowName);
        }

        else {
            documentNameTxt=(EditText)findViewById(R.id.documentNameTxt);
        }

        // Description Panel
        tvWorkflowDescription = (TextView)findViewById(R.id.tv_workflow_description);
        tvWorkflowDescription.setMovementMethod(new ScrollingMovementMethod());

        metadataCommentTxt = (EditText) findViewById(R.id.metadataCommentTxt);
        metadataCommentTxt.setText(wdm.getWorkflow(workflowID).getComment());

        deviceListLayout = (AnimatedRelativeLayout)findViewById(R.id.deviceListLayout);
        scrollview=(ScrollView)findViewById(R.id.scrollview);
        addDevice=(Button)findViewById(R.id.addDevice);

        startWorkflowBtn=(Button)findViewById(R.id.startWorkflowBtn);
        documentNameTxt = (EditText) findViewById(R.id.documentNameTxt);
        // The field is looked up again and limited through Funcs.textFilter with 64, then filled
        // with the default name, which holds on phones and tablets alike.
        documentNameTxt.setFilters(Funcs.textFilter(context, 64));
        documentNameTxt.setText(defaultDocumentName);
        deviceSelector=(WorkflowSource) findViewById(R.id.device_selector);

        // The stored source is applied through setWorkflowSource so the scan controls are enabled
        // to match it. A type 1 workflow whose device is missing or has id 0 or below sets nothing
        // and leaves the selector as it was.
        if(w.getSourceType() == 0) {
            setWorkflowSource(null);
        } else if(w.getSourceType() == 1) {
            if (w.getDeviceId() > 0) {
                Device d = dm.getDevice(w.getDeviceId());
                if (d != null) {
                    setWorkflowSource(new WorkflowSourceItem(d));
                }
            }
        } else {
            setWorkflowSource(new WorkflowSourceItem(context, w.getSourceType()));
        }

        fileOperationManager=new FileOperationManager(this);
        wdm=new WorkflowDatasetManager(this);

        // The format cannot be changed for the workflow whose name equals the localized
        // scan-photos string.
        if(workflowName.equals(Funcs.getString(this, R.string.scan_photos)) == true){
            fileFormatSpinner.setEnabled(false);
        }

        // Loaded after the second manager is created; onCreate uses this list to decide on
        // auto-start.
        destinations = wdm.getWorkflow(workflowID).getAccounts();

        // Devices that DeviceModel.isTuscany accepts cannot set the landscape option.
        if(deviceSelector.getSelectedSource() != null && deviceSelector.getSelectedSource().getDevice() != null && new DeviceModel().isTuscany(deviceSelector.getSelectedSource().getDevice().getModelName())) {
            originalIsLandscapeSwitch.setEnabled(false);
        } else {
            originalIsLandscapeSwitch.setEnabled(true);
        }

        // Workflows 1, 2 and 3 get fixed presets that override their stored spinner and switch
        // values. Listeners are attached only after this method returns, so these setChecked calls
        // leave the scanInColor, twoSided and landscape fields at their stored values, and the
        // start button sends those fields.
        if(workflowID == 1){
            fileFormatSpinner.setSelection(Funcs.getItemPosition(listFileFormat, Funcs.getString(this, R.string.pdf)));
            resolutionSpinner.setSelection(Funcs.getItemPosition(listResolution, Funcs.getString(this, R.string.document)));
            mediaSizeSpinner.setSelection(Funcs.getItemPosition(listMediaSize, Funcs.getString(this, R.string.letter)));
            scanColorSwitch.setChecked(true);
            twoSidedSwitch.setChecked(false);
            originalIsLandscapeSwitch.setChecked(false);
        } else if (workflowID == 2) {
            fileFormatSpinner.setSelection(Funcs.getItemPosition(listFileFormat, Funcs.getString(this, R.string.jpeg)));
            resolutionSpinner.setSelection(Funcs.getItemPosition(listResolution, Funcs.getString(this, R.string.photo)));
            mediaSizeSpinner.setSelection(Funcs.getItemPosition(listMediaSize, Funcs.getString(this, R.string.letter)));
            scanColorSwitch.setChecked(true);
            twoSidedSwitch.setChecked(false);
            originalIsLandscapeSwitch.setChecked(false);

        } else if (workflowID == 3) {
            fileFormatSpinner.setSelection(Funcs.getItemPosition(listFileFormat, Funcs.getString(this, R.string.pdf)));
            resolutionSpinner.setSelection(Funcs.getItemPosition(listResolution, Funcs.getString(this, R.string.document)));
            mediaSizeSpinner.setSelection(Funcs.getItemPosition(listMediaSize, Funcs.getString(this, R.string.letter)));
            scanColorSwitch.setChecked(true);
            twoSidedSwitch.setChecked(false);
            originalIsLandscapeSwitch.setChecked(false);
        }

        // Description Panel
        tvWorkflowDescription.setText(description);
    }

    void setDeviceListeners(){

        // The selector's edit events reach onEditClicked on every screen size; only the way a
        // source is picked differs.
        deviceSelector.setEventCallbacks(this);

        //Device list available only on large screen devices
        if(Funcs.isTablet(this)) {
            // On tablets the selector opens and closes the inline list instead of starting another
            // activity.
            deviceSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDevicePickerView();
                }
            });

            dlvMyDevices.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The adapter mixes section headers with real sources; a click on a
                            // header changes nothing and keeps the list open.
                            WorkflowSourceItem selectedSource = (WorkflowSourceItem) parent.getAdapter().getItem(position);
                            if (!selectedSource.getItemType().equals(WorkflowSourceItem.ItemType.SECTION_HEADER)){
                                //set selected device in device selector
                                setWorkflowSource(selectedSource);
                                //choice is made, hide device picker view
                                hideDevicePickerView();
                                // Runs after the new source is set, because the colour lock
                                // depends on the device now selected.
                                checkBWandDisable();
                            }
                        }
                    }
            );
            addDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A successful add comes back as ADD_NEW_DEVICE_REQUEST and refreshes the
                    // inline list.
                    Intent addDeviceDialog = new Intent(GLOBAL_CONTEXT,AddDeviceDialog.class);
                    startActivityForResult(addDeviceDialog, ADD_NEW_DEVICE_REQUEST);
                }
            });

        } else {
            deviceSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen source comes back as SOURCE_ID, plus DEVICE_ID for devices, under
                    // WORKFLOW_SOURCE_SELECT_REQUEST.
                    Intent workflowSourceSelectIntent = new Intent(GLOBAL_CONTEXT,WorkflowSourceListActivity.class);
                    startActivityForResult(workflowSourceSelectIntent,WORKFLOW_SOURCE_SELECT_REQUEST);
                }
            });
        }

    }

    @Override
    public void onEditClicked(WorkflowSource source) {
        // Passes the current flags in, and the options screen returns the edited flags under
        // IMG_SRC_OPTIONS_REQUEST. The call assumes a source is selected, since it reads its id.
        Intent sourceOptionsIntent = new Intent(context, ImageSourceOptionsActivity.class);
        sourceOptionsIntent.putExtra("SOURCE_TYPE", source.getSelectedSource().getSourceId());
        sourceOptionsIntent.putExtra("AUTO_CAPTURE", autoCapture);
        sourceOptionsIntent.putExtra("AUTO_EDIT", autoEdit);
        startActivityForResult(sourceOptionsIntent, IMG_SRC_OPTIONS_REQUEST);
    }

    void setListeners() {

        scanColorSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each of these handlers copies the switch state into the field that the
                        // start button later reads. The image quality switch has no handler and is
                        // read directly.
                        RunWorkflowActivity.this.scanInColor=RunWorkflowActivity.this.scanColorSwitch.isChecked();
                    }
                }
        );

        twoSidedSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        RunWorkflowActivity.this.twoSidedOriginalDocument=RunWorkflowActivity.this.twoSidedSwitch.isChecked();
                    }
                }
        );

        originalIsLandscapeSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        RunWorkflowActivity.this.originalIsLandscape=RunWorkflowActivity.this.originalIsLandscapeSwitch.isChecked();
                    }
                }
        );

        startWorkflowBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no source selected, only an information dialog is shown; its OK
                        // button just closes it, and no scan starts.
                        WorkflowSourceItem item = deviceSelector.getSelectedSource();

                        if(item == null){
                            final CustomDialog cd=new CustomDialog(RunWorkflowActivity.this, Funcs.getString(RunWorkflowActivity.this, R.string.information), Funcs.getString(RunWorkflowActivity.this, R.string.blank_device));
                            cd.alertDialogBuilder.setPositiveButton(Funcs.getString(RunWorkflowActivity.this, R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            cd.create();
                            cd.show();
                            return;
                        }

                        // Unlike the auto-start path, the extras here come from the user's current
                        // edits: spinner text, switch-backed fields and the comment field.
                        Intent scanningActivityIntent=new Intent(RunWorkflowActivity.this, ScanningActivity.class);
                        scanningActivityIntent.putExtra("ID", workflowID);
                        scanningActivityIntent.putExtra("WORKFLOW_NAME", workflowName);
                        scanningActivityIntent.putExtra("DOCUMENT_NAME", documentNameTxt.getText().toString());
                        scanningActivityIntent.putExtra("SCANNED_LOCATION",isScannedLocationEnabled);
                        scanningActivityIntent.putExtra("AUTO_CAPTURE", autoCapture);
                        scanningActivityIntent.putExtra("AUTO_EDIT", autoEdit);
                        // Sends the displayed, localized text of each spinner, the same form of
                        // string that initializeControls matches stored values against.
                        scanningActivityIntent.putExtra("FILE_FORMAT", fileFormatSpinner.getSelectedItem().toString());
                        scanningActivityIntent.putExtra("RESOLUTION", resolutionSpinner.getSelectedItem().toString());
                        scanningActivityIntent.putExtra("MEDIA_SIZE", mediaSizeSpinner.getSelectedItem().toString());
                        scanningActivityIntent.putExtra("SCAN_IN_COLOR", scanInColor);
                        scanningActivityIntent.putExtra("TWO_SIDED_ORIGINAL", twoSidedOriginalDocument);
                        scanningActivityIntent.putExtra("ORIGINAL_IS_LANDSCAPE", originalIsLandscape);
                        scanningActivityIntent.putExtra("META_COMMENT", metadataCommentTxt.getText().toString());
                        scanningActivityIntent.putExtra("IMAGE_QUALITY_CHECK", (imageQualityCheckSwitch.isChecked()));
                        scanningActivityIntent.putExtra("AUTO_CAPTURE", autoCapture);
                        scanningActivityIntent.putExtra("AUTO_EDIT", autoEdit);

                        // Device sources also carry the device id and the address; all other
                        // sources send only their type.
                        scanningActivityIntent.putExtra("SOURCE_TYPE", item.getSourceId());

                        if(item.getSourceId() == 1) {
                            Device d = item.getDevice();

                            //extract device URL
                            String deviceAddressWithPort = d.getConfigFileUrl();

                            //extract device IP
                            String deviceAddress = deviceAddressWithPort.substring(deviceAddressWithPort.indexOf("://") + 3);

                            scanningActivityIntent.putExtra("MFP_DEVICE_ID", d.getId());
                            scanningActivityIntent.putExtra("MFP_DEVICE_ADDRESS", deviceAddress);
                        }

                        startActivity(scanningActivityIntent);
                        // This activity is closed once scanning starts.
                        finish();
                    }
                });
    }

    //NestedScrollCallback implementation

    @Override
    public void enableNestedScrolling() {
        // Stops the outer ScrollView from taking touch events so the inline list can scroll by
        // itself; the method below gives them back.
        scrollview.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void disableNestedScrolling() {
        scrollview.requestDisallowInterceptTouchEvent(false);
    }

    private void setWorkflowSource(WorkflowSourceItem selectedSource){

        // Every control starts disabled, and only the cases below turn some back on; null clears
        // the selection and enables the scanner settings.
        deviceSelector.setSelectedSource(selectedSource);
        boolean isResolutionSpinnerEnabled = false;
        boolean isMediaSpinnerEnabled = false;
        boolean isScanInColorEnabled = false;
        boolean isOriginalIsLandscapeEnabled = false;
        boolean isTwoSidedOriginalDocumentEnabled = false;
        boolean isImageQualityCheckEnabled = false;

        // no source selected or an online MFP: scan settings apply
        if(selectedSource == null || (selectedSource.getSourceId() == 1 && selectedSource.getDevice().getPrinterStatus().equals("online"))){
            // A device counts only while its printer status is exactly "online". Any other status
            // disables every scan setting, as the other source types do.
            isResolutionSpinnerEnabled = true;
            isMediaSpinnerEnabled = true;
            isScanInColorEnabled = true;
            isOriginalIsLandscapeEnabled = true;
            isTwoSidedOriginalDocumentEnabled = true;
        } else if (selectedSource.getSourceId() == 2) {
            // only the image quality check applies to this source
            isImageQualityCheckEnabled = true;
        }

        // Each label follows its control, and checkBWandDisable later reads the colour label to
        // restore the switch.
        tvResolution.setEnabled(isResolutionSpinnerEnabled);
        resolutionSpinner.setEnabled(isResolutionSpinnerEnabled);

        tvMediaSize.setEnabled(isMediaSpinnerEnabled);
        mediaSizeSpinner.setEnabled(isMediaSpinnerEnabled);

        tvScanInColor.setEnabled(isScanInColorEnabled);
        scanColorSwitch.setEnabled(isScanInColorEnabled);

        tvLandscape.setEnabled(isOriginalIsLandscapeEnabled);
        // For devices that DeviceModel.isTuscany accepts, landscape is forced off and locked
        // whatever the source's status.
        if(selectedSource != null && selectedSource.getDevice() != null && new DeviceModel().isTuscany(selectedSource.getDevice().getModelName())) {
            originalIsLandscapeSwitch.setChecked(false);
            originalIsLandscapeSwitch.setEnabled(false);
        } else {
            originalIsLandscapeSwitch.setEnabled(isOriginalIsLandscapeEnabled);
        }

        tvTwoSided.setEnabled(isTwoSidedOriginalDocumentEnabled);
        twoSidedSwitch.setEnabled(isTwoSidedOriginalDocumentEnabled);

        tvImageQuality.setEnabled(isImageQualityCheckEnabled);
        imageQualityCheckSwitch.setEnabled(isImageQualityCheckEnabled);
    }

    /**
     * This only applies to devices that DeviceModel reports as NW. For those, JPEG output forces
     * colour on and locks the switch. Any other format unlocks it, unless the source turned colour
     * off. For other devices the switch is left as it is.
     */
    private void checkBWandDisable() {
        if(deviceSelector.getSelectedSource() != null && deviceSelector.getSelectedSource().getDevice() != null && new DeviceModel().isNWDevice(deviceSelector.getSelectedSource().getDevice().getModelName())) {
            if(fileFormatSpinner.getSelectedItem().equals(getResources().getString(R.string.jpeg)) ){
                scanColorSwitch.setChecked(true);
                scanColorSwitch.setEnabled(false);
            }else {
                // A non-JPEG format restores whatever setWorkflowSource decided for colour, which
                // it keeps on the label; an offline device therefore stays locked.
                scanColorSwitch.setEnabled(tvScanInColor.isEnabled());
            }
        }
    }
    //show/hide device picker view methods

    private void toggleDevicePickerView(){
        // The layout's visibility is the only record of whether the picker is open.
        if(deviceListLayout.getVisibility() == View.VISIBLE){
            hideDevicePickerView();
        } else {
            showDevicePickerView();
        }
    }

    private void showDevicePickerView(){
        //Hide keyboard if displayed
        Funcs.hideSoftkeyboard(this);

        // Status updates are turned on and the list is filled each time it opens, and
        // hideDevicePickerView empties it again.
        dlvMyDevices.enableStatusCallback();
        dlvMyDevices.refreshDeviceList();

        // Fades in over 1000 ms with deceleration; hiding uses the reverse fade.
        Animation animation=new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);

        deviceListLayout.setAnimationOnShow(animation);
        // The list is sized to the selector's current width, so it lines up under the selector.
        deviceListLayout.getLayoutParams().width=deviceSelector.getWidth();
        deviceListLayout.setVisibility(View.VISIBLE);

        deviceListLayout.requestFocus();

        deviceSelector.setFocused(true);
    }

    private void hideDevicePickerView(){
        // Empties the list while it is hidden; the next showDevicePickerView fills it again.
        dlvMyDevices.clearDeviceList();

        Animation animation=new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);

        deviceListLayout.setAnimationOnHide(animation);
        deviceListLayout.setVisibility(View.GONE);

        deviceSelector.setFocused(false);
    }


}
