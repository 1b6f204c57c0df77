/*
 * Builds the screen for creating or editing one scan workflow. The workflow holds a name, a
 * description, a document name, a scan source, scan settings, file properties and up to four
 * destinations, and it is saved when the user backs out. onCreate reads the mode from the intent,
 * loads or creates the Workflow, then binds and fills the views, and only then wires the listeners
 * that use those views. On tablets the device and destination pickers are panels inside this
 * screen; on phones other activities are launched and their answers come back through
 * onActivityResult under the request codes below. listDestinations, selectedDestinationIndex and
 * workflow are the state shared by these paths, and saveOrUpdateWorkflow copies the views into
 * workflow before storing it and returning its id.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.DestinationsAdapter;
import com.cymelia.xeroxmobilelink.adts.DestinationItem;
import com.cymelia.xeroxmobilelink.adts.WorkflowSourceItem;
import com.cymelia.xeroxmobilelink.callbacks.CreateWorkflowCallback;
import com.cymelia.xeroxmobilelink.callbacks.NestedScrollCallback;
import com.cymelia.xeroxmobilelink.components.WorkflowDestination;
import com.cymelia.xeroxmobilelink.components.WorkflowSource;
import com.cymelia.xeroxmobilelink.components.WorkflowSourceList;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount.ExtraFlag;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.exception.WorkflowNameAlreadyExistsException;
import com.cymelia.xeroxmobilelink.device.AddDeviceDialog;
import com.cymelia.xeroxmobilelink.dialogs.CloudFolderListDialog;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.dialogs.SelectLocalFolderDialog;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceModel;
import com.cymelia.xeroxmobilelink.extensions.AnimatedRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives callbacks from its child components: nested-scroll requests from the inline lists,
 * destination choices from DestinationsAdapter, edit clicks from the source selector and delete
 * clicks from the destination slots.
 */
public class WorkflowActivity extends AppCompatActivity implements NestedScrollCallback, CreateWorkflowCallback, WorkflowDestination.EventCallbacks, WorkflowSource.EventCallbacks {

    /**
     * The same object as this, kept as a field so anonymous listeners can reach the activity's
     * Context, where this would mean the listener.
     */
    private final Context context=this;
    private EditText workflowTxt;
    private EditText workflowDescriptionTxt;
    private EditText documentNameTxt;
    private View fileProperties;
    private TextView tvResolution, tvMediaSize, tvScanInColor, tvLandscape, tvTwoSided, tvImageQuality;
    private Switch promptMeSwitch;
    private Spinner fileFormatSpinner;
    private Spinner resolutionSpinner;
    private Spinner mediaSizeSpinner;
    private Switch scanColorSwitch;
    private Switch originalIsLandscapeSwitch;
    private Switch twoSidedSwitch;
    private Switch imageQualityCheckSwitch;

    private TextView destinationsLbl, tapToChangeTxt, tapToAddAccountTxt;

    private WorkflowSource deviceSelector;
    private AnimatedRelativeLayout deviceListLayout;
    private WorkflowSourceList dlvMyDevices;
    private Button addDevice;
    private LinearLayout destinationsLayout;
    private AnimatedRelativeLayout destinationListLayout;
    private ListView destinationsList;
    private DestinationsAdapter destinationsAdapter;
    /**
     * Slot chosen by the last tablet tap on a destination view. It is read later by the inline
     * picker callbacks and by the local and cloud folder results, so those always fill the slot
     * that was tapped.
     */
    private int selectedDestinationIndex;
    private ScrollView scrollview;
    private ImageButton createNewAccountBtn;
    /**
     * True when the intent's ACTIVITY_TYPE is "create"; it picks saveWorkflow or updateWorkflow
     * and the defaults or the stored values in initializeUIObjects.
     */
    private boolean isCreate=true;

    private boolean isTablet;

    private AccountsManager am;
    private WorkflowDatasetManager wdm;
    private DeviceManager dm;

    /**
     * The four slot views destination1 to destination4; index i here matches index i in
     * listDestinations.
     */
    private WorkflowDestination[] workflowDestinations;
    /**
     * On tablets four nulls are appended in initializeUIObjects, so indices 0 to 3 always exist
     * and an empty slot is null. On phones the list holds only filled slots and its size is the
     * number shown.
     */
    ArrayList<WorkflowAccount> listDestinations;
    Workflow workflow;

    /**
     * Tablet only: the items behind DestinationsAdapter, three built-in entries followed by one
     * per stored account.
     */
    private ArrayList<DestinationItem> destinationsValues;

    /**
     * Request codes that tell onActivityResult which child activity is answering.
     */
    public final static int WORKFLOW_SOURCE_SELECT_REQUEST = 1;
    public final static int ADD_NEW_DEVICE_REQUEST = 2;
    public final static int FILE_PROPERTIES_REQUEST = 3;
    public final static int ADD_DESTINATION_REQUEST = 4;
    public final static int LOCAL_FOLDER_SELECTION_REQUEST = 5;
    public final static int CLOUD_FOLDER_SELECTION_REQUEST = 6;
    public final static int IMG_SRC_OPTIONS_REQUEST = 7;

    /**
     * Number of destination slot views, and so the most destinations one workflow can hold.
     */
    public final static int TOTAL_DESTINATION = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The managers must exist before edit mode looks up the workflow. workflow and
        // listDestinations must be non-null before initializeUIObjects, which pads and reads them.
        // Listeners are wired last because they use views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workflow);
        isTablet= Funcs.isTablet(context);

        // The caller must supply ACTIVITY_TYPE; any value other than "create" means edit mode.
        isCreate=getIntent().getStringExtra("ACTIVITY_TYPE").equals("create");
        initializeLibComponents();

        if(isCreate) {
            Funcs.setUpBackEnabledActionBar(context, R.string.create_workflow);
        }
        else
        {
            Funcs.setUpBackEnabledActionBar(context, R.string.edit_workflow);
            // -1 is passed to getWorkflow when the intent carries no ID.
            long workflowId = getIntent().getLongExtra("ID", -1);
            workflow = wdm.getWorkflow(workflowId);
            listDestinations = workflow.getAccounts();
            Log.d("WF", "Edit Workflow : " + workflowId);
        }

        // Covers create mode, and an edit whose lookup gave null, with a blank Workflow.
        if(workflow==null) {
            workflow=new Workflow();
        }

        // Null in create mode, or when the stored workflow returned no account list.
        if(listDestinations==null)
            listDestinations = new ArrayList<>();

        initializeUIObjects();
        setEventListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // On tablets the device list's status callback is switched on again each time the screen
        // resumes; showDevicePickerView also switches it on.
        if (isTablet) {
            dlvMyDevices.enableStatusCallback();
        }
    }

    private void initializeLibComponents()
    {
        // All three managers take the activity as their Context and are created before any data is
        // read.
        wdm = new WorkflowDatasetManager(context);
        am = new AccountsManager(context);
        dm = new DeviceManager(context);
    }

    private void initializeUIObjects()
    {
        // Binds every view, fills the spinners, applies defaults or stored values, sets which
        // settings are enabled for the source, and draws the destinations.
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        workflowTxt = (EditText) findViewById(R.id.workflowTxt);
        documentNameTxt= (EditText) findViewById(R.id.documentNameTxt);
        workflowDescriptionTxt = (EditText) findViewById(R.id.workflowDescriptionTxt);
        fileProperties = findViewById(R.id.fileProperties);
        tvResolution=(TextView) findViewById(R.id.resolutionTxt);
        tvMediaSize=(TextView) findViewById(R.id.defaultMediaTxt);
        tvScanInColor=(TextView) findViewById(R.id.scanColorTxt);
        tvLandscape=(TextView) findViewById(R.id.landscapeTxt);
        tvTwoSided=(TextView) findViewById(R.id.twoSidedTxt);
        tvImageQuality=(TextView) findViewById(R.id.imageQualityCheckTxt);
        promptMeSwitch = (Switch) findViewById(R.id.promptMeSwitch);
        fileFormatSpinner = (Spinner) findViewById(R.id.fileFormatSpinner);
        resolutionSpinner = (Spinner) findViewById(R.id.resolutionSpinner);
        mediaSizeSpinner = (Spinner) findViewById(R.id.defaultMediaSizeSpinner);
        scanColorSwitch = (Switch) findViewById(R.id.scanColorSwitch);
        originalIsLandscapeSwitch = (Switch) findViewById(R.id.originalIsLandscapeSwitch);
        twoSidedSwitch = (Switch) findViewById(R.id.twoSidedSwitch);
        imageQualityCheckSwitch = (Switch) findViewById(R.id.imageQualityCheckSwitch);

        deviceSelector = (WorkflowSource) findViewById(R.id.device_selector);
        deviceListLayout = (AnimatedRelativeLayout) findViewById(R.id.deviceListLayout);
        dlvMyDevices = (WorkflowSourceList) findViewById(R.id.dlv_my_devices);
        addDevice = (Button) findViewById(R.id.addDevice);

        createNewAccountBtn= (ImageButton) findViewById(R.id.createNewAccountBtn);
        destinationsLbl= (TextView) findViewById(R.id.destinationsLbl);
        tapToChangeTxt= (TextView) findViewById(R.id.tapToChangeTxt);
        tapToAddAccountTxt= (TextView) findViewById(R.id.tapToAddAccountTxt);

        destinationsLayout=(LinearLayout) findViewById(R.id.destinationsLayout);
        destinationListLayout=(AnimatedRelativeLayout)findViewById(R.id.availableDestinationsLayout);

        // The order of these four lookups fixes which view is slot 0 to 3.
        workflowDestinations=new WorkflowDestination[TOTAL_DESTINATION];

        workflowDestinations[0]= (WorkflowDestination)findViewById(R.id.destination1);
        workflowDestinations[1]= (WorkflowDestination)findViewById(R.id.destination2);
        workflowDestinations[2]= (WorkflowDestination)findViewById(R.id.destination3);
        workflowDestinations[3]= (WorkflowDestination)findViewById(R.id.destination4);

        // Tablets embed the destination list in this screen, and its adapter reports scroll and
        // selection events back to this activity.
        if (isTablet) {
            destinationsList = (ListView) findViewById(R.id.destinationsList);
            destinationsValues = new ArrayList<>();
            destinationsAdapter = new DestinationsAdapter(this, R.layout.item_destination, destinationsValues);
            destinationsAdapter.setNestedScrollCallback(this);
            destinationsAdapter.setCreateWorkflowCallback(this);
            destinationsList.setAdapter(destinationsAdapter);
            loadAvailableAccounts();

            // Pads the list so refreshAccountDestinationTabletView can read indices 0 to 3 without
            // going past the end. In edit mode the padding goes after the stored accounts.
            for(int i=0;i<TOTAL_DESTINATION;i++)
            {
                listDestinations.add(null);
            }
        }

        // The order matters: create mode selects by index (0 is PDF), and edit mode finds the
        // index by matching the stored string, which is this display text as saved by
        // saveOrUpdateWorkflow.
        String[] fileFormats={getResources().getString(R.string.pdf),getResources().getString(R.string.jpeg)};
        ArrayAdapter<String> fileFormatSpinnerAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item,fileFormats);
        fileFormatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fileFormatSpinner.setAdapter(fileFormatSpinnerAdapter);
        // Any change of format re-runs checkBWandDisable, so choosing JPEG locks colour at once on
        // the device types it covers.
        fileFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkBWandDisable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Index 2 is Letter, which is the create-mode default below.
        String[] mediaSizes={getResources().getString(R.string.legal),getResources().getString(R.string.tabloid),getResources().getString(R.string.letter),getResources().getString(R.string.a4),getResources().getString(R.string.a3)};
        ArrayAdapter<String> mediaSizeSpinnerAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item,mediaSizes);
        mediaSizeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mediaSizeSpinner.setAdapter(mediaSizeSpinnerAdapter);

        // Index 1 is Document, which is the create-mode default below.
        String[] resolutions={getResources().getString(R.string.photo),getResources().getString(R.string.document),getResources().getString(R.string.draft)};
        ArrayAdapter<String> resolutionSpinnerAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item,resolutions);
        resolutionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        resolutionSpinner.setAdapter(resolutionSpinnerAdapter);

        // The name is filtered with 32 and the document name with 64; the description uses the
        // one-argument filter.
        workflowTxt.setFilters(Funcs.textFilter(context, 32));
        workflowDescriptionTxt.setFilters(Funcs.textFilter(context));
        documentNameTxt.setFilters(Funcs.textFilter(context, 64));
        workflowDescriptionTxt.setFilters(Funcs.textFilter(context));

        if(isCreate)
        {
            // Create defaults are a generated name, PDF, Letter, Document and colour on. No source
            // is set here, so the setting controls keep their layout state.
            workflowTxt.setText(Funcs.generateWorkflowName(this));
            fileFormatSpinner.setSelection(0);
            mediaSizeSpinner.setSelection(2);
            resolutionSpinner.setSelection(1);
            scanColorSwitch.setChecked(true);
        }
        else {
            if(workflow!=null) {
                workflowTxt.setText(workflow.getWorkflowName());
                workflowDescriptionTxt.setText(workflow.getDescription());
                documentNameTxt.setText(workflow.getDefaultDocumentName());
                // Source type 0 means none, and setWorkflowSource(null) enables the scan settings.
                // Type 1 is a stored device found by id. Any other type is built from the type
                // number alone.
                if (workflow.getSourceType() == 0) {
                    setWorkflowSource(null);
                } else {
                    if (workflow.getSourceType() == 1) {
                        long deviceId = workflow.getDeviceId();

                        // A device id of zero or less, or one the manager cannot find, leaves the
                        // source unset.
                        if (deviceId > 0) {
                            Device device = dm.getDevice(deviceId);
                            if (device != null) {
                                setWorkflowSource(new WorkflowSourceItem(device));
                            }
                        }
                    } else {
                        setWorkflowSource(new WorkflowSourceItem(context, workflow.getSourceType()));
                    }
                }
                promptMeSwitch.setChecked(workflow.isPromptForSettings());
                // getItemPosition turns a stored string back into a spinner index; for example a
                // stored A4 media size maps to index 3 of mediaSizes.
                fileFormatSpinner.setSelection(Funcs.getItemPosition(fileFormats, workflow.getFileFormat()));
                mediaSizeSpinner.setSelection(Funcs.getItemPosition(mediaSizes, workflow.getMediaSize()));
                resolutionSpinner.setSelection(Funcs.getItemPosition(resolutions, workflow.getResolution()));
                scanColorSwitch.setChecked(workflow.isColor());
                originalIsLandscapeSwitch.setChecked(workflow.isOriginalLandscape());
                twoSidedSwitch.setChecked(workflow.isOriginalTwoSided());
                imageQualityCheckSwitch.setChecked(workflow.isImageQualityCheck());
            }
        }

        // Draws the destination slots from listDestinations in the phone or tablet form.
        refreshAccountDestinationView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the source type and the destination list so onRestoreInstanceState can rebuild
        // what the user picked but has not saved.
        WorkflowSourceItem sourceItem = deviceSelector.getSelectedSource();


        if(sourceItem!=null) {

            outState.putInt("SOURCE_TYPE", sourceItem.getSourceId());

            if (sourceItem.getSourceId() == 1) {
                Device device = sourceItem.getDevice();
                // -1 is saved when a type-1 source has no device object.
                long deviceId = device == null ? -1 : device.getId();
                outState.putLong("ASSIGNED_DEVICE_ID", deviceId);
                super.onSaveInstanceState(outState);
            }
        }

        outState.putParcelableArrayList("ASSIGNED_DESTINATIONS", listDestinations);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing SOURCE_TYPE reads as 0, and case 0 keeps whatever onCreate already set.
        int sourceType = savedInstanceState.getInt("SOURCE_TYPE", 0);
        switch (sourceType) {
            case 0:

                break;
            case 1:
                long deviceId = savedInstanceState.getLong("ASSIGNED_DEVICE_ID");
                // The device is looked up again by id, and the source is left alone if the device
                // no longer exists.
                Device device = dm.getDevice(deviceId);
                if (device != null)
                    setWorkflowSource(new WorkflowSourceItem(device));
                break;

            // Types 2 to 4 need only the type number to rebuild their item; any other value is
            // ignored.
            case 2:
            case 3:
            case 4:

                setWorkflowSource(new WorkflowSourceItem(context, sourceType));
                break;
            default:
                break;
        }

        // Replaces the list onCreate just built, padding included, with the saved one, which was
        // already padded on tablets.
        listDestinations = savedInstanceState.getParcelableArrayList("ASSIGNED_DESTINATIONS");
        refreshAccountDestinationView();
    }

    @Override
    public void onBackPressed()
    {
        // Back never just closes the screen: it tries to save, and finish runs only when the save
        // succeeds. A blank name, a duplicate name or any other exception keeps the activity open.
        saveOrUpdateWorkflow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if(requestCode==FILE_PROPERTIES_REQUEST)
            {
                // Copies the values edited in FilePropertiesActivity into the workflow; a missing
                // boolean reads as false.
                workflow.setAuthor(data.getStringExtra("AUTHOR"));
                workflow.setComment(data.getStringExtra("COMMENT"));
                workflow.setFileTimestampFlag(data.getBooleanExtra("TIME_STAMP",false));
                workflow.setFileScannedLocationFlag(data.getBooleanExtra("SCANNED_LOCATION",false));
                workflow.setPasswordEnabled(data.getBooleanExtra("PASSWORD_ENABLE",false));
                workflow.setPassword(data.getStringExtra("PASSWORD_VALUE"));
            }
            else if(requestCode==WORKFLOW_SOURCE_SELECT_REQUEST)
            {
                if(resultCode==RESULT_OK) {
                    // A missing SOURCE_ID reads as 1, the device type.
                    int type = data.getIntExtra("SOURCE_ID", 1);
                    if (type == 1) {
                        long deviceId = data.getLongExtra("DEVICE_ID", -1);
                        Device device = dm.getDevice(deviceId);
                        if (device != null)
                            setWorkflowSource(new WorkflowSourceItem(device));
                        // Only a device source re-checks the colour lock, because
                        // checkBWandDisable acts only on sources that have a device.
                        checkBWandDisable();
                    } else {
                        setWorkflowSource(new WorkflowSourceItem(context, type));
                    }
                }
            }
            else if(requestCode==ADD_NEW_DEVICE_REQUEST)
            {
                // Reloads the inline device list so a newly added device appears.
                dlvMyDevices.refreshDeviceList();
            }
            else if(requestCode==ADD_DESTINATION_REQUEST)
            {
                // ACCOUNT_NUM 0 marks a built-in destination, identified by its localized display
                // name in RESULT; any other value is the id of a stored account.
                String qualifiedName=data.getStringExtra("QUALIFIED_NAME");
                String name=data.getStringExtra("RESULT");
                String address=data.getStringExtra("SENDER");
                String color=data.getStringExtra("COLOR");
                long accountId=data.getLongExtra("ACCOUNT_NUM",0);
                String sender=data.getStringExtra("SENDER");
                String folder=data.getStringExtra("FOLDER_NAME");
                int index=data.getIntExtra("DESTINATION_INDEX",0);

                WorkflowAccount account=new WorkflowAccount();
                account.setIndex(index);
                // If the name matches none of the four built-in names, nothing is added, but the
                // view is still refreshed below.
                if(accountId==0)
                {
                    if(name.equals(getResources().getString(R.string.quick_email))) {
                        account.setExtraFlag(ExtraFlag.QUICK_TYPE_EMAIL);
                        addDestination(index, account);
                    }
                    else if(name.equals(getResources().getString(R.string.quick_fax))) {
                        account.setExtraFlag(ExtraFlag.QUICK_TYPE_FAX);
                        addDestination(index, account);
                    }
                    else if(name.equals(getResources().getString(R.string.quick_print))) {
                        account.setExtraFlag(ExtraFlag.QUICK_TYPE_PRINT);
                        addDestination(index, account);
                    }
                    else if(name.equals(getResources().getString(R.string.local_folder))){
                        account.setExtraFlag(ExtraFlag.LOCAL_STORAGE);
                        // A local folder uses SENDER as both its URI and its display text.
                        account.setDestinationURI(sender);
                        account.setDestinationDisplayText(sender);
                        addDestination(index, account);
                    }
                }
                else {
                    account.setExtraFlag(ExtraFlag.OTHER);
                    account.setAccountId(accountId);
                    // Email and fax accounts store no folder. Every other account type stores
                    // FOLDER_NAME as URI and QUALIFIED_NAME as display text.
                    if (name.equals("email")||name.equals("fax")) {
                    }
                    else
                    {
                        account.setDestinationURI(folder);
                        account.setDestinationDisplayText(qualifiedName);
                    }
                    // addDestination replaces the slot if it exists, otherwise appends.
                    addDestination(index, account);
                }
                refreshAccountDestinationView();
            }
            else if(requestCode==LOCAL_FOLDER_SELECTION_REQUEST)
            {
                // The tablet folder picker: only the URI is set, and the slot is the one
                // remembered by destinationClickListener.
                String name=data.getStringExtra("NAME");

                WorkflowAccount account=new WorkflowAccount();
                account.setIndex(selectedDestinationIndex);
                account.setExtraFlag(ExtraFlag.LOCAL_STORAGE);
                account.setDestinationURI(name);
                addDestination(selectedDestinationIndex, account);
                refreshAccountDestinationView();
                hideDestinationAccountView();
            }
            else if(requestCode==CLOUD_FOLDER_SELECTION_REQUEST)
            {
                // FOLDER_NAME becomes the URI and UNENCRYPTED_FOLDER_NAME the display text; a
                // missing ACCT_ID reads as 0.
                String unencryptedFolderName=data.getStringExtra("UNENCRYPTED_FOLDER_NAME");
                long accountId=data.getLongExtra("ACCT_ID",0);
                String folder=data.getStringExtra("FOLDER_NAME");

                WorkflowAccount account=new WorkflowAccount();
                account.setIndex(selectedDestinationIndex);
                account.setAccountId(accountId);
                account.setExtraFlag(ExtraFlag.OTHER);
                account.setDestinationURI(folder);
                account.setDestinationDisplayText(unencryptedFolderName);
                addDestination(selectedDestinationIndex, account);
                refreshAccountDestinationView();
                hideDestinationAccountView();
            }
            else if(requestCode==IMG_SRC_OPTIONS_REQUEST)
            {
                // The auto-capture and auto-edit flags edited in ImageSourceOptionsActivity; they
                // default to false if missing.
                workflow.setAutoCaptureEnabled(data.getBooleanExtra("AUTO_CAPTURE",false));
                workflow.setAutoEditEnabled(data.getBooleanExtra("AUTO_EDIT",false));
            }
        }
    }

    /**
     * For devices that isNWDevice accepts, JPEG output forces colour on and locks the switch,
     * while any other format unlocks it, unless the source turned colour off. Sources that are
     * not such devices are left unchanged.
     */
    private void checkBWandDisable()
    {
        if(deviceSelector.getSelectedSource()!=null)
        {
            if(deviceSelector.getSelectedSource().getDevice()!=null)
            {
                // The model name of the selected device decides whether the JPEG rule applies.
                DeviceModel deviceModel = new DeviceModel();
                if(deviceModel.isNWDevice(deviceSelector.getSelectedSource().getDevice().getModelName())) {
                    if(fileFormatSpinner.getSelectedItem().equals(getResources().getString(R.string.jpeg)))
                    {
                        scanColorSwitch.setChecked(true);
                        scanColorSwitch.setEnabled(false);
                    }
                    else
                    {
                        // Only the enabled state is restored, and the checked state JPEG forced
                        // stays on. The label's state was set by setWorkflowSource, so an offline
                        // device keeps the switch disabled.
                        scanColorSwitch.setEnabled(tvScanInColor.isEnabled());
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar Up arrow goes through onBackPressed, so it also saves.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void enableNestedScrolling() {
        // Stops the outer ScrollView from taking touch events, so an inner list such as the device
        // or destination list can scroll on its own; disableNestedScrolling hands them back.
        scrollview.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void disableNestedScrolling() {
        scrollview.requestDisallowInterceptTouchEvent(false);
    }

    private void saveOrUpdateWorkflow()
    {
        try {
            boolean result;

            // A name that is blank after trimming shows an information dialog and returns without
            // saving or finishing.
            if(workflowTxt.getText().toString().trim().equals(""))
            {
                CustomDialog customDialog = new CustomDialog(context, Funcs.getString(context, R.string.information), Funcs.getString(context, R.string.blank_workflow_name));
                customDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(context, R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });
                customDialog.createAndShow();

                return;
            }

            // Only the name is trimmed; the description and document name are stored as typed.
            workflow.setWorkflowName(workflowTxt.getText().toString().trim());
            workflow.setDescription(workflowDescriptionTxt.getText().toString());
            workflow.setDefaultDocumentName(documentNameTxt.getText().toString());

            WorkflowSourceItem sourceItem = deviceSelector.getSelectedSource();
            // With no source selected, 0 is stored for both type and device id.
            int sourceType = 0;
            long deviceId = 0;

            if(sourceItem!=null)
            {
                sourceType = sourceItem.getSourceId();

                if(sourceType==1)
                {
                    // Only type 1 stores a device id, and it expects the selected item to carry a
                    // device.
                    deviceId = sourceItem.getDevice().getId();
                }
            }

            workflow.setSourceType(sourceType);
            workflow.setDeviceId(deviceId);

            workflow.setPromptForSettings(promptMeSwitch.isChecked());
            // The spinners' display strings are stored, and initializeUIObjects matches them back
            // with getItemPosition.
            workflow.setFileFormat(fileFormatSpinner.getSelectedItem().toString());
            workflow.setResolution(resolutionSpinner.getSelectedItem().toString());
            workflow.setMediaSize(mediaSizeSpinner.getSelectedItem().toString());
            workflow.setColor(scanColorSwitch.isChecked());
            workflow.setOriginalLandscape(originalIsLandscapeSwitch.isChecked());
            workflow.setOriginalTwoSided(twoSidedSwitch.isChecked());
            workflow.setImageQualityCheck(imageQualityCheckSwitch.isChecked());

            // A fresh list of only non-null accounts drops the empty tablet slots. For example,
            // slots [email, null, local, null] are stored as [email, local], so on the next edit
            // local fills slot 1.
            workflow.setAccounts(new ArrayList<WorkflowAccount>());

            for(WorkflowAccount account: listDestinations)
            {
                if(account!=null)
                    workflow.getAccounts().add(account);
            }

            Log.d("WF","saveOrUpdateWorkflow : workflow -> \n" + workflow);

            // Create mode calls saveWorkflow; edit mode calls updateWorkflow and also echoes the
            // caller's POSITION extra (-1 if absent). Both return the workflow id as WORKFLOW_ID.
            if(isCreate) {
                result=wdm.saveWorkflow(workflow);
                Intent intent=new Intent();
                intent.putExtra("WORKFLOW_ID",workflow.getWorkflowId());
                setResult(RESULT_OK, intent);
            }
            else {
                result=wdm.updateWorkflow(workflow);

                Intent intent = new Intent();
                intent.putExtra("WORKFLOW_ID", workflow.getWorkflowId());
                intent.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
                setResult(RESULT_OK, intent);
            }

            // The boolean result is only logged; finish runs whether it is true or false.
            Log.d("WF","saveOrUpdateWorkflow : result -> \n" + result);

            finish();

        }catch(WorkflowNameAlreadyExistsException e)
        {
            // A duplicate name shows an information dialog and leaves the screen open so the user
            // can rename.
            CustomDialog customDialog = new CustomDialog(context, Funcs.getString(context, R.string.information), Funcs.getString(context, R.string.could_not_add_workflow));

            customDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(context, R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            customDialog.create();
            customDialog.show();

        }catch(Exception e)
        {
            // Any other exception is only printed, and the activity stays open without setting a
            // result.
            e.printStackTrace();
        }
    }

    public void onFilePropertiesClick(View v)
    {
        // Passes the current file-property values so the child shows them; its answer returns
        // under FILE_PROPERTIES_REQUEST.
        Intent filePreperties=new Intent(context,FilePropertiesActivity.class);
        filePreperties.putExtra("AUTHOR",workflow.getAuthor());
        filePreperties.putExtra("COMMENT",workflow.getComment());
        filePreperties.putExtra("TIME_STAMP",workflow.isFileTimestampFlag());
        filePreperties.putExtra("SCANNED_LOCATION",workflow.isFileScannedLocationFlag());
        filePreperties.putExtra("PASSWORD_ENABLE",workflow.isPasswordEnabled());
        filePreperties.putExtra("PASSWORD_VALUE",workflow.getPassword());
        startActivityForResult(filePreperties,FILE_PROPERTIES_REQUEST);
    }

    //region Account Destination UI section
    public void tapToAddAccountClicked(View v)
    {
        // The next free slot on a phone is the list size; when all four are taken, slot 3 is
        // targeted and its destination is replaced. For example, size 2 opens slot 2 and size 4
        // opens slot 3.
        if(listDestinations.size()!=TOTAL_DESTINATION)
            launchDestinationSelection(listDestinations.size());
        else
            launchDestinationSelection(TOTAL_DESTINATION-1);
    }

    public void createNewAccount(View v)
    {
        // Picks the slot the same way as tapToAddAccountClicked.
        if(listDestinations.size()!=TOTAL_DESTINATION)
            launchDestinationSelection(listDestinations.size());
        else
            launchDestinationSelection(TOTAL_DESTINATION-1);
    }

    private void setEventListeners()
    {
        // Both need the views bound in initializeUIObjects.
        setDeviceListeners();
        setAccountsListeners();
    }

    void setDeviceListeners()
    {
        // Tablets show the device picker as an inline panel; phones open
        // WorkflowSourceListActivity and handle its answer under WORKFLOW_SOURCE_SELECT_REQUEST.
        deviceSelector.setEventCallbacks(this);

        if(isTablet) {
            deviceSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDevicePickerView();
                }
            });

            dlvMyDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    WorkflowSourceItem item = (WorkflowSourceItem) parent.getAdapter().getItem(position);
                    // Section headers in the device list cannot be picked. A real item becomes the
                    // source, closes the panel and re-checks the colour lock.
                    if (!item.getItemType().equals(WorkflowSourceItem.ItemType.SECTION_HEADER)) {
                        setWorkflowSource(item);
                        hideDevicePickerView();
                        checkBWandDisable();
                    }
                }
            });

            addDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddDeviceDialog.class);
                    startActivityForResult(intent, ADD_NEW_DEVICE_REQUEST);
                }
            });

            // Lets the device list ask the outer ScrollView to release touch events.
            dlvMyDevices.setNestedScrollCallback(this);
        }else{

            deviceSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,WorkflowSourceListActivity.class);
                    startActivityForResult(intent,WORKFLOW_SOURCE_SELECT_REQUEST);
                }
            });
        }
    }

    @Override
    public void onEditClicked(WorkflowSource view) {
        // Sends the current source type and auto flags; the edited flags come back under
        // IMG_SRC_OPTIONS_REQUEST. A source must already be selected.
        Intent intent = new Intent(context, ImageSourceOptionsActivity.class);
        intent.putExtra("SOURCE_TYPE", view.getSelectedSource().getSourceId());
        intent.putExtra("AUTO_CAPTURE",workflow.isAutoCaptureEnabled());
        intent.putExtra("AUTO_EDIT",workflow.isAutoEditEnabled());
        startActivityForResult(intent, IMG_SRC_OPTIONS_REQUEST);
    }

    /**
     * Finds which slot was tapped. On tablets it remembers that slot and toggles the inline
     * destination list; on phones it opens AddDestinationActivity for that slot.
     */
    View.OnClickListener destinationClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for(int i=0;i<TOTAL_DESTINATION;i++)
            {
                if(view.equals(workflowDestinations[i]))
                {
                    if(isTablet) {
                        selectedDestinationIndex = i;
                        toggleDestinationAccountView();
                    }
                    else
                    {
                        launchDestinationSelection(i);
                    }
                    return;
                }
            }
        }
    };

    /**
     * Shows the delete option on the pressed slot if it holds an account and hides it on every
     * other slot. It also closes the inline destination list if open. Returning true consumes the
     * long press, so the click listener does not also fire.
     */
    View.OnLongClickListener destinationLongClickListener=new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            for(int i=0;i<TOTAL_DESTINATION;i++)
            {
                if(v.equals(workflowDestinations[i])) {

                    // On phones, slots at or past the list size are hidden (GONE) by
                    // refreshAccountDestinationPhoneView, so only slots within the list can be
                    // pressed.
                    WorkflowAccount account = listDestinations.get(i);

                    if(account!=null) {
                        workflowDestinations[i].showDeleteOption();

                        if(destinationListLayout!=null)
                        {
                            if((destinationListLayout.getVisibility() == View.VISIBLE))
                                hideDestinationAccountView();
                        }
                    }
                }
                else
                {
                    workflowDestinations[i].hideDeleteOption();
                }
            }

            return true;
        }
    };

    void setAccountsListeners()
    {
        // Every slot shares the same two listeners and tells this activity about delete clicks.
        for(int i=0;i<TOTAL_DESTINATION;i++)
        {
            workflowDestinations[i].setOnClickListener(destinationClickListener);
            workflowDestinations[i].setOnLongClickListener(destinationLongClickListener);

            workflowDestinations[i].setEventCallbacks(this);
        }
    }

    @Override
    public void onDeleteClicked(WorkflowDestination view) {
        // Tablets set the slot to null so the other slots keep their positions. Phones remove the
        // entry, so later destinations move up; for example [A, B, C] with slot 0 deleted becomes
        // [B, C] and slot 2 is hidden.
        for(int i=0;i<TOTAL_DESTINATION;i++)
        {
            if(view.equals(workflowDestinations[i]))
            {
                if(isTablet) {
                    listDestinations.set(i, null);
                }
                else
                {
                    listDestinations.remove(i);
                }
                refreshAccountDestinationView();
                view.hideDeleteOption();
                return;
            }
        }
    }

    private void launchDestinationSelection(int index)
    {
        // The slot index travels as DESTINATION_INDEX and comes back in the result, so the choice
        // lands in the right slot.
        Intent intent=new Intent(context,AddDestinationActivity.class);
        intent.putExtra("DESTINATION_INDEX",index);
        startActivityForResult(intent, ADD_DESTINATION_REQUEST);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_in_from_bottom);
    }

    private void addDestination(int index, WorkflowAccount account)
    {
        // An index inside the list replaces that entry. Any other index appends at the end
        // whatever its value; for example size 1 with index 3 puts the account at position 1.
        // Tablet lists are padded, so they always replace.
        if(listDestinations.size()>index)
            listDestinations.set(index, account);
        else
            listDestinations.add(account);
    }

    /**
     * Adds quick email, quick print and local folder first, each using its display name as its
     * type, then one entry per stored account typed by account type. The adapter is notified once
     * at the end.
     */
    private void loadAvailableAccounts() {
        destinationsValues.add(new DestinationItem(getResources().getString(R.string.quick_email), Funcs.getDrawable(context,R.drawable.ic_wf_email),getResources().getString(R.string.quick_email)));
        destinationsValues.add(new DestinationItem(getResources().getString(R.string.quick_print), Funcs.getDrawable(context,R.drawable.ic_wf_print),getResources().getString(R.string.quick_print)));
        destinationsValues.add(new DestinationItem(getResources().getString(R.string.local_folder), Funcs.getDrawable(context,R.drawable.ic_wf_folder_generic_blue),getResources().getString(R.string.local_folder)));

        List<Accounts> accounts = am.getAllAccounts();

        if(accounts!=null)
        {
            for(Accounts account: accounts)
            {
                DestinationItem item=new DestinationItem(account.getAccountName(), Funcs.getDrawableForAccount(this, account.getAccountType()),account.getAccountType());
                item.setAccounts(account);
                destinationsValues.add(item);
            }
        }
        destinationsAdapter.notifyDataSetChanged();
    }

    private void refreshAccountDestinationView()
    {
        // Tablets draw four fixed slots from a padded list; phones draw only the filled slots and
        // the add prompts.
        if(isTablet)
            refreshAccountDestinationTabletView();
        else
            refreshAccountDestinationPhoneView();
    }

    private void refreshAccountDestinationTabletView() {
        // Passes each slot's account, null for an empty slot, to its view.
        for(int i=0;i<TOTAL_DESTINATION;i++)
        {
            WorkflowAccount account = listDestinations.get(i);
            workflowDestinations[i].setDestinationAccount(account);
        }
    }

    private void refreshAccountDestinationPhoneView()
    {
        // With no destinations, only the "tap to add" prompt is shown; otherwise the label, hint
        // and slots appear, and the plus button shows unless all four slots are filled.
        if(listDestinations==null || listDestinations.isEmpty())
        {
            createNewAccountBtn.setVisibility(View.GONE);
            tapToAddAccountTxt.setVisibility(View.VISIBLE);
            destinationsLbl.setVisibility(View.GONE);
            tapToChangeTxt.setVisibility(View.GONE);
            destinationsLayout.setVisibility(View.GONE);
        }
        else {
            if(listDestinations.size()==TOTAL_DESTINATION)
                createNewAccountBtn.setVisibility(View.GONE);
            else
                createNewAccountBtn.setVisibility(View.VISIBLE);

            tapToAddAccountTxt.setVisibility(View.GONE);
            destinationsLbl.setVisibility(View.VISIBLE);
            tapToChangeTxt.setVisibility(View.VISIBLE);
            destinationsLayout.setVisibility(View.VISIBLE);
        }

        if(listDestinations!=null) {
            if(!listDestinations.isEmpty()) {
                for (int i = 0; i < listDestinations.size(); i++) {

                    WorkflowAccount account = listDestinations.get(i);
                    // Null entries are skipped, so their views are left as they were.
                    if (account != null) {
                        workflowDestinations[i].setVisibility(View.VISIBLE);
                        workflowDestinations[i].setDestinationAccount(account);
                    }
                }

                // Slots from the list size to 3 are hidden; for example size 2 hides slots 2 and
                // 3.
                for (int i = listDestinations.size(); i < TOTAL_DESTINATION; i++) {
                    workflowDestinations[i].setVisibility(View.GONE);
                }
            }
        }
    }

//region Destination View
    private void toggleDestinationAccountView()
    {
        // Tablet only: opens or closes the inline destination list for the remembered slot.
        if(destinationListLayout.getVisibility()==View.VISIBLE)
        {
            hideDestinationAccountView();
        }
        else
        {
            showDestinationAccountView();
        }
    }

    private void showDestinationAccountView()
    {
        // Hides the keyboard, fades the list in over 1000 ms at the width of the slot area and
        // redraws the slots. Last, it closes the device picker so only one panel is open.
        Funcs.hideSoftkeyboard(this);

        Animation showAnimation  = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(1000);
        destinationListLayout.setAnimationOnShow(showAnimation);
        destinationListLayout.setAnimationOnHide(null);
        destinationListLayout.getLayoutParams().width = destinationsLayout.getWidth();
        destinationListLayout.setVisibility(View.VISIBLE);
        deviceSelector.setFocused(false);
        deviceSelector.setFocused(true);
        refreshAccountDestinationTabletView();
        // The flat-bottom background joins the slot area to the list shown under it;
        // hideDestinationAccountView restores the gray one.
        Funcs.setBG(destinationsLayout, Funcs.getImage(this,R.drawable.rounded_button_blue_bottom_flat));

        for(int i=0;i<TOTAL_DESTINATION;i++)
        {
            workflowDestinations[i].setFocused(true);
        }

        hideDevicePickerView();
    }

    private void hideDestinationAccountView()
    {
        // Fades the list out, restores the gray background and redraws the slots. It does not call
        // showDevicePickerView, so the two panels' show methods can each call the other's hide
        // without looping.
        Animation hideAnimation  = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setInterpolator(new DecelerateInterpolator());
        hideAnimation.setDuration(1000);
        destinationListLayout.setAnimationOnHide(hideAnimation);
        destinationListLayout.setVisibility(View.GONE);
        Funcs.setBG(destinationsLayout, Funcs.getImage(this,R.drawable.rounded_button_gray));
        refreshAccountDestinationView();
    }
//endregion

    @Override
    public void onQuickTypeAccountSelected(DestinationItem item)
    {
        // The item type is matched against the localized quick names. A type matching none leaves
        // the flag unset, but the account is still placed in the slot.
        WorkflowAccount account=new WorkflowAccount();
        account.setIndex(selectedDestinationIndex);
        if(item.getDestinationType().equals(getResources().getString(R.string.quick_email)))
            account.setExtraFlag(ExtraFlag.QUICK_TYPE_EMAIL);
        else if(item.getDestinationType().equals(getResources().getString(R.string.quick_fax)))
            account.setExtraFlag(ExtraFlag.QUICK_TYPE_FAX);
        else if(item.getDestinationType().equals(getResources().getString(R.string.quick_print)))
            account.setExtraFlag(ExtraFlag.QUICK_TYPE_PRINT);
        addDestination(selectedDestinationIndex, account);
        refreshAccountDestinationView();
        hideDestinationAccountView();
    }

    @Override
    public void onLocalFolderSelected()
    {
        // The chosen folder comes back under LOCAL_FOLDER_SELECTION_REQUEST and fills
        // selectedDestinationIndex.
        Intent intent=new Intent(this,SelectLocalFolderDialog.class);
        startActivityForResult(intent,LOCAL_FOLDER_SELECTION_REQUEST);
    }

    @Override
    public void onNonCloudAccountSelected(Accounts account)
    {
        // An account without folders is placed in the slot at once, with no URI or display text.
        WorkflowAccount workflowAccount=new WorkflowAccount();
        workflowAccount.setIndex(selectedDestinationIndex);
        workflowAccount.setExtraFlag(ExtraFlag.OTHER);
        workflowAccount.setAccountId(account.getAccountId());

        addDestination(selectedDestinationIndex, workflowAccount);
        refreshAccountDestinationView();
        hideDestinationAccountView();
    }

    @Override
    public void onCloudAccountSelected(Accounts account)
    {
        // Account name and type open the folder picker; its answer, with ACCT_ID and the folder,
        // comes back under CLOUD_FOLDER_SELECTION_REQUEST.
        Intent intent=new Intent(this,CloudFolderListDialog.class);
        intent.putExtra("ITEM_NAME", account.getAccountName());
        intent.putExtra("ACCT_TYPE",account.getAccountType());
        startActivityForResult(intent,CLOUD_FOLDER_SELECTION_REQUEST);
    }

    @Override
    public void updateImage(String listType, String imageUrl) {

    }

    private void setWorkflowSource(WorkflowSourceItem item)
    {
        // Shows the item in the selector, then enables or disables the setting controls for it.
        deviceSelector.setSelectedSource(item);

        // The defaults apply when item is null: every scan setting enabled, image quality
        // disabled.
        boolean resolutionTxtFlag = true;
        boolean mediaSizeTxtFlag = true;
        boolean scanColorFlag = true;
        boolean landscapeFlag = true;
        boolean twoSidedFlag = true;
        boolean imageQualityFlag = false;

        // Scan settings stay enabled only with no source or an online device
        if(item != null) {
            // A device enables the scan settings only when its printer status is exactly "online".
            // Type 2 enables only the image-quality check. Every other type disables all of them.
            if(item.getSourceId() == 1) {

                if(item.getDevice().getPrinterStatus().equals("online")){
                    resolutionTxtFlag = true;
                    mediaSizeTxtFlag = true;
                    scanColorFlag = true;
                    landscapeFlag = true;
                    twoSidedFlag = true;
                    imageQualityFlag = false;
                }else{
                    resolutionTxtFlag = false;
                    mediaSizeTxtFlag = false;
                    scanColorFlag = false;
                    landscapeFlag = false;
                    twoSidedFlag = false;
                    imageQualityFlag = false;
                }

            }else if(item.getSourceId() == 2) {
                resolutionTxtFlag = false;
                mediaSizeTxtFlag = false;
                scanColorFlag = false;
                landscapeFlag = false;
                twoSidedFlag = false;
                imageQualityFlag = true;
            }else{
                resolutionTxtFlag = false;
                mediaSizeTxtFlag = false;
                scanColorFlag = false;
                landscapeFlag = false;
                twoSidedFlag = false;
                imageQualityFlag = false;
            }
        }

        // Each label is switched with its control; checkBWandDisable later reads tvScanInColor's
        // state to restore the colour switch.
        tvResolution.setEnabled(resolutionTxtFlag);
        resolutionSpinner.setEnabled(resolutionTxtFlag);

        tvMediaSize.setEnabled(mediaSizeTxtFlag);
        mediaSizeSpinner.setEnabled(mediaSizeTxtFlag);

        tvScanInColor.setEnabled(scanColorFlag);
        scanColorSwitch.setEnabled(scanColorFlag);

        tvLandscape.setEnabled(landscapeFlag);
        // Any source whose device model isTuscany accepts has landscape forced off and locked,
        // whatever its online state.
        if(item != null && item.getDevice() != null && new DeviceModel().isTuscany(item.getDevice().getModelName())) {
            originalIsLandscapeSwitch.setChecked(false);
            originalIsLandscapeSwitch.setEnabled(false);
        }else{
            originalIsLandscapeSwitch.setEnabled(landscapeFlag);
        }

        tvTwoSided.setEnabled(twoSidedFlag);
        twoSidedSwitch.setEnabled(twoSidedFlag);

        tvImageQuality.setEnabled(imageQualityFlag);
        imageQualityCheckSwitch.setEnabled(imageQualityFlag);
    }

    private void toggleDevicePickerView()
    {
        // Tablet only: opens or closes the inline device list.
        if(deviceListLayout.getVisibility()==View.VISIBLE)
        {
            hideDevicePickerView();
        }
        else
        {
            showDevicePickerView();
        }
    }

    private void showDevicePickerView()
    {
        // Closes the destination panel first so only one panel is open. It then enables the status
        // callback and reloads the devices before fading the list in at the selector's width.
        Funcs.hideSoftkeyboard(this);
        hideDestinationAccountView();

        dlvMyDevices.enableStatusCallback();
        dlvMyDevices.refreshDeviceList();

        Animation showAnimation  = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(1000);
        deviceListLayout.setAnimationOnShow(showAnimation);
        deviceListLayout.getLayoutParams().width = deviceSelector.getWidth();
        deviceListLayout.setVisibility(View.VISIBLE);
        deviceListLayout.requestFocus();
        deviceSelector.setFocused(true);
    }

    private void hideDevicePickerView()
    {
        // The list is emptied on hide, and showDevicePickerView reloads it the next time.
        dlvMyDevices.clearDeviceList();

        Animation hideAnimation  = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setInterpolator(new DecelerateInterpolator());
        hideAnimation.setDuration(1000);
        deviceListLayout.setAnimationOnHide(hideAnimation);
        deviceListLayout.setVisibility(View.GONE);
        deviceSelector.setFocused(false);
    }
}
