/*
 * Answers two questions about Google Drive folders by sending GET requests to the Drive v2 files
 * endpoint with the account's bearer token. isFolderExists lists folders under a parent on a
 * thread pool and reports the outcome through UploadCallback.onIsFolderExists. isFolderExistsNew
 * runs its request on the calling thread. On a 200 response it parses the caller's permission role
 * into folder_writable_flag, which callers then read with getFolder_writable_flag. That flag is
 * per-instance state that only a 200 response to isFolderExistsNew updates.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.dataset.accounts.GoogleDriveAccount;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GoogleDriveUploaderExtensions {

	private static final String USER_PERMISSION_TAG = "userPermission";
	private static final String ROLE_TAG = "role";

	private static final String ROLE_OWNER = "owner";
	private static final String ROLE_WRITER = "writer";
	private static final String LOG_TAG = GoogleDriveUploaderExtensions.class.getName();

	/**
	 * These four values are what folder_writable_flag can hold. It starts as UNKNOWN (0) and keeps
	 * its last value after any non-200 or failed response.
	 */
	public static final int FOLDER_NOT_WRITABLE = -1;
	public static final int FOLDER_WRITABLE = 1;
	public static final int FOLDER_WRITABLE_ERROR = 2;
	public static final int UNKNOWN = 0;
	
	private GoogleDriveAccount googleDriveAccount;
	private int folder_writable_flag;

	public GoogleDriveAccount getGoogleDriveAccount() {
		return googleDriveAccount;
	}

	public void setGoogleDriveAccount(GoogleDriveAccount account) {
	
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * The trailing slash lets a query string or a resource id be appended directly.
	 */
	String baseUrl = "https://www.googleapis.com/drive/v2/files/";
	private UploadCallback callback;
	private NetworkTask nwTask;

	public GoogleDriveUploaderExtensions(GoogleDriveAccount googleDriveAccount, UploadCallback cb) {
		this.googleDriveAccount = googleDriveAccount;
		this.callback = cb;
	}
	public int getFolder_writable_flag() {
		return folder_writable_flag;
	}
	public void setFolder_writable_flag(int folder_writable_flag) {
		this.folder_writable_flag = folder_writable_flag;
	}
	public void isFolderExists(String resourceId) {
		// NetworkTask delivers to this callback in onPostExecute, so the UploadCallback is called
		// on the main thread.
		AsyncTaskCallback asynCallback = new AsyncTaskCallback() {
			@Override
			public void onTaskComplete(HttpResponse result) {
				if (result == null) {
					callback.onIsFolderExists(UploadCallback.FolderStatus.ERROR, "Response is null");
				} else {
					// 200 means it exists, 404 and 409 mean it does not. Any other status is reported as an error.
					if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Log.d(LOG_TAG, "respones for folder exist=" + result.getResponseString());
						callback.onIsFolderExists(UploadCallback.FolderStatus.EXISTS, "");
					} else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND || result.getResponseCode() == HttpURLConnection.HTTP_CONFLICT) {
						callback.onIsFolderExists(UploadCallback.FolderStatus.NOT_EXISTS, null);
					} else {
						callback.onIsFolderExists(UploadCallback.FolderStatus.ERROR, "Response code " + result.getResponseCode());
					}
				}
			}

			@Override
			public void onError(String message) {
				// Reached when the request failed and NetworkTask passes "Error". The status here
				// is null rather than ERROR, so listeners must handle a null FolderStatus.
				callback.onIsFolderExists(null, message);
			}
		};
		NetworkTask task = new NetworkTask(asynCallback);

		String url = "";
		// Null, blank or "-1" (after trimming, so " -1 " too) lists folders under root. Any other
		// id is inserted untrimmed.
		if (resourceId == null || resourceId.trim().length() == 0 || resourceId.trim().equals("-1")) {
			url = "?q=mimeType='application/vnd.google-apps.folder' and 'root' in parents and trashed=false";
		} else {
			url = "?q=mimeType='application/vnd.google-apps.folder' and '" + resourceId + "' in parents and trashed=false";
		}
		// Only spaces are encoded: "and 'root' in parents" becomes "and%20'root'%20in%20parents",
		// while quotes and '=' are left as they are.
		url = url.replaceAll(" ", "%20");
		String folderListUrl = baseUrl + url;
		System.out.println("----------------------------\n" + "folderListUrl: " + folderListUrl);

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Authorization", "Bearer " + googleDriveAccount.getAccessToken());

		task.setHttpMethod(NetworkTask.HttpMethod.GET);
		task.setHeader(headerMap);
		// The thread pool executor lets several checks run at once instead of queuing behind other
		// AsyncTasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
	}

	/**
	 * Runs the request on the calling thread, so it must not be called from the main thread. A
	 * null resourceId throws at replaceAll, outside the try. The task's callback can be null
	 * because onPostExecute never runs on this path.
	 */
	public HttpResponse isFolderExistsNew(String resourceId) {
		NetworkTask task = new NetworkTask(null);

		String url = resourceId.replaceAll(" ", "%20");
		String folderListUrl = baseUrl + url;
		Log.d(LOG_TAG, "folder exist url="+folderListUrl);
		System.out.println("----------------------------\n" + "folderListUrl: " + folderListUrl);

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Authorization", "Bearer " + googleDriveAccount.getAccessToken());

		task.setHttpMethod(NetworkTask.HttpMethod.GET);
		task.setHeader(headerMap);
		HttpResponse result = null;
		try {
			result = task.downloadUrl(folderListUrl);
			if (result == null) {
				Log.d(LOG_TAG, "response is null for folder exist");
			} else {
				if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.d(LOG_TAG, "response is 200 for folder exist");
					// parse the result
					isFolderWritable(result.getResponseString());
				}else{
					Log.d(LOG_TAG, "response is not 200 for folder exist");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		// The response is returned for any status code. Null means the request itself failed.
		return result;
	}

	private void isFolderWritable(String responseString) {
		// The flag is reset first so that a result from an earlier call cannot survive a failed
		// parse.
		folder_writable_flag = UNKNOWN;
		if (responseString == null)
			return;

		try {
			JSONObject jObject = new JSONObject(responseString);
			if (jObject != null) {
				// getJSONObject and getString throw instead of returning null, so a response
				// without userPermission or role ends in the catch as FOLDER_WRITABLE_ERROR.
				JSONObject userPermission = jObject.getJSONObject(USER_PERMISSION_TAG);
				if (userPermission != null) {
					String role = userPermission.getString(ROLE_TAG);
					// The match is exact and case-sensitive: "writer" or "owner" is writable,
					// while "reader" or "commenter" is FOLDER_NOT_WRITABLE.
					if (role.equals(ROLE_WRITER) || role.equals(ROLE_OWNER)) {
						folder_writable_flag = FOLDER_WRITABLE;
					} else {
						folder_writable_flag = FOLDER_NOT_WRITABLE;
					}
				} else {
					folder_writable_flag = FOLDER_NOT_WRITABLE;
				}
			} else {
				folder_writable_flag = FOLDER_NOT_WRITABLE;
			}
		} catch (Exception e) {
			e.printStackTrace();
			folder_writable_flag =FOLDER_WRITABLE_ERROR;
		}

	}
}
