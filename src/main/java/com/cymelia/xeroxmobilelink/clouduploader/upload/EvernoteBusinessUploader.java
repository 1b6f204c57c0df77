package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.client.android.AsyncBusinessNoteStoreClient;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.EvernoteUtil;
import com.evernote.client.android.OnClientCallback;
import com.evernote.client.conn.mobile.FileData;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Saves a file as a note in an Evernote business linked notebook through three chained AsyncTasks:
 * create the business note store client, find the notebook, then create the note. Each
 * onPostExecute runs on the main thread and starts the next task, and every outcome ends in
 * mNoteCreateCallback, so set it before saveProcess.
 */
public class EvernoteBusinessUploader {

	private AsyncBusinessNoteStoreClient businessNoteStoreClient = null;
	private static final String LOGTAG = EvernoteBusinessUploader.class
			.getSimpleName();
	private EvernoteSession evernoteSession;

	private String serverPath;
	private File file;
	Context context;
	private EvernoteUploader evernoteUploader = null;
	private LinkedNotebook linkedNotebook = null;
	/**
	 * message and exception are shared by all three tasks; each task resets them in onPreExecute
	 * and sets them in doInBackground, and its onPostExecute reads them.
	 */
	private String message = null;
	private Exception exception = null;

	/**
	 * returns message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * sets message
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * returns exception
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * sets exception
	 * 
	 * @param exception
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}

	/**
	 * returns file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * sets file
	 * 
	 * @param file
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * returns server path
	 */
	public String getServerPath() {
		return serverPath;
	}

	/**
	 * sets server path
	 * 
	 * @param serverPath
	 */
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	private Note data = null;

	/**
	 * returns data
	 */
	public Note getData() {
		return data;
	}

	/**
	 * sets data
	 * 
	 * @param data
	 */
	public void setData(Note data) {
		this.data = data;
	}

	/**
	 * returns the note creation callback
	 */
	public OnClientCallback<Note> getmNoteCreateCallback() {
		return mNoteCreateCallback;
	}

	/**
	 * sets the note creation callback
	 * 
	 * @param mNoteCreateCallback
	 */
	public void setmNoteCreateCallback(OnClientCallback<Note> mNoteCreateCallback) {
		this.mNoteCreateCallback = mNoteCreateCallback;
	}

	/**
	 * @param evernoteUploader
	 * @param evernoteSession
	 * @param notebookId
	 * @param file
	 */
	public EvernoteBusinessUploader(EvernoteUploader evernoteUploader,
			EvernoteSession evernoteSession, String notebookId, File file) {
		this.evernoteUploader = evernoteUploader;
		this.evernoteSession = evernoteSession;
		this.serverPath = notebookId;
		this.file = file;

	}

	/**
	 * Startig method for uploading
	 */
	public void saveProcess() {
		Log.d(LOGTAG, "saveProcess() start");
		// The Object argument only fills the varargs and is ignored.
		new GetAsyncBusinessNoteStoreClientAsyncTask().execute(new Object());
	}

	/**
	 * AsyncBusinessNoteStoreClient object creation for the token retrieved
	 * after authentication
	 * 
	 * @return AsyncBusinessNoteStoreClient object for subsequent API call to
	 *         Evernote
	 */
	public AsyncBusinessNoteStoreClient createAsyncBusinessNoteStoreClient() {
		AsyncBusinessNoteStoreClient asyncBusinessNoteStoreClient = null;
		try {
			asyncBusinessNoteStoreClient = this.evernoteSession
					.getClientFactory().createBusinessNoteStoreClient();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOGTAG,
					"Exception in creating note store client ="
							+ e.getMessage());
			this.exception = e;
			this.message = "Creation of business note store client failed.";
		}
		return asyncBusinessNoteStoreClient;

	}

	/**
	 * Class extends AsyncTask which saves the file as a note into the linked
	 * business notebook
	 */
	private class SaveAsyncTask extends AsyncTask<Object, Object, Exception> {

		/**
		 * Initializes data members
		 */
		@Override
		protected void onPreExecute() {
			// Clears results from an earlier run so stale data or errors are not reported.
			data = null;
			message = null;
			exception = null;

		}

		/**
		 * Uploading logic
		 */
		@Override
		protected Exception doInBackground(Object... params) {
			try {
				saveImage();
				exception = null;
				message = null;
			} catch (Exception e) {
				message = "Uploading failed.";
				exception = e;
				Log.d(LOGTAG, "Uploading  failed." + e.getMessage());
			}
			// A null return means success; onPostExecute decides from this value, not from the
			// field.
			return exception;
		}

		/**
		 * updates task done
		 */
		@Override
		protected void onPostExecute(Exception exception) {
			if (exception == null) {
				mNoteCreateCallback.onSuccess(data);
			} else
				mNoteCreateCallback.onException(exception);

		}

	}

	/**
	 * Class which extends AsyncTask for getting notebook object and used for
	 * saving document to notebook.
	 */
	public class GettingNoteBookAsyncTask extends
			AsyncTask<String, Object, LinkedNotebook> {

		/**
		 * Initializes data members
		 */
		@Override
		protected void onPreExecute() {
			Log.d(LOGTAG, "EGettingNoteBookAsyncTask start");
			message = null;
			exception = null;
			linkedNotebook = null;
		}

		/**
		 * If the notebook guid exists, getting Notebook object
		 */
		@Override
		protected LinkedNotebook doInBackground(String... params) {
			LinkedNotebook linkedNotebook = null;
			if (params != null && params.length > 0) {

				String notebookId = params[0];

				try {
					// A null guid in params fails inside getLinkedNotebook and is caught below
					// like any other error.
					linkedNotebook = getLinkedNotebook(notebookId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(LOGTAG,
							"Failed to get the business notebook object."
									+ e.getMessage());
					exception = e;
					Log.d(LOGTAG, "exception : " + exception.getMessage());
					message = "Failed to get the business notebook.";

				}
			} else {
				exception = new Exception("Notebook id is null/empty.");
				message = "Failed to get the business notebook";
				Log.d(LOGTAG, "exception : " + exception.getMessage());
				Log.d(LOGTAG, "Notebook id is null/empty.");
			}

			return linkedNotebook;
		}

		/**
		 * returns task done
		 */
		@Override
		protected void onPostExecute(LinkedNotebook result) {
			if (result == null) {
				linkedNotebook = null;
				if (exception == null) {
					exception = new Exception("Business notebook not found.");
					message = "Failed to get the business notebook.";
				}
				mNoteCreateCallback.onException(exception);

			} else {
				linkedNotebook = null;
				linkedNotebook = result;

				new SaveAsyncTask().execute(new Object());
			}

		}

	}

	/**
	 * Class extends AsyncTask which creates the AsyncBusinessNoteStoreClient
	 * object for accessing BusinessNoteStore
	 */
	public class GetAsyncBusinessNoteStoreClientAsyncTask extends
			AsyncTask<Object, Object, AsyncBusinessNoteStoreClient> {

		/**
		 * Initializes data members
		 */
		@Override
		protected void onPreExecute() {
			Log.d(LOGTAG, "GetAsyncBusinessNoteStoreClientAsyncTask start");
			exception = null;
			message = null;
			businessNoteStoreClient = null;
		}

		/**
		 * Creation of AsyncBusinessNotestoreClient object
		 */
		@Override
		protected AsyncBusinessNoteStoreClient doInBackground(Object... arg0) {
			AsyncBusinessNoteStoreClient asyncBusinessNoteStoreClient = null;
			if (evernoteSession.isLoggedIn()) {
				asyncBusinessNoteStoreClient = createAsyncBusinessNoteStoreClient();

			}

			return asyncBusinessNoteStoreClient;
		}

		/**
		 * After sucessfull creation of businessnotestore client calling
		 * GettingNoteBookAsyncTask for getting notebook object.
		 */
		@Override
		protected void onPostExecute(
				AsyncBusinessNoteStoreClient asyncBusinessNoteStoreClient) {

			// The client is null both when the session is not logged in and when creation failed.
			if (asyncBusinessNoteStoreClient == null) {
				businessNoteStoreClient = null;
				if (exception == null) {
					exception = new Exception("Evernote session is not logged in.");
					message = "Creation of business note store client failed.";
				}
				Log.d(LOGTAG, "Exception =" + exception.getMessage());
				mNoteCreateCallback.onException(exception);

			} else {
				businessNoteStoreClient = null;
				businessNoteStoreClient = asyncBusinessNoteStoreClient;
				// serverPath is the notebook guid given to the constructor, passed as params[0].
				new GettingNoteBookAsyncTask().execute(serverPath);
			}

		}

	}

	/**
	 * getting linked notebook with uther specified notebook id
	 * 
	 * @param notebookId
	 * @return
	 * @throws Exception
	 */
	private LinkedNotebook getLinkedNotebook(String notebookId)
			throws Exception {
		LinkedNotebook linkedNotebook = null;
		// Needs businessNoteStoreClient, which is set only after the client task succeeds.
		List<LinkedNotebook> list = businessNoteStoreClient.listNotebooks();
		if (list == null) {
			return null;
		}
		int count = list.size();
		Log.d(LOGTAG, "list size=" + count);
		// An empty list is treated the same as no match: null, so the callback's onException runs.
		if (count <= 0) {
			return null;
		}
		for (LinkedNotebook newNotebook : list) {
			if (notebookId.equals(newNotebook.getGuid())) {
				linkedNotebook = newNotebook;
				break;
			}
		}
		return linkedNotebook;
	}

	private OnClientCallback<Note> mNoteCreateCallback = null;

	/**
	 * saving file to Notebook in Evernote server
	 * 
	 * @throws Exception
	 */

	public void saveImage() throws Exception {
		Note note = noteCreation();
		this.data = businessNoteStoreClient.createNote(note, linkedNotebook);
	}

	/**
	 * generating note from the selected image
	 * 
	 * @throws Exception
	 */
	private Note noteCreation() throws Exception {
		String imagePath = file.getAbsolutePath();
		// This stream only feeds the hash; FileData reads the file again from its path.
		InputStream in = new BufferedInputStream(new FileInputStream(imagePath));
		FileData fileData = new FileData(EvernoteUtil.hash(in), new File(
				imagePath));
		in.close();
		Resource imgResource = new Resource();
		imgResource.setData(fileData);
		String filename = file.getName();
		// The MIME type is chosen from the final extension, ignoring case.
		String lowerName = filename.toLowerCase(Locale.US);
		if (lowerName.endsWith(".pdf")) {
			imgResource.setMime("application/pdf");
		} else if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) {
			imgResource.setMime("image/jpeg");
		} else if (lowerName.endsWith(".png")) {
			imgResource.setMime("image/png");
		} else if (lowerName.endsWith(".gif")) {
			imgResource.setMime("image/gif");
		}

		ResourceAttributes imgAttrs = new ResourceAttributes();
		imgAttrs.setFileName(filename);
		imgResource.setAttributes(imgAttrs);

		Note note1 = new Note();
		note1.setTitle(filename);
		note1.addToResources(imgResource);

		// The en-media tag is built from the resource, so its data and MIME type must be set
		// before this line.
		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
				+ "<en-note>" + EvernoteUtil.createEnMediaTag(imgResource)
				+ "</en-note>";
		note1.setContent(str);

		// The guid is set only for notebooks not linked to the app and only when serverPath is not
		// empty; otherwise the linked notebook passed to createNote decides where the note goes.
		if (!evernoteSession.getAuthenticationResult().isAppLinkedNotebook()
				&& !TextUtils.isEmpty(serverPath)) {
			note1.setNotebookGuid(serverPath);
		}
		return note1;

	}

}
