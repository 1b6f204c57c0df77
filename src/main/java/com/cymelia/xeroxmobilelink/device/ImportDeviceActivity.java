package com.cymelia.xeroxmobilelink.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.activities.SplashScreenActivity;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class responsible for importing (reading) devices information from XDL file and adding it to my device list.
 */
public class ImportDeviceActivity extends Activity {
    /**
     * Set to this activity; the Runnable uses it as the dialog context.
     */
    private Context mContext;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every start goes through the licence agreement: until it is accepted, the splash takes over.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SplashScreenActivity.EULA_KEY, false)) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_splash_screen);  // Shown during the delay before importing

        mContext = this;
        handler = new Handler();

        final Intent intent = getIntent();
        Uri uri = intent.getData();
        Log.d("JJ003", "Data : " + uri);
        Log.d("JJ003", "Scheme : " + intent.getScheme());

        // The Handler was created on the main thread, so reading, parsing and saving all run
        // there, 500 ms after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String strContent = "";    //Stores XDL file content which will be used to create device object
                // If the intent has no scheme this is null, the equals call below throws, and the
                // catch block finishes the activity.
                String scheme = intent.getScheme();

                try {
                    if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                        strContent = extractDeviceFromFileUri(getIntent().getData());
                    } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                        strContent = extractDeviceFromContentUri(getIntent().getData());
                    } else{
                        Log.d("ImportDevice", "Unsupported Scheme");
                        // Returns without calling finish, so the activity stays open on the splash
                        // layout.
                        return;
                    }

                    // An empty file, or a read that failed, gives empty text and skips parsing and
                    // the dialog.
                    if (!TextUtils.isEmpty(strContent)) {
                        JSONObject jsonObject = new JSONObject(strContent);
                        // getJSONArray throws when the key is missing or is not an array; the
                        // catch below then finishes the activity.
                        JSONArray jsonArray = jsonObject.getJSONArray("DevicesList");
                        int availableDevices = jsonArray.length();
                        // Counts only newly created rows. Example: 5 entries with 2 already stored
                        // gives 3, shown as "3 of 5".
                        int addedDevicesCount = saveDevices(jsonArray);

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);

                        if (addedDevicesCount == 0){//If there is no any added devices show a failed message.
                            alertBuilder.setTitle(R.string.import_device_failed_dlg_title);
                            alertBuilder.setMessage(R.string.import_device_failed_dlg_message);
                        }else{//Show a success message with number of added devices.
                            alertBuilder.setTitle(R.string.import_device_success_dlg_title);

                            alertBuilder.setMessage(String.format(getString(R.string.added_s_of_s_devices), addedDevicesCount, availableDevices));
                        }
                        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){//When click ok, close this activity.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alertBuilder.show();

                        Log.d("JJ003", "Added " + addedDevicesCount + " of " + availableDevices + " devices");
                    }
                } catch (OutOfMemoryError ex){
                    ex.printStackTrace();
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finish();
                }
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Method for extracting device information from file uri.
     *
     * @param fileUri : file uri for reading content of the device information.
     *
     * @return File content in the form of string.
     * */
    private String extractDeviceFromFileUri(Uri fileUri){
        StringBuilder deviceInfo = new StringBuilder();

        if (fileUri != null) {
            FileReader fileReader = null;
            try {
                String filePath = fileUri.getPath();
                File deviceFile = new File(filePath);

                fileReader = new FileReader(deviceFile);
                // Read in 1024-char chunks until read returns -1; FileReader decodes with the
                // platform default charset.
                char[] buffer = new char[1024];
                while (true) {
                    int readLen = fileReader.read(buffer);
                    if (readLen > 0)
                        deviceInfo.append(buffer, 0, readLen);
                    else
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // finish only schedules the close; whatever text was read so far is still returned
                // to the caller.
                finish();
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return deviceInfo.toString();
    }

    /**
     * Method for extracting device information from content uri.
     *
     * @param contentUri : content uri for reading content of the device information.
     *
     * @return File content in the form of string.
     * */
    private String extractDeviceFromContentUri(Uri contentUri){
        StringBuilder deviceInfo = new StringBuilder();

        if (contentUri != null) {
            InputStream input = null;
            try {
                input = getContentResolver().openInputStream(contentUri);

                // Same chunked loop as the file path, but on bytes; each chunk is turned into a
                // String with the platform default charset.
                byte[] buffer = new byte[1024];
                while (true) {
                    int readLen = input.read(buffer);
                    if (readLen > 0) {
                        deviceInfo.append(new String(buffer, 0, readLen));
                    } else
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // As with the file path, the text read before the failure is still returned.
                finish();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return deviceInfo.toString();
    }



    /**
     * Stores every entry whose "ipAddress" value is not yet known as a config URL and returns how
     * many were created. An exception, such as a missing key, ends the loop early; devices saved
     * before it stay saved and stay counted.
     */
    private int saveDevices(JSONArray devicesArray){
        int addedDevicesCount = 0;
        int availableDevicesCount = devicesArray.length();

        try{
            DeviceManager deviceManager = new DeviceManager(getApplicationContext());
            for(int index = 0;index < availableDevicesCount; index++){
                JSONObject deviceInfo = devicesArray.getJSONObject(index);

                // The share export writes the device's config file URL under "ipAddress", so this
                // value is the duplicate key.
                String configFileUrl = deviceInfo.getString("ipAddress");

                //If the device is not availble, add the device information into local database.
                if(!deviceManager.isDeviceAvailableForConfigURL(configFileUrl)){
                    Device device = new Device();
                    device.setMfpName(deviceInfo.getString("mfpName"));
                    // The nickname starts out as the device name.
                    device.setPrinterNickname(deviceInfo.getString("mfpName"));
                    device.setModelName(deviceInfo.getString("modelName"));
                    device.setConfigFileUrl(configFileUrl);
                    // Keeps the text after "://". Without that marker, indexOf returns -1 and +3
                    // gives 2, so "abcdef" becomes "cdef".
                    device.setIpv4Address(configFileUrl.substring(configFileUrl.indexOf("://") + 3));
                    // Every imported device starts as "offline", which DeviceSelectionActivity
                    // does not accept as a pick.
                    device.setPrinterStatus("offline");
                    Log.d("JJ003", "device : " + device);

                    // Only a true result from createDevice raises the count, so failed inserts
                    // lower "added" but not "available".
                    if(deviceManager.createDevice(device)){
                        addedDevicesCount ++;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return addedDevicesCount;
    }
}
