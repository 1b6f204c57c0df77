/*
 * Runs one file upload off the UI thread and routes it by account type to a provider-specific
 * path: Dropbox through an Apache HttpClient POST, SharePoint through a SOAP login followed by an
 * NTLM-authenticated PUT, and Office 365, Box, Google Drive, OneDrive and Evernote through their
 * uploader classes. The caller passes one map keyed by the public constants, and for Evernote must
 * call setEvernoteKeySecret before execute. Uploader subclasses and HTTP entities pull file bytes
 * through writeFileToStream, which reports progress per chunk and tears down the active request
 * when the task is cancelled. Outcomes of all branches except Evernote go through sendCallback,
 * which posts at most one success or failure on the UI thread; onCancelled reports cancellation on
 * its own.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.clouduploader.exceptions.AspenErrors;
import org.apache.http.impl.auth.NTLMSchemeFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload Task to upload file to cloud
 */
public class UploadTask extends AsyncTask<Map<String, String>, Float, Integer> {

    /**
     * These select how writeFileToStream treats the stream: NORMAL closes the output stream and
     * aborts httpPost on cancel, MULTIPART disconnects multipartRequest on cancel, and SOAP
     * Base64-encodes each chunk and disconnects soapHttpRequest on cancel.
     */
    private static int UPLOAD_TYPE_NORMAL = 1;
    private static int UPLOAD_TYPE_MULTIPART = 2;
    private static int UPLOAD_TYPE_SOAP = 3;
    /**
     * Needed for runOnUiThread so results reach the listener on the UI thread; it is also handed
     * to EvernoteUploader.
     */
    private Activity con;
    /**
     * May be null; every use in this class checks it before calling it.
     */
    private CloudIOCallback callback;
    private XRXDocumentManager documentManager;
    /**
     * Set only in the Dropbox branch before normalUpload runs; writeFileToStream aborts it when a
     * NORMAL upload is cancelled.
     */
    private HttpPost httpPost;
    /**
     * These hold the request of the branch that is running, so the cancel path in
     * writeFileToStream and the finally blocks can disconnect it.
     */
    private MultipartRequest multipartRequest = null;
    private SOAPHttpRequest soapHttpRequest = null;
    private NormalHttpUploadRequest normalHttpUploadRequest = null;
    /**
     * Taken from the last element of LOCAL_PATH; the OneDrive branch replaces it with its encoded
     * form such as '/my%20scan.pdf', and getFileStr and startOffice365Upload read it.
     */
    private String fileName;
    /**
     * Holds the value after the optional '/' prefix from doInBackground; getFileStr treats a
     * one-character value as the root.
     */
    private String serverPath;
    private int taskID;
    /**
     * Log tag built from the runtime class name, so an anonymous or derived class logs under its
     * own name.
     */
    private String TAG = "["+getClass().getSimpleName()+"]";
    /**
     * Keys of the parameter map passed to execute; doInBackground reads them from the first map
     * only.
     */
    public static final String LOCAL_PATH= "localPath";
    public static final String SERVER_PATH= "serverPath";
    public static final String ACCOUNT_TYPE = "AccountType";
    public static final String TOKEN = "token";
    public static final String BASE_URL = "base_url";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String FOLDER_TYPE = "folder_type";
    public static final String KEY_LABEL = "folder_type";
    /**
     * Filled from the parameter map in doInBackground; a missing key leaves null, not the empty
     * default.
     */
    private String token = "";
    private String baseUrl = "";
    private String username = "";
    private String password = "";

    /**
     * Set through setEvernoteKeySecret; if either is still null when an Evernote upload starts,
     * the task fails with EVERNOTE_KEY_SECRET_NOT_EXISTS.
     */
    private String evernoteConsumerKey;
    private String evernoteConsumerSecret;
    /**
     * One-shot guard for sendCallback. Once the first result has been posted, later calls are
     * ignored, so a failure raised inside writeFileToStream and a later status report cannot both
     * reach the listener.
     */
    private boolean isCallBackSend = false;
    /**
     * Constructor
     *
     * @param con plugin activity context
     * @param taskID integer taskID assigned for upload task
     * @param callback      Callback object
     * @param documentManager
     */
    public UploadTask(Activity con, int taskID, CloudIOCallback callback, XRXDocumentManager documentManager) {
        this.con = con;
        this.callback = callback;
        this.documentManager = documentManager;
        this.taskID = taskID;
        Log.v(TAG,"New UploadTask instance created for taskID: " + taskID);
    }

    /** {@inheritDoc} */
    @Override
    protected Integer doInBackground(Map<String, String>... params) {
        // Runs on the AsyncTask worker thread and always returns taskID, whatever the outcome. The
        // outcome itself is delivered through sendCallback or, for Evernote, by EvernoteUploader.
        // The values for LOCAL_PATH, SERVER_PATH and ACCOUNT_TYPE are dereferenced without null
        // checks.
        Log.d(TAG,"upload task do in background start");
        // sleep 2s
        try {
            Log.d(TAG,"Try catch for wait");
            // Fixed two-second delay before any work; an interrupt only cuts it short and is
            // logged, and the upload still proceeds.
            Thread.sleep(2000);
        } catch (Exception e) {
            Log.d(TAG,"Try catch for wait - exception="+e.getMessage());
            e.printStackTrace();
        }

        // Only the first map is read; any further maps passed to execute are ignored.
        String initFilePath = params[0].get(LOCAL_PATH);
        serverPath = params[0].get(SERVER_PATH);
        String accountType=params[0].get(ACCOUNT_TYPE);
        token = params[0].get(TOKEN);
        baseUrl = params[0].get(BASE_URL);
        username = params[0].get(UploadTask.USERNAME);
        password = params[0].get(UploadTask.PASSWORD);
        // A missing, empty or non-numeric folder_type keeps EvernoteUploader.FOLDER_TYPE_PERSONEL.
        // For example '2' parses to 2 and 'abc' falls back to the default. Only the Evernote
        // branch uses the value.
        int folderType = EvernoteUploader.FOLDER_TYPE_PERSONEL; // default
        String folderTypeStr = params[0].get(FOLDER_TYPE);
        if((folderTypeStr == null)||(folderTypeStr.length() < 1)){
            Log.d(TAG,"folder type str=null");
        }else{
            Log.d(TAG,"folder type str="+folderTypeStr);
            try {
                folderType = Integer.parseInt(folderTypeStr);
            } catch (Exception e) {
                e.printStackTrace();
                folderType = EvernoteUploader.FOLDER_TYPE_PERSONEL;
            }
        }

        // prefix the server path with "/" except for accounts that take it as it is
        if(!serverPath.startsWith("/") && !accountType.equalsIgnoreCase("box") && !accountType.equalsIgnoreCase("google_drive") && !accountType.equalsIgnoreCase("evernote") && !accountType.equalsIgnoreCase("sharepoint")){
            // For example 'Scans' becomes '/Scans' for a Dropbox or OneDrive account, while a Box
            // account keeps 'Scans'.
            serverPath = "/"+serverPath;
        }

        File file = new File(initFilePath);

        // Only the last path element is kept, so the local parent directories never become part of
        // the server-side name.
        fileName = file.getName();


        Log.d(TAG, "Executing UploadTask for taskID: " + taskID);
        Log.d(TAG,"Targeted cloud: "+accountType);
        Log.d(TAG,"Targeted server Path: "+serverPath);
        Log.d(TAG,"Device file location: "+initFilePath);
        // Logs only whether a token is present, never its value.
        Log.d(TAG,"Access Token: "+((token != null && token.length() > 0) ? "[present]" : "[none]"));
        Log.d(TAG,"folder type : "+folderType);


        // A missing path or a directory fails with FILE_INVALID before any network call.
        if (file.exists()) {
            if (file.isFile()) {
                if (accountType.equalsIgnoreCase("dropbox")) {
                    // The POST is built first so that normalUpload can add its headers and body
                    // entity to it.
                    httpPost = new DropboxUploader().getHttpPost(serverPath, fileName, token);
                    if (file.exists()) {
                        if (file.isFile()) {
                            normalUpload(file);
                        } else {
                            sendCallback(true, AspenErrors.FILE_INVALID);
                        }
                    }
                } else if (accountType.equalsIgnoreCase("sharepoint")) {
                    if (file.exists()) {
                        if (file.isFile()) {
                            // serverPath here is not given a '/' prefix and must start with
                            // baseUrl, because sharePointUpload strips that prefix off.
                            sharePointUpload(file, serverPath);
                        } else {
                            sendCallback(true, AspenErrors.FILE_INVALID);
                        }
                    }
                } else if (accountType.equalsIgnoreCase("office365") || accountType.equalsIgnoreCase("one_drive_business") || accountType.equalsIgnoreCase("sharepoint_online")) {
                    Log.d("DEBUG LOG","its a office 365 account");

                try {
                        // These overrides make the uploader's result reporting and body writing go
                        // through this task's callback and stream helpers.
                        Office365Uploader office365Uploader = new Office365Uploader(baseUrl, token) {
                            @Override
                            protected void getResultStatus(int responseCode, String responseMsg) {
                                // Both 201 and 200 count as success; any other code fails with
                                // code and message joined, e.g. '403 Forbidden'.
                                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                                    sendCallback(false, "File uploaded successfully");
                                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                                    sendCallback(false, "File uploaded successfully");
                                } else {
                                    sendCallback(true, responseCode + " " + responseMsg);
                                }
                            }

                            @Override
                            protected void writeToStream(OutputStream outputStream) throws IOException {
                                // Uses the Base64 variant, which rethrows write errors instead of
                                // reporting them, so the catch below sends the failure.
                                writeFileToStream(outputStream, file);
                            }

                            @Override
                            protected void writeString(OutputStream outputStream, String content) throws IOException {
                                // Skipped entirely once the task is cancelled, so no further SOAP
                                // text is written after a cancel.
                                if (!isCancelled()) {
                                    if(outputStream!=null && content != null) {
                                        outputStream.write(content.getBytes("UTF-8"));
                                        outputStream.flush();
                                        Log.d("DEBUG LOG", "Wrote  file");
                                    }
                                    Log.d("DEBUG LOG",content + "");
                                }
                            }
                        };

                        soapHttpRequest = office365Uploader;
                        // uploadFile gets both the bare name and the full local path; results are
                        // fetched only if the task was not cancelled in the meantime.
                        office365Uploader.uploadFile(fileName, serverPath,initFilePath);
                        if (!isCancelled()) {
                            soapHttpRequest.getResults();
                        }

                    } catch (Exception e) {
                        Log.d("DEBUG LOG","" + e.getMessage());

                        if(e instanceof SSLHandshakeException){

                            e.printStackTrace();
                            sendCallback(true, e.getMessage());

                        }else{
                            e.printStackTrace();
                            sendCallback(true, e.getMessage());
                        }
                    } finally {
                        // Disconnects after results are read, whether the task finished, was
                        // cancelled or failed.
                        if(soapHttpRequest!=null){
                            soapHttpRequest.disconnectRequest();
                        }
                    }
                }else if (accountType.equalsIgnoreCase("box")) {
                    try {

                        System.out.println("Box type..");

                        // Box sends the file through the MULTIPART path; only 201 counts as
                        // success, and any other code, including 200, fails.
                        BoxUploader boxUploader = new BoxUploader(token) {
                            @Override
                            protected void writeToStream(OutputStream outputStream) throws IOException {
                                writeFileToStream(outputStream, file, UPLOAD_TYPE_MULTIPART);
                            }

                            @Override
                            protected void getResultStatus(int responseCode, String responseMsg) {
                                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                                    sendCallback(false, "File uploaded successfully");
                                } else {
                                    sendCallback(true, responseCode + " " + responseMsg);
                                }
                            }

                        };

                        // Stored before execute so that a cancel during writeFileToStream can
                        // disconnect this request.
                        multipartRequest = boxUploader;
                        boxUploader.uploadFile(serverPath, fileName);
                        // uploadFile prepares the request and execute sends it. getBoxResults runs
                        // only when the task is not cancelled, and its text is only logged,
                        // because the outcome reaches the listener through the getResultStatus
                        // override.
                        boxUploader.execute();
                        String results = null;
                        if (!isCancelled()) {
                            results = boxUploader.getBoxResults();
                        }
                        Log.d(TAG, "Result: " + results);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendCallback(true,e.getMessage());
                    }

                } else if(accountType.equalsIgnoreCase("google_drive")){
                    try {
                        System.out.println("GOOGLE_DRIVE type..");
                        String results = null;
                        // Set once the upload, or the null-response failure, has started; results
                        // are read only then, and only when the task is not cancelled.
                        boolean isExecuteStarted = false;

                        GoogleDriveUploader googleDriveUploader = new GoogleDriveUploader(token) {
                            @Override
                            protected void writeToStream(OutputStream outputStream) throws IOException {
                                writeFileToStream(outputStream, file, UPLOAD_TYPE_MULTIPART);
                            }

                            @Override
                            protected void getResultStatus(int responseCode, String responseMsg) {
                                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                                    sendCallback(false, "File uploaded successfully");
                                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                                    sendCallback(false, "File uploaded successfully");
                                } else {
                                    sendCallback(true, responseCode + " " + responseMsg);
                                }
                            }
                        };

                        // A null or empty serverPath skips the folder check and uploads straight
                        // away; otherwise the folder must exist and be writable first.
                        if((serverPath == null)||(serverPath.length() < 1)) {
                            isExecuteStarted = true;
                            multipartRequest = googleDriveUploader;
                            googleDriveUploader.uploadFile(serverPath, fileName);
                            googleDriveUploader.execute();
                        }else{
                            GoogleDriveUploaderExtensions extGoogleDrive = new GoogleDriveUploaderExtensions(GoogleDriveUploader.getGoogleDriveAccount(), null);
                            //checking for if folder exist or not and is access to write the file on the folder
                            HttpResponse respones = extGoogleDrive.isFolderExistsNew(serverPath);
                            // Decision order: a null response fails; 200 goes on to the writable
                            // flag; 404 or 409 is reported as a missing folder; any other code
                            // fails as undetermined.
                            if(respones == null){
                                isExecuteStarted = true;
                                Log.d(TAG,"respones for folder exist null");
                                sendCallback(true, "Getting folder availability error");
                            }else{
                                if (respones.getResponseCode() == HttpURLConnection.HTTP_OK) { // folder exist, now check writable or not
                                    Log.d(TAG, "respones for folder exist=" + respones.getResponseString());
                                    // Only FOLDER_WRITABLE starts the upload; FOLDER_NOT_WRITABLE
                                    // and any other flag value fail without sending file data.
                                    if(extGoogleDrive.getFolder_writable_flag() == GoogleDriveUploaderExtensions.FOLDER_WRITABLE){  // folder is writable
                                        isExecuteStarted = true;
                                        multipartRequest = googleDriveUploader;
                                        googleDriveUploader.uploadFile(serverPath, fileName);
                                        googleDriveUploader.execute();
                                    }else if(extGoogleDrive.getFolder_writable_flag() == GoogleDriveUploaderExtensions.FOLDER_NOT_WRITABLE){ // non writable folder
                                        isExecuteStarted = false;
                                        sendCallback(true, "Folder not writeable");
                                    }else{
                                        isExecuteStarted = false;
                                        sendCallback(true, "Failed to find folder is writeable or not");
                                    }

                                } else if ((respones.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)||(respones.getResponseCode() == HttpURLConnection.HTTP_CONFLICT)) {
                                    isExecuteStarted = false;
                                    Log.d(TAG, "folder not exist response");
                                    sendCallback(true, "Folder not exist");
                                }else{
                                    isExecuteStarted = false;
                                    Log.d(TAG, "folder not exist response is not 200 & is not 404 & 409");
                                    sendCallback(true, "Failed to find folder is writeable or not");
                                }
                            }
                        }
                        if(isExecuteStarted){
                            if (!isCancelled()) {
                                results = googleDriveUploader.getGoogleDriveResults();
                            }
                        }
                        Log.d(TAG, "Result: " + results);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendCallback(true,e.getMessage());
                    }
                }else if (accountType.equalsIgnoreCase("one_drive")) {
                    try {

                        System.out.println("Onedrive type..");
                        // Turns e.g. 'my scan.pdf' into '/my%20scan.pdf'; the encoded value also
                        // replaces the fileName field.
                        fileName = encodePath(fileName);
                        OneDriveUploaderSimple oneDriveUploader = new OneDriveUploaderSimple(fileName, serverPath, token) {
                            @Override
                            protected void writeToStream(OutputStream outputStream) throws IOException {
                                writeFileToStream(outputStream, file, UPLOAD_TYPE_MULTIPART);
                            }

                            @Override
                            protected void getResultStatus(int responseCode, String responseMsg) {
                                // 201 means a new file and 200 an overwrite; both report success,
                                // and any other code fails with code and message.
                                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                                    sendCallback(false, "File uploaded successfully");
                                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                                    sendCallback(false, "File uploaded and overwritten successfully");
                                } else {
                                    sendCallback(true, responseCode + " " + responseMsg);
                                }
                            }
                        };

                        // executeUpload sends the request; getOneDriveResults is read only when
                        // the task is not cancelled, and its text is only logged.
                        normalHttpUploadRequest = oneDriveUploader;
                        oneDriveUploader.executeUpload();
                        String results = null;
                        if (!isCancelled()) {
                            results = oneDriveUploader.getOneDriveResults();
                        }
                        Log.d(TAG, "Result: " + results);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendCallback(true,e.getMessage());
                    }

                } else if(accountType.equalsIgnoreCase("evernote")){
                    // setEvernoteKeySecret must have been called before execute; a missing key or
                    // secret returns early with a failure.
                    if((evernoteConsumerKey == null)||(evernoteConsumerSecret == null)){
                        sendCallback(true, AspenErrors.EVERNOTE_KEY_SECRET_NOT_EXISTS);
                        return taskID;
                    }
                    // EvernoteUploader receives the callback and taskID directly, so results for
                    // this branch go to the listener without passing through sendCallback or its
                    // one-shot guard.
                    EvernoteUploader evernoteUploader = new EvernoteUploader(con,callback,taskID, folderType, evernoteConsumerKey, evernoteConsumerSecret);
                    evernoteUploader.uploadFile(file, serverPath);
                }else {

                    // Account types are matched case-insensitively; an unknown type fails with
                    // ACCOUNT_TYPE_NOT_MATCHED.
                    sendCallback(true, AspenErrors.ACCOUNT_TYPE_NOT_MATCHED);

                }

            } else {

                sendCallback(true, AspenErrors.FILE_INVALID);

            }
        } else {
            sendCallback(true, AspenErrors.FILE_INVALID);

        }

      return taskID;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCancelled() {
        // Runs on the UI thread after a cancel. It notifies the document manager and reports
        // TASK_USER_CANCELLED directly rather than through sendCallback.
        super.onCancelled();
        Log.w(TAG, "User cancelled the task : " + taskID);
        this.documentManager.taskStatusNotifier(taskID);

        if (callback != null) {
            callback.fileTransferFailedWithError(taskID, AspenErrors.TASK_USER_CANCELLED);
        }
    }

    /**
     * Builds the JSON for the Dropbox-API-Arg header from the name encoded by
     * DropboxUploader.encodePath. When serverPath is the one-character root '/' (Dropbox paths
     * were prefixed in doInBackground), the path is the encoded name alone; otherwise it is
     * serverPath followed by the encoded name.
     */
    private String getFileStr(String location) throws JSONException {
        location = DropboxUploader.encodePath(location);
        JSONObject jsonObject = new JSONObject();
        if (serverPath.length() == 1) {
            jsonObject.put("path", location);
        } else {
            jsonObject.put("path", serverPath + location);
        }
        // autorename asks Dropbox to store the file under a new name instead of failing when the
        // name is already taken.
        jsonObject.put("autorename", true);
        System.out.println("File Uload : " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Sends the prepared httpPost with the Dropbox headers and a streaming file body, reads the
     * whole reply and parses it as JSON. A reply with an 'error' key fails with that value, and
     * any other JSON reply succeeds. A non-JSON reply throws and fails through the generic catch
     * unless the task was cancelled.
     */
    private void normalUpload(File file) {

        StringBuilder response = new StringBuilder();
        HttpClient httpClient = new DefaultHttpClient();
        BufferedReader bufferedReader = null;
        try {

            // httpPost must already have been built by the Dropbox branch; if it is null, the
            // NullPointerException is caught below as a failure.
            httpPost.setHeader(new BasicHeader("Authorization", "Bearer " + token));
            httpPost.setHeader(new BasicHeader("Content-Type", "application/octet-stream"));
            httpPost.setHeader(new BasicHeader("Dropbox-API-Arg", getFileStr(fileName)));

            // The entity streams the file through writeFileToStream in NORMAL mode, which gives
            // progress updates and aborts httpPost on cancel.
            HttpPostUploadEntityImpl httpPostUploadEntityImpl = new HttpPostUploadEntityImpl(file);
            httpPost.setEntity(httpPostUploadEntityImpl);

            org.apache.http.HttpResponse httpResponse = httpClient.execute(httpPost);
            // The reply is read in full and line breaks are dropped; JSON parsing does not depend
            // on them.
            bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }

            String results = response.toString();
            Log.d(TAG, "constructedUrl: " + results);
            // Convert String to json object
            JSONObject json = new JSONObject(results);
            // Result validation
            if (json != null) {
                if(json.has("error")){
                    Log.d("CALLBACK", json.toString());
                    sendCallback(true, json.getString("error"));
                } else {
                    sendCallback(false, "File uploaded successfully");
                }
            }
            Log.v(TAG, "result: " + results);

        } catch (FileNotFoundException fe){

            // Raised when the local file cannot be opened while the body is written, e.g. if it
            // was deleted after the existence check.
            sendCallback(true, AspenErrors.HTTP_FILE_NOT_FOUND);
        }catch (Exception e) {
            // nothing to report if the user cancelled the task
            if (!isCancelled()) {
                e.printStackTrace();
                sendCallback(true,e.getMessage());
            }
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ignored) {
            }
            // Each call creates its own client, and shutting down its connection manager releases
            // that client's connections.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Posts the outcome to the UI thread, and both branches first notify documentManager with
     * taskID. A failure is logged and passed on with AspenErrors.ERROR_TAG prefixed to msg. A
     * success only logs msg and calls fileUploadCompletedForTaskID.
     */
    private void sendCallback(final boolean isFail, final String msg){

        if(!isCallBackSend) {
            isCallBackSend = true;
            if(isFail) {

                con.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e(TAG, AspenErrors.ERROR_TAG + msg);
                        documentManager.taskStatusNotifier(taskID);
                        if (callback != null) {
                            callback.fileTransferFailedWithError(taskID, AspenErrors.ERROR_TAG + msg);
                        }
                    }

                });
            }else{


                con.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.v(TAG, AspenErrors.SUCCESS_TAG + msg);
                        documentManager.taskStatusNotifier(taskID);
                        if (callback != null) {
                            callback.fileUploadCompletedForTaskID(taskID);
                        }
                    }

                });
            }


        }
    }

    /**
     * Copies the file into outputStream in reads of up to 1 MiB and reports the cumulative
     * percentage after each write. Errors inside the loop are reported through sendCallback and
     * swallowed. Only a file that cannot be opened, or an error while closing, reaches the caller.
     */
    private void writeFileToStream(OutputStream outputStream , File file , int uploadType) throws IOException {
        if (outputStream == null) {
            throw new IllegalArgumentException(AspenErrors.HTTP_NULL_OUTPUTSTREAM);
        }
        boolean isNormalUpload = false;
        if(uploadType==UPLOAD_TYPE_NORMAL){
            isNormalUpload = true;
        }
        InputStream inputStream = null;
        // Opened before the try, so a FileNotFoundException goes to the caller; normalUpload maps
        // it to HTTP_FILE_NOT_FOUND.
        inputStream = new FileInputStream(file);
        Log.v(TAG,taskID+" Uploading started.");
        try {
            byte[] tmp = new byte[1048576];
            long l = 0;
            int count;
            String encodedChunk;
            while ((count = inputStream.read(tmp)) != -1) {
                // Checked after each read, so a cancel stops the copy within one chunk; the
                // finally block then tears down the request for this upload type.
                if (isCancelled()) {
                    break;
                }

                // SOAP uploads send the data Base64 encoded
                if(uploadType==UPLOAD_TYPE_SOAP){
                    Log.d("DEBUG LOG","INSIDE SOAP UPLOADED");
                    // Lines are 76 characters long and separated by the platform line separator.
                    encodedChunk = Base64Encoder.encodeLines(tmp,0,count,76,System.getProperty("line.separator"));
                    Log.d("DEBUG LOG","" + encodedChunk);
                    outputStream.write(encodedChunk.getBytes("UTF-8"),0,encodedChunk.length());
                    outputStream.flush();
                }else{
                    outputStream.write(tmp, 0, count);
                }

                l += count;
                // Example: for a 3 MiB file the first full read gives 1048576 / 3145728 * 100 ≈
                // 33.3. An empty file ends the loop at once and reports no progress.
                float progress = (float) l / (float) file.length() * 100;


                //Setting progress
                if (callback != null) {
                    callback.uploadFileProgress(taskID, progress);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            sendCallback(true, e.getMessage());

        } finally {

            inputStream.close();
            // Only NORMAL closes the stream here; for the other types it is left open for the
            // uploader.
            if(isNormalUpload) {
                outputStream.close();
            }

            // Teardown happens only for a cancelled task, and only for the request that matches
            // uploadType.
            if (isCancelled() && isNormalUpload) {
                if (httpPost != null) {
                    httpPost.abort();
                }
            } else if (isCancelled() && uploadType == UPLOAD_TYPE_MULTIPART) {
                if (multipartRequest != null) {
                    multipartRequest.disconnectRequest();
                }
            }else if(isCancelled() && uploadType == UPLOAD_TYPE_SOAP) {
                if (soapHttpRequest != null) {
                    soapHttpRequest.disconnectRequest();
                }
            }

        }
    }

    /**
     * Base64 variant used by the Office 365 uploads: each read of up to 3072 bytes is encoded in
     * 76-character lines and flushed, with progress reported after each chunk. Unlike the
     * three-argument version it rethrows errors and never closes outputStream, so the caller
     * decides how to report a failure.
     */
    public void writeFileToStream(OutputStream outputStream , File file) throws IOException {
        if (outputStream == null) {
            throw new IllegalArgumentException(AspenErrors.HTTP_NULL_OUTPUTSTREAM);
        }
        InputStream inputStream = null;
        inputStream = new FileInputStream(file);


        //In case of soap

        Log.v("TAG"," Uploading started.");
        try {
            // 3072 is a multiple of 3, so a full read encodes to exactly 4096 Base64 characters
            // (before line breaks) with no '=' padding, and full chunks join into one continuous
            // encoding.
            byte[] tmp = new byte[1024 * 3];
            long l = 0;
            int count;
            String encodedChunk;
            while ((count = inputStream.read(tmp)) != -1) {
                if (isCancelled()) {
                    break;
                }
                encodedChunk = Base64Encoder.encodeLines(tmp,0,count,76,System.getProperty("line.separator"));
                outputStream.write(encodedChunk.getBytes("UTF-8"),0,encodedChunk.length());
                outputStream.flush();
                l += count;
                float progress = (float) l / (float) file.length() * 100;


                //Setting progress
                if (callback != null) {
                    callback.uploadFileProgress(taskID, progress);
                }

            }
        } catch (OutOfMemoryError E){
            // Logged, then rethrown unchanged.
            Log.v("ERROR", "Out memory ");
            throw E;
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("ERROR"," file writing   "+ e.getMessage());
            e.printStackTrace();
            throw e;

        } finally {
            inputStream.close();
            // On cancel the SOAP request is disconnected here, and again in the caller's finally
            // block.
            if(soapHttpRequest!=null && isCancelled()) {
                soapHttpRequest.disconnectRequest();
            }
        }
    }


    //Office365 start upload
    public void startOffice365Upload(String serverPath ,String filePath ,File file){
        // Follows the same flow as the Office 365 branch of doInBackground, with the server path
        // and local path passed in. The file name comes from the fileName field, which
        // doInBackground sets, and the outcome goes through sendCallback. The request is
        // disconnected in finally whatever happens.
        try {
            Office365Uploader office365Uploader = new Office365Uploader(baseUrl, token) {
                @Override
                protected void getResultStatus(int responseCode, String responseMsg) {
                    if (responseCode == HttpURLConnection.HTTP_CREATED) {
                        sendCallback(false, "File uploaded successfully");
                    } else if (responseCode == HttpURLConnection.HTTP_OK) {
                        sendCallback(false, "File uploaded successfully");
                    } else {
                        sendCallback(true, responseCode + " " + responseMsg);
                    }
                }

                @Override
                protected void writeToStream(OutputStream outputStream) throws IOException {
                    writeFileToStream(outputStream, file);
                }

                @Override
                protected void writeString(OutputStream outputStream, String content) throws IOException {
                    // Unlike the branch in doInBackground, write errors are printed and rethrown
                    // here.
                    if (!isCancelled()) {
                        try {
                            if(outputStream!=null && content != null) {
                                outputStream.write(content.getBytes("UTF-8"));
                                outputStream.flush();
                                Log.d("DEBUG LOG", "Wrote  file");
                            }
                            Log.d("DEBUG LOG",content + "");
                        }catch (Exception e){
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }
            };
            Log.d("SERVER_PATH",""+serverPath);
            soapHttpRequest = office365Uploader;
            office365Uploader.uploadFile(fileName, serverPath,filePath);
            if (!isCancelled()) {
                soapHttpRequest.getResults();
            }

        } catch (Exception e) {
            Log.d("DEBUG LOG","" + e.getMessage());
            e.printStackTrace();
            sendCallback(true, e.getMessage());
        } finally {
            if(soapHttpRequest!=null){
                soapHttpRequest.disconnectRequest();
            }
        }
    }




    // My file entity
    class MyFileEntity extends FileEntity {
        /**
         * Keeps its own reference to the file because writeTo is overridden to stream through
         * writeFileToStream in NORMAL mode, which gives progress updates and cancel handling.
         */
        File file = null;

        public MyFileEntity(File file, String contentType) {
            // The caller supplies the content type; sharePointUpload passes an empty string.
            super(file, contentType);
            this.file = file;
        }

        /** {@inheritDoc} */
        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            writeFileToStream(outputStream, file, UPLOAD_TYPE_NORMAL);
        }
    }

    // My http post implementation
    class HttpPostUploadEntityImpl extends AbstractHttpEntity {
        /**
         * Request body for the Dropbox POST; no content type is set here because normalUpload sets
         * the Content-Type header itself.
         */
        private File file;

        protected HttpPostUploadEntityImpl(File file) {
            this.file = file;
        }

        /** {@inheritDoc} */
        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            // Each call opens a fresh stream, which is what lets isRepeatable report true.
            return new FileInputStream(file);
        }

        /** {@inheritDoc} */
        @Override
        public long getContentLength() {
            // Read at the time of the call; File.length returns 0 for a missing file.
            return this.file.length();
        }

        /** {@inheritDoc} */
        @Override
        public boolean isRepeatable() {
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isStreaming() {
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            // Writing goes through writeFileToStream rather than getContent; it closes
            // outputStream when done and aborts httpPost if the task is cancelled.
            writeFileToStream(outputStream, file, UPLOAD_TYPE_NORMAL);
        }
    }


    //Set evernote consumer key and secret
    public void setEvernoteKeySecret(String consumerKey, String consumerSecret){
        // Must be called before execute for an Evernote account; doInBackground reads both values
        // when it reaches that branch.
        evernoteConsumerKey = consumerKey;
        evernoteConsumerSecret = consumerSecret;
    }

    /**
     * Logs in through the SharePoint SOAP authentication service and, on a 200, PUTs the file into
     * the folder named by serverPath using the same client. Success is reported only for an upload
     * status of 200 or 201. A failed login, any other upload status or any exception ends in a
     * failure through sendCallback.
     */
    public void sharePointUpload (File file, String serverPath){

        try {


            // extract relative path
            String relativePath = null;

            // serverPath must begin with baseUrl plus one separator character. For example,
            // baseUrl B and serverPath B + '/Shared%20Documents' give 'Shared Documents'. A
            // shorter serverPath throws and fails through the outer catch.
            relativePath = URLDecoder.decode(serverPath.substring(baseUrl.length() + 1, serverPath.length()), "UTF-8");


            // encodePath adds a leading '/', so the example gives destUri = baseUrl +
            // '/Shared%20Documents'.
            String destUri = baseUrl + encodePath(relativePath);
            String loginUrl = baseUrl + "/_vti_bin/authentication.asmx";

            // Credentials pass through escapeXml, so a password containing '<' or '&' stays text
            // inside the envelope.
            String loginXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                    "  <soap:Body>\n" +
                    "    <Login xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">\n" +
                    "      <username>"+escapeXml(username)+"</username>\n" +
                    "      <password>"+escapeXml(password)+"</password>\n" +
                    "    </Login>\n" +
                    "  </soap:Body>\n" +
                    "</soap:Envelope>";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            // NTLM is registered, and NT credentials with empty workstation and domain are offered
            // for any host and port. This one client, with its cookie store, serves both the login
            // and the upload, so state from the login carries into the PUT.
            httpClient.getAuthSchemes().register("ntlm", new NTLMSchemeFactory());
            httpClient.getCredentialsProvider()
                    .setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                            new NTCredentials(username, password, "", ""));

            ByteArrayEntity se = new ByteArrayEntity(loginXML.getBytes("UTF-8"));
            HttpPut httpPut_auth = new HttpPut(loginUrl);
            httpPut_auth.setHeader("Content-type", "text/xml; charset=utf-8");
            httpPut_auth.setHeader("SOAPAction", "http://schemas.microsoft.com/sharepoint/soap/Login");
            httpPut_auth.setHeader("Connection", "keep-alive");
            org.apache.http.HttpResponse response = httpClient.execute(httpPut_auth);
            // Reading the login body consumes the entity, which frees the connection before the
            // client is used again for the upload.
            String responseString = EntityUtils.toString(response.getEntity());

            // Only a 200 from the login proceeds; any other status fails with the login's reason
            // phrase.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {


                try{



                    // encodePath gives '/name' with spaces as %20, e.g. 'my scan.pdf' becomes
                    // '/my%20scan.pdf', so it can be appended directly to destUri.
                    String encodedFileName = encodePath(file.getName());
                    // encodedBaseName still carries the leading "/" from encodePath. So "/.pdf" gives
                    // "/", which triggers the timestamp prefix. A name with no "." uses the whole
                    // encoded name.
                    String encodedBaseName = encodedFileName.lastIndexOf(".") >= 0 ? encodedFileName.substring(0,encodedFileName.lastIndexOf(".")) : encodedFileName;

                    if(encodedBaseName.length() <= 1){
                        // The timestamp uses the device's current time in yyyyMMdd_HHmmss form.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String date = formatter.format(new Date());
                        destUri = destUri + date + encodedFileName;
                    }else{
                        destUri = destUri + encodedFileName;
                    }

                    Log.d("Debug",destUri);
                    HttpPut put = new HttpPut(destUri);
                    // MyFileEntity streams the body through writeFileToStream for progress and
                    // cancel handling.
                    FileEntity reqEntity = new MyFileEntity(file, "");


                    put.setEntity(reqEntity);
                    org.apache.http.HttpResponse uploadFileResponse = httpClient.execute(put);

                    String strresponse = EntityUtils.toString(uploadFileResponse.getEntity());
                    // Both 200 and 201 count as success; any other status fails with its reason
                    // phrase.
                    if (uploadFileResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || uploadFileResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED ) {
                        sendCallback(false,"File uploaded successfully");
                    } else {
                        // failed
                        sendCallback(true, uploadFileResponse.getStatusLine().getReasonPhrase());
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    sendCallback(true, e.getMessage());

                }
                // upload

            } else {
                // Fail
                sendCallback(true, response.getStatusLine().getReasonPhrase());
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendCallback(true,e.getMessage());
        }
    }

    /**
     * Replaces '&' first so the entities added afterwards are not escaped again; e.g. 'a<b&c'
     * becomes 'a&lt;b&amp;c'. String.valueOf turns null into the text 'null'.
     */
    private static String escapeXml(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * URL-encodes each '/'-separated segment as UTF-8 and joins them, each preceded by '/'.
     * URLEncoder writes a space as '+' and a literal '+' as '%2B', so replacing '+' afterwards
     * turns only spaces into '%20'; e.g. 'My Docs/a+b.pdf' becomes '/My%20Docs/a%2Bb.pdf'. split
     * drops trailing empty segments but keeps leading ones, so '' gives '/' and '/a' gives '//a'.
     */
    public static String encodePath(String path) {
        String[] parts = path.split("/");
        String encodedPath = "";
        for (String part : parts) {
            try {
                String encodedPart = URLEncoder.encode(part, "UTF-8");
                encodedPath = encodedPath + "/" + encodedPart;
                // Applied to the whole accumulated string on each pass; earlier parts hold no '+'
                // by then, so it only changes the newly added part.
                encodedPath = encodedPath.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this catch is not expected to run.
                e.printStackTrace();
            }
        }

        System.out.println("Path: " + path);
        System.out.println("EncodedPath: " + encodedPath);

        return encodedPath;
    }
}
