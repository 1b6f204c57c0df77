/*
 * Lets a user browse and pick a folder in an Office 365 personal document library by sending
 * cookie-authenticated JSON GET requests on a thread pool and reporting results through the
 * CFCCallback. getFolderList lists either the library root (empty folder id) or a sub folder. It
 * keeps a stack of visited folders in listOfFolders for back(), and stores the latest names in
 * folderMap and the parent path in parentFolderPath, where "-1" marks the top. getCurrentFolder
 * and isParentFolderAvailable read that state after a listing completes. Only one listing runs at
 * a time: isGetFolderListExecuting rejects a second call until a task callback or cancelRequest
 * clears it, while isFolderExists is not gated by that flag.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.Office365Account;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Office365FolderChooser implements FolderChooserInterface {
	 private CFCCallback callback;
	 private Office365Account office365Account;
	 private Context context;
	 private NetworkTask nwTask;
	 private static final String LOG_TAG = "com.cymelia.xeroxmobilelink.cloudfolderchooser.Office365FolderChooser";
	 /**
	  * Site base URL from the account; every request URL is this followed by an _api path.
	  */
	 String baseUrl = "";
	 /**
	  * Server-relative path of the parent of the listed folder, or "-1" when the listed folder is
	  * the top; it starts empty, so isParentFolderAvailable returns true before any listing
	  * finishes.
	  */
	 private String parentFolderPath = "";
	 /**
	  * Applied only in getFolderListOld, which rejects URLs of 260 or more characters.
	  */
	 private static final int URL_MAX_LENGTH = 260;
	 /**
	  * Busy flag, set once a listing task is started and cleared by either task callback or by
	  * cancelRequest.
	  */
	 boolean isGetFolderListExecuting=false;
	 /**
	  * Folder being browsed by getFolderList, or null at the library root; its list id is handed
	  * down to the listed sub folders.
	  */
	 private Folder folderObject=null;
	 /**
	  * Maps each folder name of the latest listing to its Folder; a later entry with the same name
	  * replaces an earlier one.
	  */
	 private HashMap<String, Folder> folderMap;
	 /**
	  * Navigation stack with the newest entry last: a root listing resets it to empty and each sub
	  * folder listing pushes onto it, so a root listing must come first for the list to exist.
	  */
	 private ArrayList<Folder> listOfFolders=null;  
	 /**
	  * Personal site path, compared with the listed path to detect the top of the Documents
	  * library.
	  */
	 String serverUrl="";
	 /**
	  * Never changed in this class, so isSelectButtonEnable always returns true.
	  */
	 private boolean select_button_enabled=true;
	 public Office365FolderChooser(Context context, Office365Account office365Account,
				CFCCallback callback) {
			super();
			context.getApplicationContext();
			this.baseUrl = office365Account.getBaseURL();
			this.office365Account = office365Account;
			this.callback = callback;
			// Personal site path built from the user name and tenant of the account
			String []sarrayTemp = office365Account.getUsername().split("@");
			serverUrl="/personal/"+sarrayTemp[0]+"_"+sarrayTemp[1].replaceAll(".onmicrosoft.com","")+"_onmicrosoft_com";

		}
	 /**
	  * Lists sub folders by server-relative path rather than by id, skips any folder named Forms,
	  * and derives the parent from the listed paths; it leaves listOfFolders and folderObject
	  * untouched.
	  */
	 public void getFolderListOld(Folder folderObject1) {
		 final Folder folderObject=folderObject1;
		 String folderPath =  folderObject.getFolderId();   
		 System.out.println("***************** folder path:"+folderPath);
		 NetworkTask nt;
		if(isGetFolderListExecuting==true){
			callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
			return;
		}
				
		AsyncTaskCallback task_callback = new AsyncTaskCallback() {

			@Override
			public void onTaskComplete(HttpResponse result) {
				// Cleared first so a listener reacting to this result can start another listing
				// without being rejected.
				isGetFolderListExecuting=false;
				JSONObject jsonFolderObj;
				if (result != null && result.getResponseString() != null) {
					ArrayList<Folder> folderList = new ArrayList<Folder>();
					try {
					    Log.d(LOG_TAG,"json response="+result.getResponseString());
						Log.d(LOG_TAG,"Result="+result.getResponseString());
										
						// The response is OData verbose JSON: the folders sit in d.results, each
						// with Name and ServerRelativeUrl.
						jsonFolderObj = new JSONObject(result.getResponseString()).getJSONObject("d");
						// Replaced before the loop, so a parse failure part way leaves it holding
						// only the entries read so far.
						folderMap = new HashMap<String, Folder>();
						final JSONArray folderArray = jsonFolderObj.getJSONArray("results");
						Folder folder;
						String name = "", path="";
                         int folder_array_count=folderArray.length();
						for (int i = 0; i < folderArray.length(); i++) {
							JSONObject jobj = folderArray.getJSONObject(i);

							folder = new Folder();
							name =jobj.getString("Name");
							folder.setName(name);
							path = jobj.getString("ServerRelativeUrl");
							folder.setFolderId(path);
							
							folderList.add(folder);
							folderMap.put(name, folder);
						}
						if (folderPath != null && folderPath.trim().length() != 0) {
							// Parent is derived from the path of the last listed sub folder
							if(folder_array_count>0){
								  // Example: a last child "/p/Documents/A/B" is cut to
								  // "/p/Documents/A", then by one more segment to the parent
								  // "/p/Documents"; a result with no "/" counts as the top and is
								  // stored as "-1".
								  path=path.substring(0, path.lastIndexOf("/"));
								    parentFolderPath = path.substring(0, path.lastIndexOf("/"));
								   if(!parentFolderPath.contains("/")){
									   parentFolderPath="-1";
								   }
							}else{
							// With no children to read from, the parent is the requested path cut
							// at its last "/".
							parentFolderPath = folderPath.substring(0,
							folderPath.lastIndexOf("/"));
							}
						} else
							parentFolderPath = "-1";
						
						System.out.println("Parent folder set to : "+ parentFolderPath);
						callback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderList, null);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
					}
				} else {
					callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "Json result is null");
				}

			}

			@Override
			public void onError(String error) {
				isGetFolderListExecuting=false;
				callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, error);
			}
		};
		nt = new NetworkTask(task_callback);
		nwTask=nt;
		String folderListUrl;
		if (folderPath != null && folderPath.trim().length() != 0) {
			// "%" is encoded first so the "%" inside later escapes such as "%20" is not encoded
			// again, and single quotes are doubled to stay inside the quoted OData string; for
			// example "a b's" becomes "a%20b''s".
			folderListUrl = baseUrl
			+ "/_api/web/GetFolderByServerRelativeUrl('"
			+ folderPath.replace("%", "%25").replace(" ", "%20").replace("#", "%23")
					.replace("&", "%26").replace("'", "''")
			+ "')/Folders/?$filter=Name%20ne%20'Forms'";
		}else{
		 // Root listing: the top-level folders of the Documents library, with the filter dropping
		 // any folder that has no list item.
		 folderListUrl = baseUrl
				+ "/_api/web/lists/getByTitle('Documents')/rootFolder/Folders?$expand=ListItemAllFields&$filter=ListItemAllFields%20ne%20null";
		}
       
		Log.d(LOG_TAG,"folderListUrl="+folderListUrl);
		// An over-long URL is reported as URL_LIMIT_EXCEEDS before any request is sent, and the
		// busy flag stays unset.
		if (folderListUrl != null && folderListUrl.length() >= URL_MAX_LENGTH) {
			Log.d(LOG_TAG,"url length exceeds the limits");
			callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null,
					Constants.URL_LIMIT_EXCEEDS);
			return;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		// Authentication uses the account's session cookie; odata=verbose yields the d/results
		// wrapper parsed in the callback.
		map.put("Cookie", new String(office365Account.getCookies()));
		map.put("Content-Type", "application/json;odata=verbose");
		map.put("Accept", "application/json;odata=verbose");
		nt.setHeader(map);
		nt.setHttpMethod(NetworkTask.HttpMethod.GET);
		Log.d(LOG_TAG,"folder list url="+folderObject);
		nt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
		isGetFolderListExecuting=true;
	}
    /**
     * Lists the folders of folderObjectlocal, or of the library root when its id is null or blank;
     * a sub folder must come from an earlier listing, because the request uses its root value.
     */
    @Override
	public void getFolderList(Folder folderObjectlocal) {
		String path=null;
		if(isGetFolderListExecuting){
			Log.d(LOG_TAG, "in getFolderList isGetFolderListExecuting is true");
			callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
			return;
		}
		String newPath=folderObjectlocal.getFolderId();

		// A blank id means the root, so the browsed folder is cleared and a fresh navigation stack
		// is started.
		if(newPath==null || newPath.trim().length()<1){
			 folderObject=null;
			 if(listOfFolders!= null)listOfFolders.clear();
             listOfFolders=null;
             listOfFolders= new ArrayList<Folder>();
		}else{
         	folderObject=folderObjectlocal;
			 path=folderObject.getFolderId();
			// Pushed before the request, so the stack holds this folder even if the listing later
			// fails.
			listOfFolders.add(folderObject);

		}
		System.out.println("***************** folder path:"+path);
		String folderPath=path;
		 NetworkTask nt;

		AsyncTaskCallback task_callback = new AsyncTaskCallback() {

			@Override
			public void onTaskComplete(HttpResponse result) {
				isGetFolderListExecuting=false;
				JSONObject jsonFolderObj;
				if (result != null && result.getResponseString() != null) {
					ArrayList<Folder> folderList = new ArrayList<Folder>();
					try {
						jsonFolderObj = new JSONObject(result.getResponseString()).getJSONObject("d");
						folderMap = new HashMap<String, Folder>();
						final JSONArray folderArray = jsonFolderObj.getJSONArray("results");

						Folder folder;
						String name = "", path="",uniqueid="";
						folderList.clear();
						for (int i = 0; i < folderArray.length(); i++) {

							JSONObject jobj = folderArray.getJSONObject(i);

							folder = new Folder();
							name =jobj.getString("Name");
							folder.setName(name);
							path = jobj.getString("ServerRelativeUrl");
                            // UniqueId is the server's id for the folder and is what the next
                            // GetFolderById request needs.
                            uniqueid=jobj.getString("UniqueId");
							folder.setFolderId(path);
							Log.i("UniqueId",":"+path+"    :"+uniqueid);
                            // Sub folders inherit the list id of the folder being browsed
                            if(folderObject!=null) {

                                Log.i("UniqueId","getListid=>"+folderObject.getListid()+"/"+uniqueid);
                              folder.setListid(folderObject.getListid());
                            }
                            else
                               folder.setListid(uniqueid);

                            // Root holds the folder's own UniqueId, which getFolderList reads back
                            // through folderObject.getRoot() to build the sub folder URL.
                            folder.setRoot(uniqueid);
							folderList.add(folder);

							folderMap.put(name, folder);
						}
						if (folderPath != null && folderPath.trim().length() != 0) {
							// Example: "/personal/u_t_onmicrosoft_com/Documents/A" gives the
							// parent "/personal/u_t_onmicrosoft_com/Documents"; a listing of the
							// Documents folder itself, compared without regard to case, gets "-1"
							// instead.
							parentFolderPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
							System.out.println(parentFolderPath+"======="+serverUrl+"/Documents");
							System.out.println((folderPath.trim().equalsIgnoreCase(serverUrl+"/Documents"))+"");
						   if(folderPath.trim().equalsIgnoreCase(serverUrl+"/Documents")){
								 parentFolderPath="-1";
							 }
						} else
							parentFolderPath = "-1";
						
						System.out.println("Parent folder set to : "+ parentFolderPath);
						callback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderList, null);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
					}
				} else {
					callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "Json result is null");
				}

			}

			@Override
			public void onError(String error) {
				isGetFolderListExecuting=false;
				callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, error);
			}
		};
		nt = new NetworkTask(task_callback);
		nwTask=nt;
		String folderListUrl;
		// Sub folders are requested by id, so no path encoding is needed here and the URL length
		// limit is not applied.
		if (path != null && path.trim().length() != 0) {
			folderListUrl = baseUrl
			+ "/_api/web/GetFolderById('"+ folderObject.getRoot()+"')/Folders";
		}else{
		 folderListUrl = baseUrl
				+ "/_api/web/lists/getByTitle('Documents')/rootFolder/Folders?$expand=ListItemAllFields&$filter=ListItemAllFields%20ne%20null";
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("Cookie", new String(office365Account.getCookies()));
		map.put("Content-Type", "application/json;odata=verbose");
		map.put("Accept", "application/json;odata=verbose");
		nt.setHeader(map);
		nt.setHttpMethod(NetworkTask.HttpMethod.GET);
		nt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
		Log.d(LOG_TAG,"get folder list of office 365 : folderlisturl="+folderListUrl);
		isGetFolderListExecuting=true;

	}




	/**
	 * Checks one server-relative path, or the Documents root when the path is blank, with the same
	 * encoding as getFolderListOld. Status 200 means it exists, 404, 409 and 500 mean it is
	 * missing, and other codes are errors; the task is not kept in nwTask, so cancelRequest does
	 * not stop it.
	 */
	@Override
	public void isFolderExists(String folderPath) {
		 final String folderPath1=folderPath; 
		AsyncTaskCallback task_callback = new AsyncTaskCallback() {

			@Override
			public void onTaskComplete(HttpResponse result) {
			    if (result == null) {
					callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response is null");
				} else if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
					callback.onIsFolderExists(CFCCallback.FolderStatus.EXISTS, null);
					System.out.println("^^^^^^^^^^^ folder path:"+folderPath1+" -exists-");

				} else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND || result.getResponseCode() == HttpURLConnection.HTTP_CONFLICT ||
                        result.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					callback.onIsFolderExists(CFCCallback.FolderStatus.NOT_EXISTS, null);
					 System.out.println("^^^^^^^^^^^ folder path:"+folderPath1+" -does not exists-");
				} else {
					callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response code " + result.getResponseCode());
				}
			}

			@Override
			public void onError(String error) {
				// Transport errors pass a null status together with the error text.
				callback.onIsFolderExists(null, error);
			}
		};
		
		NetworkTask nt = new NetworkTask(task_callback);
		
		String folderUrl="";
		if (folderPath1 != null && folderPath1.trim().length() != 0) {
			folderUrl = baseUrl
			+ "/_api/web/GetFolderByServerRelativeUrl('"
			+ folderPath1.replace("%", "%25").replace(" ", "%20").replace("#", "%23")
					.replace("&", "%26").replace("'", "''") + "')";
		}else{
			folderUrl = baseUrl
				+ "/_api/web/lists/getByTitle('Documents')/rootFolder/?$expand=ListItemAllFields&$filter=ListItemAllFields%20ne%20null";
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("Cookie", new String(office365Account.getCookies()));
		map.put("Content-Type", "application/json;odata=verbose");
		map.put("Accept", "application/json;odata=verbose");
		nt.setHeader(map);
		nt.setHttpMethod(NetworkTask.HttpMethod.GET);
		
		nt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderUrl);
		
		
	}
	/**
	 * A blank name resolves to the folder being shown: "Shared Documents" at the top, otherwise
	 * the browsed folder's id, otherwise the parent path; any other name is looked up in the
	 * latest listing.
	 */
	@Override
	public String getCurrentFolder(String individual_folder_name) {
		
		if(individual_folder_name!=null && individual_folder_name.trim().length()==0){
			if(parentFolderPath.equals("-1")){
				return "Shared Documents";
			}else if(folderObject!=null){
				return folderObject.getFolderId();
			}else{
				return parentFolderPath;
			}
		}else{
			Folder folder=null;
			 // A null name also takes this branch and, with no null key stored, falls back to
			 // parentFolderPath.
			 folder=folderMap!=null?folderMap.get(individual_folder_name):null;
			 if(folder!=null){
				 return folder.getFolderId();
			 }else{
				 return parentFolderPath;
			 }
		}
	}

	@Override
	public boolean isParentFolderAvailable() {
		return (!parentFolderPath.equals("-1")) ;
	}
	/**
	 * Lists the stored parent path through a new Folder that has only its id set, without popping
	 * the navigation stack.
	 */
	public void backOld() {
		if(isParentFolderAvailable()){
			Folder folder = new Folder();
			folder.setFolderId(parentFolderPath);
			getFolderList(folder);
		}
	}
	
	@Override
	public void back() {
		Log.d(LOG_TAG, "Back start");
		int size=listOfFolders!=null?listOfFolders.size():0;
		if(isGetFolderListExecuting){
			callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
			return;
		}
		if(size>0){
			// Drop the current folder, then reload the previous one (it is re-added by getFolderList)
			listOfFolders.remove(size-1);
			size=listOfFolders.size();
			Folder folderObject;
			// Example: the stack [A, B, C] loses C, then B is taken off and relisted, and
			// getFolderList pushes B back, giving [A, B]; with a single entry the root is relisted
			// instead, and an empty stack does nothing and sends no callback.
			if(size>0){
				folderObject = listOfFolders.get(size-1);

				listOfFolders.remove(size-1);
			}else{
				folderObject = new Folder();
				folderObject.setFolderId("");
			}
			
			getFolderList(folderObject);
			return;
		}
		Log.d(LOG_TAG, "Back end");
	}
	

	@Override
	public boolean cancelRequest() {
		// Cleared whatever cancel returns, so a new listing may start at once; returns false when
		// no listing task has been started.
		isGetFolderListExecuting=false;
		if(null != nwTask)
		return nwTask.cancel(true);
		return false;

	}
	
	

	@Override
	public boolean isSelectButtonEnable() {
		return select_button_enabled;
	}
	
	
    /**
     * Cuts the last "/" segment off the folder id in place, so "/a/b" becomes "/a"; an id with no
     * "/" is left as it is.
     */
    private void toGetParentID(Folder currentFolder){
    	Log.i("gggggggggggggggggggg", "toGetParentID"+currentFolder.getFolderId());
    	int index=currentFolder.getFolderId().lastIndexOf("/");
    	if (index!=-1) {
			String folderId=currentFolder.getFolderId().substring(0, index);
			Log.d(LOG_TAG, "folder id for the back  folder ="+folderId);
			currentFolder.setFolderId(folderId);
		}
    }

}
