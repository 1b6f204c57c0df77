/*
 * Lets the user place four crop corners over a photo and sends that region to form processing and
 * a preview screen. onCreate reads the image path, a width-to-height scale and eight corner values
 * from the intent; the first window focus decodes the image and maps the corners into view
 * positions held in static fields. Reset and full-image rewrite those fields; apply maps them back
 * to image pixels, builds a Bounds and runs an IntermediateImageProcessingTask, whose delegate
 * identifies the form and opens CropPreview. The preview's outcome is returned to the caller with
 * the source path.
 */
package com.cymelia.xeroxmobilelink.crop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.library.croplibrary.AsyncTaskDelegate;
import com.cymelia.xeroxmobilelink.library.croplibrary.Bounds;
import com.cymelia.xeroxmobilelink.library.croplibrary.CropHelper;
import com.cymelia.xeroxmobilelink.library.croplibrary.DelegatingAsyncTask;
import com.cymelia.xeroxmobilelink.library.croplibrary.FormId;
import com.cymelia.xeroxmobilelink.library.croplibrary.FormManager;
import com.cymelia.xeroxmobilelink.library.croplibrary.IntermediateImageProcessingTask;
import com.cymelia.xeroxmobilelink.library.croplibrary.Page;
import com.cymelia.xeroxmobilelink.library.croplibrary.PageEditTask;
import com.cymelia.xeroxmobilelink.library.croplibrary.Util;
import com.cymelia.xeroxmobilelink.library.croplibrary.XIPSGlobalVariables;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class CropImage extends Activity {
	/**
	 * Intent extra keys: the caller passes the image path under SOURCE_FILE_PATH, and every result
	 * this activity sets echoes the source path under that key. EDITED_FILE_PATH carries the
	 * result file path only when returning from the preview.
	 */
	public static final String EDITED_FILE_PATH = "editedFilePath";
	public static final String SOURCE_FILE_PATH = "filePath";
	/**
	 * Key of the optional float extra read into intentScale and scaleValue. The mapping code
	 * treats it as displayed width divided by height, e.g. 0.75 for a 3000 x 4000 photo.
	 */
	private static final String SCALE_VALUE = "scaleValue";
	protected static final int SHOW_PROGRESS = 101;
	protected static final int CALL_FORM_ACTIVITY = 300;
	private static final int CALL_PREVIEW_REQ_ID = 501;

	/**
	 * These are view-space positions of the top-left of each corner icon (lower-left, upper-left,
	 * upper-right, lower-right), not the corner points themselves. The mapping code subtracts half
	 * the icon size so the icon is centred on the corner, and onSaveClicked adds it back. They are
	 * static, so every instance in the process shares one set.
	 */
	public static int LL_x, LL_y, UL_x, UL_y, UR_x, UR_y, LR_x, LR_y;

	public static float deviceScale;
	public static float scaleFactor;
	/**
	 * Static copy of intentScale. Only the full-image button reads it; drawValues and
	 * findInitialValues use intentScale.
	 */
	static float scaleValue;
	private static final String TAG = "CropImage";
	public static float QUALITY_BW = (float) 3;
	public static float QUALITY_GRAY = (float) 3;
	public static float QUALITY_COLOR = (float) 0.35;
	public static float QUALITY_WHITEBOARD = (float) 5;
	public static float QUALITY_PHOTO = (float) 5;
	public static float QUALITY_FORM = (float) 2;
	/**
	 * A form match is kept only when its score is strictly above this value. Otherwise the page is
	 * labelled "none".
	 */
	public static float FORM_MATCH_THRESHOLD = (float) 0.2;
	protected static final int CALL_FORM_ID_ACTIVITY = 200;
	private FormManager formManager;

	public int[] formCoordinates;
	public String formName, formLabel;
	public static ImageView leftMagnifierView, rightMagnifierView;
	ImageView cleanedImageView;
	DrawableImageView drawableView;
	ScaleImageView scaleImageView;
	public LinearLayout imageLayout;
	Button formEdit, formSave;
	public ProgressDialog progressDialog;
	CropHelper cropHelper;
	private Button filterButton;
	LinearLayout cleanedLayout, formLayout;
	boolean isForm = false;
	public static int viewWidth = 1, viewHeight = 1;
	public String imageCleanType = "";
	public TextView documentTitle;
	TextView imageScore;
	boolean dialogOpened = false;

	int Measuredwidth = 0;
	int Measuredheight = 0;

	/**
	 * photoW and photoH are the full image size taken from XIPSGlobalVariables in loadPic. w and h
	 * are image pixels per view pixel on each axis; each mapping pass recomputes them, and
	 * onSaveClicked uses them to convert back.
	 */
	float photoW, photoH, h, w;

	float intentScale = (float) 0;
	public boolean showFormPreview = false;
	public String colorType;
	/**
	 * Used only as a first-pass marker: it is null until onWindowFocusChanged has placed the
	 * corners once, then an empty array.
	 */
	String[] initalCoordinates = null;
	private boolean backOperation = false;
	private boolean invokeClean = false;
	/**
	 * Eight corner values in image pixels. Indexes 0 to 3 are x and 4 to 7 are y, for the four
	 * corners in matching order. The reset button maps this list again.
	 */
	ArrayList<Integer> initialValues = new ArrayList<Integer>();
	/**
	 * Corners in image pixels, built by onSaveClicked in the same x-then-y layout and read by
	 * initiateFormProcess.
	 */
	ArrayList<Integer> coordinates = new ArrayList<Integer>();
	private String mImagePath;

	private File cachePath = null;
	private File cameraFile = null;
	private File resultFile = null;
	private File previewFile = null;
	private File sourceFile = null;
	private File intermediateFile = null;
	private File cleanedJpegFile = null;
	/**
	 * True when the view is relatively narrower than the image, so the image fills the view width
	 * and is centred vertically; otherwise it fills the height and is centred horizontally. It is
	 * only ever set to true.
	 */
	boolean widthHeightRatioFlag = false;

	/**
	 * Holds the running processing task, typed as Object and cast where used. processForm cancels
	 * it before starting another, and onPostExecute clears it.
	 */
	private Object task;

	RelativeLayout borderLayout;

	Point[] plotCoordinates;

	Point[] initialPlotCoordinates;
	/**
	 * Size in view pixels of the area the image occupies inside the view, derived from the view
	 * size and the scale. Half of the leftover space on each axis is the offset added during
	 * mapping.
	 */
	int calculatedHeight, calculatedWidth;

	private int imageOrder;

	public double IQscore = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_draw);

		// loadValues reads the intent after the views and cache files exist. Views have no size
		// yet during onCreate, so corner placement waits for onWindowFocusChanged.
		initilizeUIControls();
		initializeListeners();
		loadValues();
		
	}

	/**
	 * The corner list extra must hold at least eight values. When a "selectedCoordinates" extra is
	 * present, it replaces "initialCoordinates" and sets backOperation. After building
	 * plotCoordinates, the method orders them LL, UL, UR, LR.
	 */
	private void loadValues() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mImagePath = extras.getString(SOURCE_FILE_PATH);

			sourceFile = new File(mImagePath);
			if (extras.containsKey(SCALE_VALUE)) {
				intentScale = extras.getFloat(SCALE_VALUE);
				scaleValue = intentScale;

			}
			initialValues = intent.getIntegerArrayListExtra("initialCoordinates");
			if (intent.hasExtra("selectedCoordinates")) {
				backOperation = true;
				initialValues = intent.getIntegerArrayListExtra("selectedCoordinates");
				
			}

			imageOrder = XIPSGlobalVariables.imageOrder;
		
		}
		// Each Point pairs the x at index i with the y at index i + 4.
		plotCoordinates = new Point[] {
				new Point(initialValues.get(0), initialValues.get(4)),
				new Point(initialValues.get(1), initialValues.get(5)),
				new Point(initialValues.get(2), initialValues.get(6)),
				new Point(initialValues.get(3), initialValues.get(7)) };

		for (int i = 0; i < plotCoordinates.length; i++) {
			Log.i(TAG, "plotCoordinates x: " + plotCoordinates[i].x + " y: "
					+ plotCoordinates[i].y);
		}

		// Order the corners by x, then fix up the vertical order of each pair
		Arrays.sort(plotCoordinates, new PointCmp());
		// Of the two leftmost points, the one with the larger y (lower on screen) goes to index 0,
		// making 0 lower-left and 1 upper-left. The swap exchanges field values, not array
		// references.
		if (plotCoordinates[0].y < plotCoordinates[1].y) {
			Point point = new Point(plotCoordinates[0].x, plotCoordinates[0].y);
			plotCoordinates[0].x = plotCoordinates[1].x;
			plotCoordinates[0].y = plotCoordinates[1].y;
			plotCoordinates[1].x = point.x;
			plotCoordinates[1].y = point.y;
		}
		// Of the two rightmost points, the smaller y goes to index 2 (upper-right) and the larger
		// to index 3 (lower-right). Example: (10,20),(12,200),(300,210),(305,25) triggers both
		// swaps, giving (12,200),(10,20),(305,25),(300,210).
		if (plotCoordinates[2].y > plotCoordinates[3].y) {
			Point point = new Point(plotCoordinates[3].x, plotCoordinates[3].y);
			plotCoordinates[3].x = plotCoordinates[2].x;
			plotCoordinates[3].y = plotCoordinates[2].y;
			plotCoordinates[2].x = point.x;
			plotCoordinates[2].y = point.y;
		}
		Log.i(TAG, "intentScale in crop image " + intentScale);
		deviceScale = getApplicationContext().getResources()
				.getDisplayMetrics().density;
	

	}

	private void initilizeUIControls() {
		// Picks up any object retained by a previous instance across a configuration change;
		// processForm cancels it before starting new work.
		task = (DelegatingAsyncTask) getLastNonConfigurationInstance();
		progressDialog = new ProgressDialog(this);
		cleanedImageView = (ImageView) findViewById(R.id.cleanedImageView);
		borderLayout = (RelativeLayout) findViewById(R.id.borderLayout);
		drawableView = (DrawableImageView) findViewById(R.id.drawableView);
		leftMagnifierView = (ImageView) findViewById(R.id.overlayImage);
		rightMagnifierView = (ImageView) findViewById(R.id.overlayImage2);

		// The cache files live in the external cache when external storage is mounted or built in,
		// and in the internal cache otherwise. processForm deletes the result, intermediate and
		// preview files before each run.
		cachePath = Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable() ? getExternalCacheDir()
				: getCacheDir();
		cameraFile = new File(cachePath, "dc-camera.jpg");
		intermediateFile = new File(cachePath, "dc-intermediate.jpg");
		previewFile = new File(cachePath, "dc-preview.jpg");
		resultFile = new File(cachePath, "dc-result.jpg");

	}

	private void initializeListeners() {
		findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotateImageAndBounds();
			}
		});

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel clears the global clean flag and returns RESULT_CANCELED with the source
				// path.
				XIPSGlobalVariables.cleanDone = false;
				Intent returnIntent = new Intent();
				returnIntent.putExtra(SOURCE_FILE_PATH,
						sourceFile.getAbsolutePath());
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
		});

		findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onSaveClicked();

			}
		});
		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the intent's corner list to view positions again. This also rewrites
				// plotCoordinates, w, h and the calculated sizes, which onSaveClicked then uses.
				ArrayList<Integer> list = findInitialValues(drawableView,
						initialValues);
				LL_x = list.get(0);
				UL_x = list.get(1);
				UR_x = list.get(2);
				LR_x = list.get(3);
				LL_y = list.get(4);
				UL_y = list.get(5);
				UR_y = list.get(6);
				LR_y = list.get(7);
				drawableView.invalidate();
			}
		});
		findViewById(R.id.fullImage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts the corners on the image edges. Example: a 1080 x 1920 view, scale 0.75 and
				// the flag set give a 1080 x 1440 image area with offsets 0 and 240, and w = h ≈
				// 2.78 for a 3000 x 4000 photo. With a 60-pixel icon, UL becomes (-30, 210) and LR
				// (1050, 1650).
				if (widthHeightRatioFlag) {
					calculatedHeight = (int) (drawableView.getWidth() / scaleValue);
					calculatedWidth = drawableView.getWidth();
				} else {
					calculatedHeight = drawableView.getHeight();
					calculatedWidth = (int) (drawableView.getHeight() * scaleValue);
				}
				Log.i(TAG, "photo in activity_crop_draw values  " + photoW
						+ "," + photoH);
				w = photoW / calculatedWidth;
				h = photoH / calculatedHeight;
				float x0 = (float) 0, y0 = (float) 0;
				// The far edges divide the global image size by w and h. Because loadPic set
				// photoW and photoH from the same globals, they land at calculatedWidth and
				// calculatedHeight.
				float x2 = XIPSGlobalVariables.imageBorderWidth / w, x3 = XIPSGlobalVariables.imageBorderWidth
						/ w, y2 = XIPSGlobalVariables.imageBorderHeight / h, y3 = XIPSGlobalVariables.imageBorderHeight / h;

				// Half the corner icon size shifts each position so the icon's centre sits on the
				// corner.
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.corners);

				int iconWidth = bm.getWidth() / 2;
				int iconHeight = bm.getHeight() / 2;
				int adjustHeight = (drawableView.getHeight() - calculatedHeight) / 2;
				int adjustWidth = (drawableView.getWidth() - calculatedWidth) / 2;
				float scale = getApplicationContext().getResources()
						.getDisplayMetrics().density;
				Log.i(TAG, "full iconHeight " + iconHeight + " adjustHeight "
						+ adjustHeight + "," + scale + " test ::"
						+ (int) ((bm.getHeight() - 0.5) / scale));
				// LL and UL share the left edge and UR and LR the right; UL and UR sit on the top
				// edge and LL and LR on the bottom.
				LL_x = (int) Math.abs(x0) - iconWidth + adjustWidth;
				UL_x = (int) Math.abs(x0) - iconWidth + adjustWidth;
				UR_x = (int) Math.abs(x2) - iconWidth + adjustWidth;
				LR_x = (int) Math.abs(x3) - iconWidth + adjustWidth;
				LL_y = (int) Math.abs(y2) - iconHeight + adjustHeight;
				UL_y = (int) Math.abs(y0) - iconHeight + adjustHeight;
				UR_y = (int) Math.abs(y0) - iconHeight + adjustHeight;
				LR_y = (int) Math.abs(y3) - iconHeight + adjustHeight;
				Log.i(TAG, "Full image LL UL LR UR ::(" + LL_x + "," + LL_y
						+ "),(" + UL_x + "," + UL_y + "),(" + LR_x + "," + LR_y
						+ "),(" + UR_x + "," + UR_y + ")");
				drawableView.invalidate();
			}

		});
	}

	private void rotateImageAndBounds() {
		Toast.makeText(this,
				"Pending implementation",
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either preview outcome finishes this screen, passing the preview's result code on with
		// both the source and result paths. Other request codes are ignored.
		if (requestCode == CALL_PREVIEW_REQ_ID && resultCode == RESULT_OK) {

			Intent returnIntent = new Intent();
			returnIntent.putExtra(SOURCE_FILE_PATH,
					sourceFile.getAbsolutePath());
			returnIntent.putExtra(EDITED_FILE_PATH,
					resultFile.getAbsolutePath());
			setResult(RESULT_OK, returnIntent);
			finish();
		} else if (requestCode == CALL_PREVIEW_REQ_ID
				&& resultCode == RESULT_CANCELED) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(SOURCE_FILE_PATH,
					sourceFile.getAbsolutePath());
			returnIntent.putExtra(EDITED_FILE_PATH,
					resultFile.getAbsolutePath());
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog pDialog = null;
		switch (id) {
		// Dialog id 0 is the shared progress spinner, made non-cancellable so processing cannot be
		// dismissed. Any other id returns null.
		case 0:
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			pDialog = progressDialog;
			break;
		}
		return pDialog;
	}

	/**
	 * Reverses the mapping in drawValues: it adds back the half icon, removes the centring offset
	 * and multiplies by w or h. It depends on w, h and the calculated sizes from the latest
	 * mapping pass, so it must not run before the image has been placed.
	 */
	protected void onSaveClicked() {
		Log.e(TAG, "onSaveClicked()");
		Log.i(TAG, "image clean type in save ");
		int[] values = new int[8];
		coordinates = new ArrayList<Integer>();
		Log.i(TAG, "bm values before save " + LL_x + "," + UL_x + "," + UR_x
				+ "," + LR_x + "," + LL_y + "," + UL_y + "," + UR_y + ","
				+ LR_y);
		int adjustHeight = (drawableView.getHeight() - calculatedHeight) / 2;
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.corners);
		int iconWidth = bm.getWidth() / 2;
		int iconHeight = bm.getHeight() / 2;
		int adjustWidth = (drawableView.getWidth() - calculatedWidth) / 2;
		// Example with the full-image values above: UL_x = -30 gives (-30 + 30 - 0) × 2.78 = 0,
		// and LR_y = 1650 gives (1650 + 30 - 240) × 2.78 ≈ 4000, the photo's edges. The cast
		// truncates toward zero.
		values[0] = (int) ((LL_x + iconWidth - adjustWidth) * w);
		values[1] = (int) ((UL_x + iconWidth - adjustWidth) * w);
		values[2] = (int) ((UR_x + iconWidth - adjustWidth) * w);
		values[3] = (int) ((LR_x + iconWidth - adjustWidth) * w);
		values[4] = (int) ((LL_y + iconHeight - adjustHeight) * h);
		values[5] = (int) ((UL_y + iconHeight - adjustHeight) * h);
		values[6] = (int) ((UR_y + iconHeight - adjustHeight) * h);
		values[7] = (int) ((LR_y + iconHeight - adjustHeight) * h);

		for (int i = 0; i < values.length; i++) {

			coordinates.add(values[i]);
		}
		Log.i(TAG, "bound values before save " + values[0] + "," + values[1]
				+ "," + values[2] + "," + values[3] + "," + values[4] + ","
				+ values[5] + "," + values[6] + "," + values[7]);
		Log.i(TAG, "spinner set " + XIPSGlobalVariables.imageCleanType);
		invokeClean = true;
		// initiateFormProcess reads coordinates, so it must follow the loop that fills them.
		initiateFormProcess();
		
	}
	

	/**
	 * Places the corner icons from plotCoordinates, which must already be ordered LL, UL, UR, LR.
	 * It first fixes the displayed image area from the view size and intentScale, then divides
	 * image coordinates by w and h. Example: image x 1500 with w ≈ 2.78 maps to view x 540, so the
	 * icon's left edge goes to 540 - iconWidth + adjustWidth.
	 */
	private void drawValues(ImageView imageView, Bitmap bm) {
		if (widthHeightRatioFlag) {
			calculatedHeight = (int) (imageView.getWidth() / intentScale);
			calculatedWidth = imageView.getWidth();
		} else {
			calculatedHeight = imageView.getHeight();
			calculatedWidth = (int) (imageView.getHeight() * intentScale);
		}
		Log.i(TAG, "photo in activity_crop_draw values  " + photoW + ","
				+ photoH);
		w = photoW / calculatedWidth;
		h = photoH / calculatedHeight;

		Log.d(TAG, "imageView.getHeight() " + imageView.getHeight()
				+ " bitmap height :" + bm.getHeight());
		Log.d(TAG, "imageView.getWidth() " + imageView.getWidth()
				+ " bitmap width :" + bm.getWidth());
		float x0 = plotCoordinates[0].x / w;
		float x1 = plotCoordinates[1].x / w;

		float x2 = plotCoordinates[2].x / w;
		float x3 = plotCoordinates[3].x / w;

		float y0 = plotCoordinates[0].y / h;
		float y1 = plotCoordinates[1].y / h;
		float y2 = plotCoordinates[2].y / h;
		float y3 = plotCoordinates[3].y / h;

		Bitmap cornerIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.corners);

		int iconWidth = cornerIcon.getWidth() / 2;
		int iconHeight = cornerIcon.getHeight() / 2;

		// Each offset is half the view space the fitted image leaves unused on that axis. One of
		// the two is always zero, because the branch above sets that axis's calculated size to the
		// view size.
		int adjustHeight = (imageView.getHeight() - calculatedHeight) / 2;
		int adjustWidth = (imageView.getWidth() - calculatedWidth) / 2;
		Log.i(TAG, "iconWidth " + iconWidth + " icon height " + iconHeight);
		LL_x = (int) Math.abs(x0) - iconWidth + adjustWidth;
		UL_x = (int) Math.abs(x1) - iconWidth + adjustWidth;
		UR_x = (int) Math.abs(x2) - iconWidth + adjustWidth;
		LR_x = (int) Math.abs(x3) - iconWidth + adjustWidth;

		LL_y = (int) Math.abs(y0) - iconHeight + adjustHeight;
		UL_y = (int) Math.abs(y1) - iconHeight + adjustHeight;
		UR_y = (int) Math.abs(y2) - iconHeight + adjustHeight;
		LR_y = (int) Math.abs(y3) - iconHeight + adjustHeight;

	}

	/**
	 * Orders and maps the corners the same way as loadValues followed by drawValues, but returns
	 * the view positions as a new list (x values, then y values, in LL, UL, UR, LR order) instead
	 * of writing the static fields. It also overwrites plotCoordinates, calculatedWidth,
	 * calculatedHeight, w and h. The list must hold at least eight values.
	 */
	public ArrayList<Integer> findInitialValues(ImageView imageView,
			ArrayList<Integer> initialVal) {
		plotCoordinates = new Point[] {
				new Point(initialVal.get(0), initialVal.get(4)),
				new Point(initialVal.get(1), initialVal.get(5)),
				new Point(initialVal.get(2), initialVal.get(6)),
				new Point(initialVal.get(3), initialVal.get(7)) };

		Arrays.sort(plotCoordinates, new PointCmp());
		if (plotCoordinates[0].y < plotCoordinates[1].y) {
			Point point = new Point(plotCoordinates[0].x, plotCoordinates[0].y);
			plotCoordinates[0].x = plotCoordinates[1].x;
			plotCoordinates[0].y = plotCoordinates[1].y;
			plotCoordinates[1].x = point.x;
			plotCoordinates[1].y = point.y;
		}
		if (plotCoordinates[2].y > plotCoordinates[3].y) {
			Point point = new Point(plotCoordinates[3].x, plotCoordinates[3].y);
			plotCoordinates[3].x = plotCoordinates[2].x;
			plotCoordinates[3].y = plotCoordinates[2].y;
			plotCoordinates[2].x = point.x;
			plotCoordinates[2].y = point.y;
		}
		if (widthHeightRatioFlag) {
			calculatedHeight = (int) (imageView.getWidth() / intentScale);
			calculatedWidth = imageView.getWidth();
		} else {
			calculatedHeight = imageView.getHeight();
			calculatedWidth = (int) (imageView.getHeight() * intentScale);
		}
		Log.i(TAG, "photo in activity_crop_draw values  " + photoW + ","
				+ photoH);
		w = photoW / calculatedWidth;
		h = photoH / calculatedHeight;

		float x0 = plotCoordinates[0].x / w;
		float x1 = plotCoordinates[1].x / w;

		float x2 = plotCoordinates[2].x / w;
		float x3 = plotCoordinates[3].x / w;

		float y0 = plotCoordinates[0].y / h;
		float y1 = plotCoordinates[1].y / h;
		float y2 = plotCoordinates[2].y / h;
		float y3 = plotCoordinates[3].y / h;

		Bitmap cornerIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.corners);

		int iconWidth = cornerIcon.getWidth() / 2;
		int iconHeight = cornerIcon.getHeight() / 2;

		int adjustHeight = (imageView.getHeight() - calculatedHeight) / 2;
		int adjustWidth = (imageView.getWidth() - calculatedWidth) / 2;

		// Truncation to whole pixels here makes the list match the values drawValues would store.
		x0 = (int) Math.abs(x0) - iconWidth + adjustWidth;
		x1 = (int) Math.abs(x1) - iconWidth + adjustWidth;
		x2 = (int) Math.abs(x2) - iconWidth + adjustWidth;
		x3 = (int) Math.abs(x3) - iconWidth + adjustWidth;

		y0 = (int) Math.abs(y0) - iconHeight + adjustHeight;
		y1 = (int) Math.abs(y1) - iconHeight + adjustHeight;
		y2 = (int) Math.abs(y2) - iconHeight + adjustHeight;
		y3 = (int) Math.abs(y3) - iconHeight + adjustHeight;

		ArrayList<Integer> values = new ArrayList<Integer>();

		values.add((int) x0);
		values.add((int) x1);
		values.add((int) x2);
		values.add((int) x3);

		values.add((int) y0);
		values.add((int) y1);
		values.add((int) y2);
		values.add((int) y3);

		return values;
	}

	/**
	 * Orders points by x only. Arrays.sort keeps points with equal x in their input order because
	 * object sorts are stable, and the y checks after sorting settle each pair.
	 */
	class PointCmp implements Comparator<Point> {
		@Override
		public int compare(Point p1, Point p2) {
			if (p1.x < p2.x)
				return -1;
			else if (p1.x > p2.x)
				return 1;
			else
				return 0;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "mImagePath : " + mImagePath);
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus change, not just once. Until processing opens the progress
		// dialog, each focus gain re-decodes the file. On the first pass, while initalCoordinates
		// is null, it also sets the corners from plotCoordinates.
		if (!dialogOpened) {
			if (drawableView.getVisibility() == View.VISIBLE) {
				if (!isFinishing()) {
					Bitmap bm = loadPic(mImagePath, drawableView);
					drawableView.setImageBitmap(bm);
					drawableView.invalidate();

					// Compares the view's width-to-height ratio with the decoded bitmap's; a view
					// narrower than the image means fit to width. Example: a 1080 x 1920 view
					// (0.56) and a 3000 x 4000 photo (0.75) set the flag.
					float aspectRatio = (float) drawableView.getWidth()
							/ drawableView.getHeight();
					float imageRatio = (float) bm.getWidth() / bm.getHeight();
					Log.d(TAG, "viewAspectRatio: " + aspectRatio
							+ " bitmapAspectRatio:  " + imageRatio);
					if (aspectRatio < imageRatio) {
						widthHeightRatioFlag = true;
					}
					Log.d(TAG, "Widthheight flag: " + widthHeightRatioFlag);
					// The corners are placed only on this first pass, so later focus gains keep
					// whatever positions have been set since.
					if (initalCoordinates == null) {
						drawValues(drawableView, bm);
						initalCoordinates = new String[0];
					}

				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();

		// The result is set before super.onBackPressed, which finishes the activity.
		returnIntent.putExtra(SOURCE_FILE_PATH, sourceFile.getAbsolutePath());

		setResult(RESULT_CANCELED, returnIntent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The magnifier views are static, so each is cleared only if it belongs to this activity.
		// A newer instance that has already set its own views keeps them, and the statics stop
		// referring to this finished activity's views.
		if (leftMagnifierView != null && leftMagnifierView.getContext() == this)
			leftMagnifierView = null;
		if (rightMagnifierView != null && rightMagnifierView.getContext() == this)
			rightMagnifierView = null;
		super.onDestroy();
	}

	/**
	 * Decodes the file at a reduced size and rotates it by the orientation Util reports for the
	 * file. It stores the screen size and sets photoW and photoH from the global image dimensions.
	 * The later mapping uses those dimensions rather than the decoded bitmap's size, so sampling
	 * does not change the corner math.
	 */
	private Bitmap loadPic(String filePath, ImageView imageView) {

		Point size = new Point();
		WindowManager windowManager = getWindowManager();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			windowManager.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display d = windowManager.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}
		float screenWidth = (float) Math.ceil((float) Measuredwidth);
		float screenHeight = (float) Math.ceil((float) Measuredheight);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;

		photoW = XIPSGlobalVariables.imageBorderWidth;
		photoH = XIPSGlobalVariables.imageBorderHeight;
		Log.i(getLocalClassName(), "photoW " + photoW + " photoH "
				+ photoH);

		// The sample factor is the larger of image width over view width and image height over
		// view width times the scale, rounded up. Example: 3000 x 4000, view width 1080, scale
		// 0.75 gives 2.78 and 4.94, so 5.
		scaleFactor = (float) Math.ceil(Math.max(photoW
				/ imageView.getMeasuredWidth(), photoH
				/ (imageView.getMeasuredWidth() * intentScale)));
		Log.i(getLocalClassName(), "scaleFactor " + scaleFactor);

		opts.inSampleSize = (int) scaleFactor;

		opts.inPurgeable = true;

		float scaleFit = Math.max(screenWidth / photoW, screenHeight
				/ photoH);

		float x0 = photoW;
		float y0 = photoH;
		int rotate = Util.getCameraPhotoOrientation(filePath);
		Log.i(TAG, "rotateAngle in load pic " + rotate);
		Matrix matrix = new Matrix();
		if (rotate != 0) {
			matrix.preRotate(rotate);
		}

		x0 = photoW;
		y0 = photoH;

		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		// createBitmap with the matrix returns the rotated copy; when rotate is 0, the matrix is
		// the identity.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bitmap;

	}

	/**
	 * Requires coordinates to have been filled by onSaveClicked. It loads form definitions from a
	 * raw resource and parses them. Load or parse failures are only printed, and processing
	 * continues with that manager.
	 */
	public void initiateFormProcess() {
		Log.e(TAG, "initiateFormProcess()");
		Log.d(TAG, "Form process initiated !");
		if (formManager != null) {
			formManager = null;
		}
		Context appContext = getApplicationContext();
		formManager = new FormManager();

		try {
			formManager
					.initWithData(R.raw.snhu, appContext, new File("sdcard"));
			formManager.parse();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (FormManager.FormManagerException e) {
			e.printStackTrace();
		}
		// Bounds takes the image size and then the points in the order UL, UR, LL, LR, so indexes
		// 1/5, 2/6, 0/4 and 3/7 are picked from the x-then-y list.
		Bounds bounds = new Bounds(XIPSGlobalVariables.imageBorderWidth,
				XIPSGlobalVariables.imageBorderHeight,
				new Point(coordinates.get(1), coordinates.get(5)),
				new Point(coordinates.get(2), coordinates.get(6)),
				new Point(coordinates.get(0), coordinates.get(4)),
				new Point(coordinates.get(3), coordinates.get(7)));
		Log.d(TAG, "XIPSGlobalVariables.imageName in form initiation :"
				+ XIPSGlobalVariables.imageName);
		// Processing runs on the file named by the global imageName. That file replaces sourceFile
		// and so becomes the path later returned to the caller.
		processForm(new File(XIPSGlobalVariables.imageName), bounds);

	}

	/**
	 * A previous task is cancelled with cancel(false), which does not interrupt its thread;
	 * AsyncTask then delivers to onCancelled instead of onPostExecute. Old outputs are deleted
	 * first, so callFormActivity's existence check on the intermediate file reflects this run
	 * only.
	 */
	private void processForm(File sourceFile, Bounds bounds) {
		Log.e(TAG, "processForm()");
		if (task != null) {
			((AsyncTask) task).cancel(false);
		}
		Log.d(TAG, "Process form ");
		if (resultFile != null)
			resultFile.delete();
		if (intermediateFile != null)
			intermediateFile.delete();
		if (previewFile != null)
			previewFile.delete();
		this.sourceFile = sourceFile;
		IntermediateImageProcessingTask task = new IntermediateImageProcessingTask();
		task.setDelegate(new FormPreProcessingDelegate());
		this.task = task;
		task.execute(new IntermediateImageProcessingTask.FormPreProcessingRequest(this.sourceFile, bounds,
				resultFile, intermediateFile));
	}

	private class FormPreProcessingDelegate
			implements
			AsyncTaskDelegate<IntermediateImageProcessingTask.FormPreProcessingRequest, Integer, IntermediateImageProcessingTask.FormPreProcessingRequest> {
		@Override
		public void onPreExecute() {
			Log.e(TAG, "FormPreProcessingDelegate: onPreExecute()");
			// Setting dialogOpened stops onWindowFocusChanged from decoding the image again when
			// the dialog takes focus. It is never reset, so later focus changes also skip the
			// reload.
			dialogOpened = true;
			progressDialog.setMessage("Processing.. ");
			showDialog(0);

		}

		@Override
		public void onProgressUpdate(Integer... progresses) {
		}

		@Override
		public void onCancelled(IntermediateImageProcessingTask.FormPreProcessingRequest data) {
			// The result and preview files of a cancelled run are removed.
			resultFile.delete();
			previewFile.delete();

		}

		@Override
		public void onPostExecute(IntermediateImageProcessingTask.FormPreProcessingRequest data) {
			Log.e(TAG, "FormPreProcessingDelegate: onPostExecute()");
			// The dialog is closed and task cleared before the result is checked, so both happen
			// on failure too.
			progressDialog.cancel();
			Log.i(TAG, "form preprocess task post execute ");
			task = null;
			if (data != null) {

				Page.PageType type = data.getType();
				Log.i(TAG,
						"result.getPreview() path -- "
								+ data.getPreview().getAbsolutePath());

				Log.i(TAG, "Finding Form Document type -- ");
				PageEditTask pageTask = new PageEditTask(new File("sdcard"));
				pageTask.warpedFile = resultFile;

				// identifyPage reads resultFile, the warped output the task wrote for this run.
				List<FormId> formids = formManager.identifyPage(
						pageTask.warpedFile);

				FormId formid = null;

				// A failed identification gives null. With an empty list, toArray stores null in
				// the supplied length-1 array, so formid is null; the page then counts as no form.
				if (formids != null) {
					formid = formids.toArray(new FormId[1])[0];
				}

				// Exceptions in this block are printed and swallowed. The dialog is already
				// closed, so the crop screen stays usable and no preview starts.
				try {

					Log.i(TAG,
							"result.getSource().getName() "
									+ data.getSource().getName());
					// Creates an empty file named after the source in the preview's directory;
					// createNewFile leaves an existing file as it is.
					File file = new File(
							Util.getDirectoryPathFromFileName(
									data.getPreview().getAbsolutePath()) + "/"
									+ data.getSource().getName());

					file.createNewFile();

					Log.i(TAG, "file path for new preview "
							+ file.getAbsolutePath());

					Toast.makeText(CropImage.this,
							"Quality : " + data.getQuality(), Toast.LENGTH_SHORT)
							.show();

					// formCoordinates interleaves x and y per corner in LL, UL, UR, LR order,
					// unlike the x-then-y lists used elsewhere.
					int[] values = {
							data.getBounds().getLLPoint().x,
							data.getBounds().getLLPoint().y,
							data.getBounds().getULPoint().x,
							data.getBounds().getULPoint().y,
							data.getBounds().getURPoint().x,
							data.getBounds().getURPoint().y,
							data.getBounds().getLRPoint().x,
							data.getBounds().getLRPoint().y };
					formCoordinates = values;

					// Example: a best match scoring 0.35 keeps its label and name. A score of 0.2,
					// or a null match, gives the label "none" and the page type's name.
					if (formid != null && formid.getScore() > FORM_MATCH_THRESHOLD) {

						formLabel = formid.getLabel();
						formName = formid.getName();
					} else {
						formLabel = "none";
						formName = type.name();

					}
					colorType = type.name();

					Log.d(TAG, "colorType in post processing.. " + colorType);

					IQscore = data.getQuality();
					
					callFormActivity(IQscore);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} else {
				// A null result means the task failed. The user sees a short toast and stays on
				// the crop screen.
				Log.e("form preprocess", "Error processing image file");
				Toast.makeText(getApplicationContext(), "IO Error",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Acts only when the global pinchZoom flag is set: cleaning hides the drawable view and its
	 * border, and otherwise both are shown.
	 */
	public void showScaledImageView(boolean isCleaning) {
		Log.d(TAG, "Show scaled image view " + XIPSGlobalVariables.pinchZoom);
		if (XIPSGlobalVariables.pinchZoom) {
			if (drawableView != null) {
				if (isCleaning) {
					drawableView.setVisibility(View.GONE);
					borderLayout.setVisibility(View.GONE);
				} else {
					drawableView.setVisibility(View.VISIBLE);
					borderLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The preview starts only if the task produced the intermediate file; otherwise nothing
	 * happens and the crop screen stays. The preview's result comes back through onActivityResult
	 * under CALL_PREVIEW_REQ_ID.
	 */
	public void callFormActivity(double IQscore) {
		if (intermediateFile.exists()) {
			Intent formPreviewIntent = new Intent(this, CropPreview.class);
			formPreviewIntent.putExtra("intermediateFile",
					intermediateFile.getAbsolutePath());
			formPreviewIntent.putExtra("sourceFile",
					sourceFile.getAbsolutePath());

			startActivityForResult(formPreviewIntent, CALL_PREVIEW_REQ_ID);
		}
	}

}
