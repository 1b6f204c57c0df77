/*
 * Holds mutable state for the crop and image-processing screens in static fields of an abstract
 * class, so every reader and writer shares the same values. Integer constants act as request and
 * result codes, string constants name the image clean types, and the other flags, names, lists and
 * byte buffers carry progress from one step to the next.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import java.io.File;
import java.util.ArrayList;

/*
 * This class is used for storing state of global variables and values. 
 */
public abstract class XIPSGlobalVariables {
	/**
	 * Request and result codes: each value, 1 through 15 plus 100, is distinct, so a returned code
	 * identifies exactly one request.
	 */
	public static final int ANDROID_AUTHENTICATION = 5;
	public static final int ANDROID_GALLERY_ACTIVITY = 3;
	public static final int ANDROID_SHARE = 4;
	public static final int CAMERA_ACTIVITY_CODE = 1;
	public static final int CAMERA_ACTIVITY_RESULT = 2;
	public static final int CROP_RESULT = 7;
	public static final int FINISH_CAMERA_ACTIVITY = 8;
	public static final int FINISH_GALLERY_ACTIVITY = 9;
	public static final int IMAGEPROCESSING_ACTIVITY_RESULT = 6;
	public static final int LAUNCH_GALLERY_ACTIVITY = 10;
	public static final int SHOW_CLEAN_IMAGE_ACTIVITY = 11;
	public static final int SHOW_SELECTED_IMAGES = 12;
	public static final int VOICE_RECORDING_CODE = 13;
	public static final int BURST_MODE = 14;
	public static final int VOICE_PLAYING_CODE = 15;
	public static final int LAUNCH_THUMBNAIL = 100;
	public static final String DOCUMENT = "Document"; //original, whiteboard, photo, document
	public static final String ORIGINAL = "Original";
	public static final String WHITEBOARD = "Whiteboard";
	/**
	 * The constant named IMAGE holds the label Photo, so compare against the constant rather than
	 * guessing from its name.
	 */
	public static final String IMAGE = "Photo";

	public static File cacheDir, externalCacheDir;
	public static String documentName;
	public static String documentName2;
	public static String documentPath;
	/**
	 * Starts as an empty string, not null like imageName or documentName, so calling a method on
	 * it before it is set does not throw.
	 */
	public static String imageCleanType = "";
	public static String imageName;
	public static int imageOrder = 0;
	public static boolean CAMERA_COMPLETED = false;
	public static boolean AUTHENTICATION_COMPLETED = false;
	public static boolean IMAGESTABLISING_COMPLETED = false;
	public static String sourceDocument = "";
	public static String tempDocument;
	public static String tempCleanedPicName;
	public static String tempStorageFileName;
	public static boolean CLEAR_VIEW = false;
	public static boolean CROP_DONE = false;
	public static boolean IMAGE_DONE = false;
	public static boolean IMAGE_RETAKE;
	public static boolean RECEIVE_ERROR;
	public static boolean INTERNET_CONNECTED = true;
	public static boolean galleryImage;
	public static boolean cutDone, copyDone, pasteDone, renameDone, saveForm;
	/**
	 * Both lists are created once when the class loads; any code holding one of them sees later
	 * additions made through the field.
	 */
	public static ArrayList<String> copiedItems = new ArrayList<String>();
	public static ArrayList<Integer> cutItemsOrder = new ArrayList<Integer>();
	public static int imageBorderHeight, imageBorderWidth;
	public static boolean pinchZoom = true;
	public static boolean cleanDone, invokeClean;
	public static byte[] cleanedImage, orginalImage;
}
