package com.cymelia.xeroxmobilelink.clouduploader.upload;

import com.cymelia.xeroxmobilelink.dataset.accounts.GoogleDriveAccount;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Drive v2 multipart upload: a JSON metadata part, then the file part whose bytes the subclass
 * writes in writeToStream.
 */
public abstract class GoogleDriveUploader extends MultipartRequest {

	private static final String BASE_UPLOAD_URL = "https://www.googleapis.com/upload/drive/v2/files?uploadType=multipart";
	private String TAG = "[" + this.getClass().getSimpleName() + "]";
	/**
	 * Static, so one account is shared by every instance.
	 */
	private static GoogleDriveAccount googleDriveAccount;

	/**
	 * Creates {@link GoogleDriveUploader} object.
	 * 
	 * @param accessToken
	 *            Access token for making HTTP Request to Google Drive Service.
	 * 
	 * @throws IOException
	 */
	public GoogleDriveUploader(String accessToken) throws IOException {
		super(BASE_UPLOAD_URL, HTTP_POST, accessToken);
		// The connection is opened here. Request headers can no longer be changed after
		// construction.
		openStream("multipart/related");
	}

	/**
	 * Method to execute upload task to Google Drive Service.
	 * 
	 * @param folderId
	 *            Folder Id where to upload specified file on google drive
	 *            service.
	 * @param fileName
	 *            Title of the uploaded file, also used to guess its content
	 *            type.
	 * @throws IOException
	 */
	protected void uploadFile(String folderId, String fileName) throws IOException {

		String requestInfo = "{" + "\"title\":\"" + escapeJson(fileName) + "\",\"parents\":[{\"id\":\"" + escapeJson(folderId) + "\"}]" + ", \"mimeType\":\"" + guessContentType(fileName) + "\"}";
		String infoType;
		infoType = "Content-Type: application/json; charset=UTF-8";
		// The metadata part must precede the file part in the body. Drive reads the first part as
		// the file's metadata.
		addFormPart(requestInfo, infoType);
		String contentType = guessContentType(fileName);
		String headerContentType = "Content-Type: " + contentType;
		// This writes the file bytes immediately through writeToStream.
		addFilePart(headerContentType);

	}

	private static String guessContentType(String fileName) {
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		return contentType != null ? contentType : "application/octet-stream";
	}

	private static String escapeJson(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	protected String getGoogleDriveResults() throws IOException {
		return getResults();
	}

	@Override
	protected void execute() {
		super.execute();
	}

	/**
	 * @return the googleDriveAccount
	 */
	public static GoogleDriveAccount getGoogleDriveAccount() {
		return googleDriveAccount;
	}

	/**
	 * @param googleDriveAccount
	 *            the googleDriveAccount to set
	 */
	public static void setGoogleDriveAccount(GoogleDriveAccount googleDriveAccount) {
		GoogleDriveUploader.googleDriveAccount = googleDriveAccount;
	}

}
