/*
 * Keeps a catalogue of user folders and documents, with the folders and file records held in a
 * database through StoredDataUtils and the document bytes held on disk. Every document, whatever
 * its folder, is copied into one flat directory under the app's private files directory, so a file
 * name must be unique across all folders, and folders exist only as database rows. Creating,
 * renaming and deleting a file touch both the disk and the database. A PNG thumbnail named
 * "thumb_" plus the document's base name sits beside each document and follows it through rename
 * and delete. The listing methods read rows through cursors and add the on-disk paths to each
 * record.
 */
package com.cymelia.xeroxmobilelink.fomlib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.util.Log;

import com.cymelia.xeroxmobilelink.beans.FileData;
import com.cymelia.xeroxmobilelink.beans.FolderData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FileOperationManager {
	Context mContext;
	/**
	 * Appended to the files directory path, so it needs both slashes for paths such as root +
	 * fileName to join correctly.
	 */
	public String DefaultFolderPath = "/FOM/";
	public String DefaultDocumentName = "Document";
	/**
	 * Folder used by createFile when no parent folder is given; createDefaultFolder creates it on
	 * demand.
	 */
	public String DefaultFolderName = "Inbox";

	public String APP_LOG = "FOM";
	/**
	 * Database access shared by every method here; each listing opens and closes it around its own
	 * query.
	 */
	StoredDataUtils storedDataUtils;

	public FileOperationManager(Context context) {
		this.mContext = context;
		storedDataUtils = new StoredDataUtils(mContext);
	}

	//---------------------------- Folder Operations : Start ----------------------------------

	public boolean createFolder(String folderName, String color) {
		boolean isCreated = true;

		// A duplicate name returns false and writes nothing.
		if (!doesFolderExist(folderName)) {
			if (color != null && !color.equals("")) {
				// The first character, usually "#", is skipped and the rest is read as hex:
				// "#FF8000" gives 0xFF8000, so r=255, g=128, b=0, stored as floats.
				int colors = Integer.parseInt(color.substring(1), 16);
				int r = (colors >> 16) & 0xFF;
				int g = (colors >> 8) & 0xFF;
				int b = (colors >> 0) & 0xFF;

				storedDataUtils.createFolderDataInDB(folderName, 0L, getDateAndTime(), Float.valueOf(r), Float.valueOf(g), Float.valueOf(b));
			} else {
				// With no colour the row is created without RGB values, and getFolderColorFromRGB
				// later yields null for it.
				storedDataUtils.createFolderDataInDB(folderName, 0L, getDateAndTime());
			}
		} else {
			isCreated = false;
		}

		return isCreated;
	}

	public boolean doesFolderExist(String folderName) {
		return storedDataUtils.getFolderExistInDB(folderName);
	}

	public boolean renameFolder(String oldFolderName, String newFolderName) {
		boolean isRenamed = false;

		// Null or empty names return false without reaching the database.
		if (oldFolderName != null && !oldFolderName.equals("")
				&& newFolderName != null && !newFolderName.equals("")) {

			if (!doesFolderExist(oldFolderName)) {
				Log.d(APP_LOG, "Folder does not exist.");
				return false;
			}

			if (doesFolderExist(newFolderName)) {
				Log.d(APP_LOG, "Folder already exist.");
				return false;
			}

			// Only the database row changes: no directory exists per folder, so nothing moves on
			// disk.
			storedDataUtils.updateFolderDataInDB(newFolderName, oldFolderName);
			isRenamed = true;

			Log.d(APP_LOG, "Folder renamed successfully.");
		}

		return isRenamed;
	}

	public boolean setFolderColor(String folderName, String color) {
		boolean isColorSet = false;

		if (folderName != null && !folderName.equals("")) {
			if (!doesFolderExist(folderName)) {
				Log.d(APP_LOG, "Folder does not exist.");
				return false;
			}

			// A null or empty colour leaves the folder unchanged and returns false. The hex
			// parsing is the same as in createFolder.
			if (color != null && !color.equals("")) {
				int colors = Integer.parseInt(color.substring(1), 16);
				int r = (colors >> 16) & 0xFF;
				int g = (colors >> 8) & 0xFF;
				int b = (colors >> 0) & 0xFF;

				storedDataUtils.updateFolderColorInDB(folderName, Float.valueOf(r), Float.valueOf(g), Float.valueOf(b));

				isColorSet = true;

				Log.d(APP_LOG, "Folder color updated successfully.");
			}
		}

		return isColorSet;
	}

	public boolean deleteFolder(String folderName) {
		boolean isDeleted = false;

		if (folderName != null && !folderName.equals("")) {
			if (!doesFolderExist(folderName)) {
				Log.d(APP_LOG, "Folder does not exist.");
				return false;
			}

			// Files of this folder are deleted from disk, each with its thumbnail, before the
			// folder row is removed.
			List<FileData> lstFile = getFileDisplayList(folderName);

			if (lstFile.size() > 0) {
				for (int i = 0; i < lstFile.size(); i++) {
					deleteFileWithThumbnail(lstFile.get(i).getFilePath());
				}
			}

			storedDataUtils.deleteFolderDataFromDB(folderName);

			isDeleted = true;
		}

		return isDeleted;
	}

	//---------------------------- Folder Operations : End ----------------------------------

	//---------------------------- File Operations : Start ----------------------------------

	public boolean createFile(String filePath, String parentFolder, String fileName,
							  boolean deleteSrcFile) throws IOException {
		boolean isCreated = false;
		String userDocumentPath;

		// A null parent sends the file to the default folder, creating that folder first if
		// needed.
		if (parentFolder == null) {
			isCreated = createDefaultFolder();

			if (!isCreated) {
				return false;
			}

			parentFolder = DefaultFolderName;
		} else {
			if (!doesFolderExist(parentFolder)) {
				Log.d(APP_LOG, "Folder does not exist.");
				return false;
			}
		}

		// Without a name, one is built from the time and the source extension:
		// "Document140509.pdf" for a PDF copied at 14:05:09.
		if (fileName == null || fileName.equals("")) {
			String fileExtension = getFileExtension(filePath);
			String currentTime = getCurrentTime();
			fileName = DefaultDocumentName + currentTime + fileExtension;
		}

		userDocumentPath = getAppDocumentRootDirectoryPath();

		if (!doesDirectoryExistAtPath(userDocumentPath)) {
			createDirectoryAtPath();
		}

		// getFileName adds the source extension unless the name already contains it, so "scan"
		// becomes "scan.pdf".
		String filePathToMove = userDocumentPath + getFileName(fileName, getFileExtension(filePath));
		String fileNameToSave = getFileName(fileName, getFileExtension(filePath));

		// A name that is already taken on disk gets a time suffix from getNewDestinationFilePath,
		// and the saved name is rebuilt from that new path so the database matches the disk.
		if (doesFileExistAtPath(filePathToMove)) {
			filePathToMove = getNewDestinationFilePath(filePathToMove);
			fileNameToSave = getFileNameWithoutExtension(filePathToMove) + getFileExtension(filePathToMove);
		}

		if (deleteSrcFile) {
			isCreated = moveSourceFileToDestination(filePath, filePathToMove, deleteSrcFile);
		} else {
			isCreated = moveSourceFileToDestination(filePath, filePathToMove, deleteSrcFile);
		}

		if (isCreated) {
			// The size is read from the copy, and the type is the source extension in upper case,
			// e.g. "PDF".
			Long fileSize = getFileSizeInBytes(filePathToMove);
			String type = getFileType(filePath).toUpperCase();
			storedDataUtils.createFileDataInDB(parentFolder, fileNameToSave, type,
					getDateAndTime(), fileSize);
		}

		return isCreated;
	}

	/**
	 * Works like the method above, and on success also writes the given bitmap as a PNG thumbnail
	 * named from the final saved name. A failed thumbnail is only logged and does not change the
	 * result.
	 */
	public boolean createFile(String filePath, String parentFolder, String fileName,
							  boolean deleteSrcFile, Bitmap thumbnail) throws IOException {
		boolean isCreated = false;
		String userDocumentPath;

		if (parentFolder == null) {
			isCreated = createDefaultFolder();

			if (!isCreated) {
				return false;
			}

			parentFolder = DefaultFolderName;
		} else {
			if (!doesFolderExist(parentFolder)) {
				Log.d(APP_LOG, "Folder does not exist.");
				return false;
			}
		}

		if (fileName == null || fileName.equals("")) {
			String fileExtension = getFileExtension(filePath);
			String currentTime = getCurrentTime();
			fileName = DefaultDocumentName + currentTime + fileExtension;
		}
		userDocumentPath = getAppDocumentRootDirectoryPath();

		if (!doesDirectoryExistAtPath(userDocumentPath)) {
			createDirectoryAtPath();
		}

		String filePathToMove = userDocumentPath + getFileName(fileName, getFileExtension(filePath));
		String fileNameToSave = getFileName(fileName, getFileExtension(filePath));

		if (doesFileExistAtPath(filePathToMove)) {
			filePathToMove = getNewDestinationFilePath(filePathToMove);
			fileNameToSave = getFileNameWithoutExtension(filePathToMove) + getFileExtension(filePathToMove);
		}

		isCreated = moveSourceFileToDestination(filePath, filePathToMove, deleteSrcFile);

		if (isCreated) {
			Long fileSize = getFileSizeInBytes(filePathToMove);
			String type = getFileType(filePath).toUpperCase();
			storedDataUtils.createFileDataInDB(parentFolder, fileNameToSave, type,
					getDateAndTime(), fileSize);

			if (thumbnail != null) {
				// createThumbnail appends ".png", giving e.g. "thumb_scan140509.png" next to the
				// document.
				String thumbImageName = "thumb_" + getFileNameWithoutExtension(fileNameToSave);

				if (createThumbnail(getAppDocumentRootDirectoryPath(), thumbImageName, thumbnail)) {
					Log.d(APP_LOG, "Thumbnail image created successfully");
				} else {
					Log.d(APP_LOG, "Thumbnail image not created");
				}
			}
		}

		return isCreated;
	}

	/**
	 * False when the folder is missing, otherwise whether the database holds this name under that
	 * folder.
	 */
	public boolean doesFileExist(String folderName, String fileName) {
		boolean doesFileExist = true;

		if (!doesFolderExist(folderName)) {
			return false;
		}

		doesFileExist = storedDataUtils.getFileExistInDB(folderName, fileName);

		if (!doesFileExist) {
			return false;
		}

		return doesFileExist;
	}

	public boolean renameFile(String folderName, String oldFileName, String newFileName) {
		boolean isRenamed = false;

		if (!doesFileExist(folderName, oldFileName)) {
			return false;
		}

		// The old extension is kept: renaming "a.pdf" to "b" gives "b.pdf".
		String fileNameToRename = getFileName(newFileName, getFileExtension(oldFileName));

		// A clash is checked both in the folder's database rows and on disk, since names share one
		// directory.
		if (doesFileExist(folderName, fileNameToRename)) {
			return false;
		}

		if (!doesFileExistAtPath(getAppDocumentRootDirectoryPath() + oldFileName)) {
			return false;
		}

		if (doesFileExistAtPath(getAppDocumentRootDirectoryPath() + fileNameToRename)) {
			return false;
		}

		File oldFile = new File(getAppDocumentRootDirectoryPath(), oldFileName);
		File newFile = new File(getAppDocumentRootDirectoryPath(), fileNameToRename);

		// The database is updated only after the disk rename succeeds, so a failed rename leaves
		// both as they were.
		isRenamed = oldFile.renameTo(newFile);

		if (isRenamed) {
			storedDataUtils.updateFileDataInDB(folderName, oldFileName, fileNameToRename);

			// The thumbnail is renamed only if it exists and its new name is free; the result
			// depends on the document rename alone.
			String oldThumbToRename = "thumb_" + getFileNameWithoutExtension(oldFileName) + ".png";

			if (doesFileExistAtPath(getAppDocumentRootDirectoryPath() + oldThumbToRename)) {
				String newThumbToSave = "thumb_" + getFileNameWithoutExtension(fileNameToRename) + ".png";

				if (!doesFileExistAtPath(getAppDocumentRootDirectoryPath() + newThumbToSave)) {
					File oldThumbFile = new File(getAppDocumentRootDirectoryPath(), oldThumbToRename);
					File newThumbFile = new File(getAppDocumentRootDirectoryPath(), newThumbToSave);

					if (oldThumbFile.renameTo(newThumbFile)) {
						Log.i(APP_LOG, "Thumbnail Renamed");
					}
				}
			}
		}

		return isRenamed;
	}

	public boolean deleteFile(String folderName, String fileName) {
		boolean isDeleted = false;

		if (!doesFileExist(folderName, fileName)) {
			return false;
		}

		// The path is built from the flat root, so only the name is needed. The database row is
		// removed only if the disk delete reports success.
		isDeleted = deleteFileWithThumbnail(getAppDocumentRootDirectoryPath() + fileName);

		if (isDeleted) {
			storedDataUtils.deleteFileDataFromDB(folderName, fileName);
		}

		return isDeleted;
	}

	/**
	 * Only the database row changes folder. The file keeps its single path on disk.
	 */
	public boolean moveFile(String srcFolder, String fileName, String destFolder) {
		if (!doesFolderExist(srcFolder)) {
			return false;
		}

		if (!doesFolderExist(destFolder)) {
			return false;
		}

		if (!doesFileExist(srcFolder, fileName)) {
			return false;
		}

		storedDataUtils.moveFileDataInDB(srcFolder, fileName, destFolder);
		return true;
	}

	//---------------------------- File Operations : End ----------------------------------

	public List<FolderData> getFolderDisplayList() {
		// The database is opened for the folder query. Each folder's files are loaded through
		// getFileDisplayList inside the loop.
		Cursor cursor = null;
		storedDataUtils.openDatabase();

		List<FolderData> lstFolder = new ArrayList<FolderData>();

		try {
			cursor = storedDataUtils.getFolderDisplayList();

			// No rows gives an empty list. The do/while suggests isRecordExist leaves the cursor
			// on the first row.
			if (storedDataUtils.isRecordExist(cursor)) {
				do {
					FolderData folderData = new FolderData();

					String folderName = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_NAME));
					Log.d(APP_LOG, " Folder Name : " + folderName);
					long folderSize = cursor.getLong(cursor.getColumnIndex(StoredData.COLUMN_SIZE));
					String folderCreatedTime = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_CREATION_DATE));
					String folderModifiedTime = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_MODIFICATION_DATE));
					String redColor = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_RED_COLOR));
					String greenColor = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_GREEN_COLOR));
					String blueColor = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_BLUE_COLOR));

					folderData.setFolderName(folderName);
					folderData.setFolderSize(folderSize);
					folderData.setFolderCreatedTime(folderCreatedTime);
					folderData.setFolderModifiedTime(folderModifiedTime);
					folderData.setFolderColor(getFolderColorFromRGB(redColor, greenColor, blueColor));
					folderData.setFileData(getFileDisplayList(folderName));

					lstFolder.add(folderData);

				} while (cursor.moveToNext());
			}

		} finally {
			// The cursor is closed even if reading a column throws.
			if (cursor != null) {
				cursor.close();
			}
		}

		storedDataUtils.closeDatabase();

		return lstFolder;
	}

	/**
	 * Returns null when the folder is missing and an empty list when it has no files; callers must
	 * tell these apart.
	 */
	public List<FileData> getFileDisplayList(String folderName) {
		Cursor cursor = null;

		if (!doesFolderExist(folderName)) {
			Log.d(APP_LOG, "Folder does not exist.");
			return null;
		}

		storedDataUtils.openDatabase();

		List<FileData> lstFile = new ArrayList<FileData>();

		try {
			cursor = storedDataUtils.getFilesByFolderName(folderName);

			if (storedDataUtils.isRecordExist(cursor)) {
				do {
					FileData fileData = new FileData();

					String fileName = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_NAME));
					long fileSize = cursor.getLong(cursor.getColumnIndex(StoredData.COLUMN_SIZE));
					String fileType = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_TYPE));
					String fileCreatedTime = cursor.getString(cursor.getColumnIndex(StoredData.COLUMN_CREATION_DATE));

					fileData.setFileName(fileName);
					fileData.setFileSize(fileSize);
					fileData.setFileType(fileType);
					fileData.setFileCreatedTime(fileCreatedTime);
					// Paths are derived, not stored: root + name for the document and root +
					// "thumb_" + base name + ".png" for its thumbnail, which may not exist.
					String path = getAppDocumentRootDirectoryPath() + fileName;
					fileData.setFilePath(path);
					String thumbPath = getAppDocumentRootDirectoryPath() + "thumb_" +
							getFileNameWithoutExtension(fileName) + ".png";
					fileData.setThumbnailPath(thumbPath);
					fileData.setParentFolderName(folderName);

					lstFile.add(fileData);

				} while (cursor.moveToNext());
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		storedDataUtils.closeDatabase();

		return lstFile;
	}

	private String getAppDocumentRootDirectoryPath() {
		File fileDirectory;
		String fileDirectoryPath = "";

		fileDirectory = mContext.getFilesDir();
		fileDirectoryPath = fileDirectory.getAbsolutePath();

		fileDirectoryPath = fileDirectoryPath + DefaultFolderPath;

		return fileDirectoryPath;
	}

	/**
	 * Creates only the last directory level; the files directory above it already exists.
	 */
	private void createDirectoryAtPath() {
		File fileDirectory = null;

		fileDirectory = new File(mContext.getFilesDir(), DefaultFolderPath);

		if (!fileDirectory.exists()) {
			fileDirectory.mkdir();
		}
	}

	/**
	 * Copies the source through FileChannel.transferFrom and returns false if the destination
	 * already exists. A copy error is logged and gives false, while an error from closing a
	 * channel propagates as IOException.
	 */
	private boolean moveSourceFileToDestination(String sourceFilePath, String destPath,
												boolean deleteSrcFile) throws IOException {
		boolean isCreated = false;

		File sourceFile = new File(sourceFilePath);

		if (sourceFile.exists()) {
		}

		File destinationFile = new File(destPath);

		if (!destinationFile.exists()) {
			Log.i("Move File", "Start Time = > " + System.currentTimeMillis());

			FileChannel src = null;
			FileChannel dest = null;
			try {
				src = new FileInputStream(sourceFile).getChannel();
				dest = new FileOutputStream(destinationFile).getChannel();
				dest.transferFrom(src, 0, src.size());

				isCreated = true;

			} catch (Exception e) {
				Log.e("Move File", "moveSourceFileToDestination: " + e.getMessage());
			} finally {
				if (src != null) {
					src.close();
				}

				if (dest != null) {
					dest.close();
				}
			}

			// The source is deleted only after a successful copy, so a failed move never loses the
			// original.
			if (deleteSrcFile && isCreated) {
				File file = new File(sourceFilePath);

				if (file.exists()) {
					if (file.delete()) {
						Log.i("Move File", "source deleted");
					}
				}
			}

			Log.i("Move File", "End Time = > " + System.currentTimeMillis());
		}
		return isCreated;
	}

	private String getDateAndTime() {
		java.text.DateFormat formatter;
		Date date;
		String currentDateandTime = "";

		// Uses the device's locale date format, then appends the unpadded hour:minute from
		// getCurrentTimeWithFormat.
		formatter = DateFormat.getDateFormat(mContext);
		date = new Date();
		currentDateandTime = formatter.format(date);
		currentDateandTime += " " + getCurrentTimeWithFormat();

		return currentDateandTime;
	}

	private String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		// Packs HHMMSS into one number: 14:05:09 gives 140000 + 500 + 9 = 140509. Hours before 10
		// have no leading zero, so 09:05:03 gives "90503".
		String currentTime = String.valueOf((calendar.get(Calendar.HOUR_OF_DAY) * 10000)
				+ (calendar.get(Calendar.MINUTE) * 100)
				+ calendar.get(Calendar.SECOND));
		return currentTime;
	}

	private String getCurrentTimeWithFormat() {
		Calendar calendar = Calendar.getInstance();
		// Neither part is zero-padded, so 14:05 gives "14:5".
		String currentTime = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
				+ ":"
				+ String.valueOf(calendar.get(Calendar.MINUTE));
		return currentTime;
	}

	private String getFolderColorFromRGB(String redColor, String greenColor, String blueColor) {
		String folderColor = null;

		// Any missing component yields null. Otherwise 255, 128, 0 format as "#FF8000".
		if (redColor != null && greenColor != null && blueColor != null) {
			int red = Integer.parseInt(redColor);
			int blue = Integer.parseInt(blueColor);
			int green = Integer.parseInt(greenColor);

			folderColor = String.format("#%02X%02X%02X", red, green, blue);
		}

		return folderColor;
	}

	private String getFileExtension(String filePath) {
		// Keeps the dot: "scan.pdf" gives ".pdf". No dot gives "", and the last dot wins, so
		// "a.b.pdf" gives ".pdf".
		return filePath.lastIndexOf(".") == -1 ? "" : filePath.substring(filePath.lastIndexOf("."), filePath.length());
	}

	private String getFileType(String filePath) {
		// Same as getFileExtension without the dot: "scan.pdf" gives "pdf".
		return filePath.lastIndexOf(".") == -1 ? "" : filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
	}

	/**
	 * Strips any directory part first. It returns null when there is no dot or the only dot is the
	 * first character, as in ".pdf".
	 */
	private String getFileNameWithoutExtension(String filePath) {
		if (filePath.contains("/")) {
			filePath = filePath.substring(filePath.lastIndexOf("/") + 1);
		}

		int lastIndex = filePath.lastIndexOf(".");

		String fileNameWithoutExtension = null;

		if (lastIndex > 0) {
			fileNameWithoutExtension = filePath.substring(0, lastIndex);
		}
		return fileNameWithoutExtension;
	}

	private String getFileName(String filePath, String extension) {
		String fileName;

		// The extension is matched anywhere in the name, not only at its end.
		if (!filePath.contains(extension))
			fileName = filePath + extension;
		else
			fileName = filePath;

		return fileName;
	}

	private long getFileSizeInBytes(String filePath) {
		return new File(filePath).length();
	}

	private Float getFileSizeInKiloByte(String filePath) {
		float fileSize;

		// Dividing in long before converting truncates: 1536 bytes gives 1.0.
		fileSize = Float.parseFloat(String.valueOf(new File(filePath).length() / 1024));

		return fileSize;
	}

	private Float getFileSizeInMegaByte(String filePath) {
		float fileSize;

		// Truncated to whole kilobytes first: 3,000,000 bytes gives 2929 / 1024, about 2.86.
		fileSize = Float.parseFloat(String.valueOf(new File(filePath).length() / 1024)) / 1024;

		return fileSize;
	}

	/**
	 * The thumbnail name comes from the document's base name. A missing thumbnail does not change
	 * the result.
	 */
	private boolean deleteFileWithThumbnail(String filePath) {
		boolean isDeleted = false;

		if (!doesFileExistAtPath(filePath)) {
			return false;
		}

		isDeleted = deleteFileAtPath(filePath);

		if (isDeleted) {
			String thumbnailPath = getAppDocumentRootDirectoryPath() + "thumb_"
					+ getFileNameWithoutExtension(filePath) + ".png";

			deleteFileAtPath(thumbnailPath);
		}

		return isDeleted;
	}

	/**
	 * The result shows only that the file existed when checked, because the return value of
	 * delete() is not used.
	 */
	private boolean deleteFileAtPath(String filePath) {
		boolean isDeleted = false;

		File file = new File(filePath);

		if (file.exists()) {
			file.delete();
			isDeleted = true;
		}

		return isDeleted;
	}

	private boolean createDefaultFolder() {
		boolean isCreated = true;

		if (!doesFolderExist(DefaultFolderName)) {
			isCreated = createFolder(DefaultFolderName, null);
		}

		return isCreated;
	}

	private boolean doesDirectoryExistAtPath(String filePath) {
		boolean doesDirectoryExist = false;

		File directory = new File(filePath);
		doesDirectoryExist = directory.exists();

		return doesDirectoryExist;
	}

	private boolean doesFileExistAtPath(String filePath) {
		return new File(filePath).exists();
	}

	/**
	 * Adds HHMMSS before the extension: ".../FOM/scan.pdf" at 14:05:09 becomes
	 * ".../FOM/scan140509.pdf". If that name is taken, it recurses on the new path, so suffixes
	 * stack.
	 */
	private String getNewDestinationFilePath(String filePathToMove) {
		String currentTime = getCurrentTime();
		String fileName = getFileNameWithoutExtension(filePathToMove) +
				currentTime + getFileExtension(filePathToMove);
		String fileNameWithPath = getAppDocumentRootDirectoryPath() + fileName;

		if (doesFileExistAtPath(fileNameWithPath)) {
			fileNameWithPath = getNewDestinationFilePath(fileNameWithPath);
		}
		return fileNameWithPath;
	}

	/**
	 * An existing thumbnail is replaced. After a successful write the caller's bitmap is recycled
	 * and must not be used again.
	 */
	private boolean createThumbnail(String path, String documentName, Bitmap bitmap) {
		boolean result = false;

		if (!documentName.contains(".png"))
			documentName += ".png";

		File file = new File(path, documentName);

		if (file.exists()) {
			file.delete();
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

			bitmap.recycle();

			result = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
