/*
 * Draws the four corner handles and four edge handles of a crop quadrilateral on top of the
 * displayed image, and lets the user drag them. The corner positions live in static fields of
 * CropImage, so the touch listener writes them and onDraw reads them back after each invalidate().
 * Dragging a corner moves it with the finger and turns on a round magnifier. The magnifier is cut
 * from the shown bitmap and shown in one of CropImage's two magnifier views. Dragging an edge
 * handle moves both of its corners along the edge's normal via findDragPoints. A double tap is
 * passed to the hosting CropImage.
 */
package com.cymelia.xeroxmobilelink.crop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymelia.xeroxmobilelink.R;

/**
 * Draws crop view with corners
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public class DrawableImageView extends ImageView {

    private String LOG_TAG = "com.cymelia.esp.android.crop.DrawableImageView";

    private String TAG = "DrawableImageView";

    /**
     * Distance from the touch to the top-left of the grabbed corner handle, taken on ACTION_DOWN.
     * ACTION_MOVE subtracts it so the handle keeps the same spot under the finger instead of
     * jumping its top-left to the touch point.
     */
    int grabOffsetX, grabOffsetY;

    /**
     * Per-corner touch offsets used by edge drags. On ACTION_DOWN each hit edge handle stores the
     * touch offset from both of its end corners. ACTION_MOVE then places each end at touch minus
     * its own offset.
     */
    int llOffsetX, llOffsetY;

    int ulOffsetX, ulOffsetY;

    int urOffsetX, urOffsetY;

    int lrOffsetX, lrOffsetY;

    /**
     * Recomputed from the corner y values on every onDraw.
     */
    int lowerEdgeMinY, lowerEdgeMaxY;

    int upperEdgeMinY, upperEdgeMaxY;

    /**
     * Set on ACTION_DOWN and ACTION_MOVE, and cleared on ACTION_UP or any other action.
     */
    boolean touching = false;

    String LOG_SIDE_TAG = "Side Handle";

    /**
     * llHandle, ulHandle, urHandle, lrHandle, leftSideHandle, topSideHandle, rightSideHandle, bottomSideHandle - Bitmaps that holds corners and mid point
     */
    Bitmap llHandle, ulHandle, urHandle, lrHandle, leftSideHandle, topSideHandle, rightSideHandle, bottomSideHandle, croppedBitmap;

    /**
     * mContext - Context that hosts this view
     */
    Context mContext;

    /**
     * Hit-box width and height for every handle in ACTION_DOWN.
     */
    int bm_w, bm_h;

    /**
     * Which corner is being dragged. Set on ACTION_DOWN, read on ACTION_MOVE and by onDraw to pick
     * the magnifier view, cleared on release.
     */
    boolean llTouched, ulTouched, urTouched, lrTouched;

    /**
     * Which edge handle is being dragged. A corner hit on the same ACTION_DOWN clears all four.
     */
    boolean leftSideTouched, topSideTouched, rightSideTouched, bottomSideTouched;

    boolean move = true;

    /**
     * Latest touch position in view coordinates, refreshed at the start of each onTouch call.
     */
    private float xCoord, yCoord;

    /**
     * The view's bounds in its parent's coordinates, captured on ACTION_DOWN. ACTION_MOVE only
     * moves handles while the touch, shifted into parent coordinates, stays inside it.
     */
    private Rect rect;

    /**
     * Red stroke paint for the crop outline, rebuilt on every onDraw.
     */
    private Paint paint;

    /**
     * zoomPos - Zoom Position point.
     */
    PointF zoomPos = new PointF(0, 0);

    Paint mPaint;

    /**
     * matrix - scale applied to the magnified region.
     */
    Matrix matrix = new Matrix();

    /**
     * True only after an ACTION_MOVE that moved a corner. Every ACTION_MOVE resets it first, so
     * edge drags and moves outside the view never show the magnifier.
     */
    boolean zooming = false;

    String coordinate_tag = "Coordinate";

    /**
     * gestureDetector detects double taps on the view.
     */
    GestureDetector gestureDetector;

    /* Constructor */
    public DrawableImageView(Context mContext, AttributeSet attrs) {

        super(mContext, attrs);
        /**
         * Initialize handle bitmaps
         */
        llHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);
        ulHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);
        urHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);
        lrHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);
        leftSideHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);
        topSideHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);
        rightSideHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);
        bottomSideHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);
        croppedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_crop_red);

        // Every handle is decoded from the same resource, so llHandle's size serves as the hit box
        // for all handles in ACTION_DOWN.
        bm_w = llHandle.getWidth();
        bm_h = llHandle.getHeight();

        // The context is kept because the double-tap handler casts it to CropImage. This view
        // therefore works only inside that activity.
        setContext(mContext);

        /**
         * Initialize Double tap gesture.
         */
        gestureDetector = new GestureDetector(mContext, new MyGestureDetector());

        // Touches go to this listener rather than onTouchEvent. The listener also feeds every
        // event to gestureDetector, so double taps are seen alongside drags.
        setOnTouchListener(touchListener);

    }

    /**
     * @return The context view

     */
    public Context getMContext() {
        return mContext;
    }

    /**
     * Sets the mContext
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @return The bitmap returned will store the original image
     */
    public Bitmap getBitmap() {

        // Throws ClassCastException if the drawable is not a BitmapDrawable. In onDraw that
        // happens after super.onDraw, so the image still shows but the catch ends the frame before
        // any handle is drawn.
        return ((BitmapDrawable) this.getDrawable()).getBitmap();
    }

    /**
     * Paints the image, then the eight handles and the red outline from the static CropImage
     * corners, then the magnifier while a corner is dragged. Corner coordinates are the top-left
     * of each handle bitmap, not the point the outline passes through.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // This cast is outside the try, so layout params that are not MarginLayoutParams throw out
        // of onDraw. The margins are used only for logging below.
        ViewGroup.MarginLayoutParams mMarginLayoutParams =
                ((ViewGroup.MarginLayoutParams) this.getLayoutParams());
        Log.i(TAG, "on activity_crop_draw ");
        Log.i(TAG, "CropImage.LL_x, CropImage.LL_y " + CropImage.LL_x + "," + CropImage.LL_y);
        Log.i(TAG, "CropImage.UL_x, CropImage.UL_y " + CropImage.UL_x + "," + CropImage.UL_y);
        Log.i(TAG, "CropImage.UR_x, CropImage.UR_y " + CropImage.UR_x + "," + CropImage.UR_y);
        Log.i(TAG, "CropImage.LR_x, CropImage.LR_y " + CropImage.LR_x + "," + CropImage.LR_y);

        // Any exception inside is logged and ends the frame, and whatever was drawn before it
        // stays.
        try {

            // The ImageView draws the image first, so the handles and lines painted afterwards sit
            // on top of it.
            super.onDraw(canvas);

            /**
             * Drawing cropView rectangle with red color
             */
            this.paint = new Paint();
            // Stroke style draws only the outline of the crop shape, 5 px wide.
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(5);
            this.paint.setColor(Color.RED);

            /**
             * Fetch the image from the imageview bitmap
             */
            Bitmap bitmap = this.getBitmap();

            /**
             * Draw corner handles at the new position
             */
            canvas.drawBitmap(llHandle, CropImage.LL_x, CropImage.LL_y, null); // lower
                                                                        // left
            canvas.drawBitmap(ulHandle, CropImage.UL_x, CropImage.UL_y, null); // upper
                                                                        // left
            canvas.drawBitmap(urHandle, CropImage.UR_x, CropImage.UR_y, null); // upper
                                                                        // right
            canvas.drawBitmap(lrHandle, CropImage.LR_x, CropImage.LR_y, null); // lower
                                                                        // right

            lowerEdgeMinY = Math.min(CropImage.LL_y, CropImage.LR_y);
            lowerEdgeMaxY = Math.max(CropImage.LL_y, CropImage.LR_y);

            upperEdgeMinY = Math.min(CropImage.UL_y, CropImage.UR_y);
            upperEdgeMaxY = Math.max(CropImage.UL_y, CropImage.UR_y);

            // Each edge handle's top-left is placed at the midpoint of its two corners' top-lefts,
            // using integer division, so (101 + 200) / 2 gives 150. The outline below is offset by
            // half a handle on both axes. When the handle image is square, the edge handle's
            // centre therefore lies on the midpoint of the drawn edge.
            canvas.drawBitmap(leftSideHandle, (CropImage.LL_x + CropImage.UL_x) / 2,
                    (CropImage.LL_y + CropImage.UL_y) / 2, null); // left mid

            canvas.drawBitmap(topSideHandle, (CropImage.UL_x + CropImage.UR_x) / 2,
                    (CropImage.UL_y + CropImage.UR_y) / 2, null); // upper mid

            canvas.drawBitmap(rightSideHandle, (CropImage.UR_x + CropImage.LR_x) / 2,
                    (CropImage.UR_y + CropImage.LR_y) / 2, null); // right mid

            canvas.drawBitmap(bottomSideHandle, (CropImage.LR_x + CropImage.LL_x) / 2,
                    (CropImage.LR_y + CropImage.LL_y) / 2, null); // lower mid

            /*
             * Draw rectangle using the corner points
			 */

            canvas.drawLine(CropImage.LL_x + llHandle.getHeight() / 2, CropImage.LL_y + llHandle.getHeight() / 2,
                    CropImage.UL_x + ulHandle.getHeight() / 2, CropImage.UL_y + ulHandle.getHeight() / 2, this.paint);
            // Each outline segment joins corner positions shifted by half the handle height on
            // both x and y, so the outline runs through the handle centres when handles are
            // square. The four segments go LL to UL to UR to LR and back to LL.
            canvas.drawLine(CropImage.UL_x + ulHandle.getHeight() / 2, CropImage.UL_y + ulHandle.getHeight() / 2,
                    CropImage.UR_x + urHandle.getHeight() / 2, CropImage.UR_y + urHandle.getHeight() / 2, this.paint);
            canvas.drawLine(CropImage.UR_x + urHandle.getHeight() / 2, CropImage.UR_y + urHandle.getHeight() / 2,
                    CropImage.LR_x + lrHandle.getHeight() / 2, CropImage.LR_y + lrHandle.getHeight() / 2, this.paint);
            canvas.drawLine(CropImage.LR_x + lrHandle.getHeight() / 2, CropImage.LR_y + lrHandle.getHeight() / 2,
                    CropImage.LL_x + llHandle.getHeight() / 2, CropImage.LL_y + llHandle.getHeight() / 2, this.paint);

            /**
             * While a corner is dragged, draw the magnifier.
             */
            if (zooming) {

                // The matrix is reset on each magnified frame so the scale chosen below is never
                // stacked on the previous frame's.
                matrix.reset();

                paint.reset();
                // scale image before drawing to get high resolution

                matrix.setScale(2, 2);

                // This local paint hides the field from here to the end of the zoom block. All
                // later setShader, setXfermode and reset calls act on this anti-aliased paint, not
                // on the red outline paint.
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                canvas.drawARGB(0x00, 0, 0, 0);

                Bitmap icon =
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_crop_red);

                // The decoded icon is used only to log its height.
                int iconHeight = icon.getHeight();

                Log.i(coordinate_tag, "icon width " + iconHeight);

                int MagWidth;

                // MagWidth is the side, in bitmap pixels, of the square cut around the dragged
                // corner. A landscape bitmap uses a fixed 56. Otherwise it scales with
                // CropImage.deviceScale, so a deviceScale of 1.5 gives round(42) = 42.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    MagWidth = 56;
                } else {
                    MagWidth = Math.round(CropImage.deviceScale * 28);
                }

                Log.i(TAG, "device scale:: " + CropImage.deviceScale);

                // The default 2x scale becomes 3x for a small cut and 1x for a large one. A 28 px
                // cut at 3x therefore yields an 84 px magnifier image, while 42 px at 2x yields 84
                // px too.
                if (MagWidth < 35)
                    matrix.setScale(3, 3);

                if (MagWidth > 100)
                    matrix.setScale(1, 1);

                Log.i(coordinate_tag, "magnifyRadius " + MagWidth);

                // The three ratios are used only in the log lines below.
                double aspectRatioView = (this.getWidth() * MagWidth) / this.getHeight();
                double aspectRatioBitmap =
                        (this.getBitmap().getWidth() * MagWidth)
                                / this.getBitmap().getHeight();
                double aspectRatioCropImage =
                        (CropImage.viewWidth * MagWidth)
                                / CropImage.viewHeight;

                // Reused for the crosshair strokes and, in the edge case, for the clip circle.
                Path circle = new Path();

                Bitmap displayedBitmap = this.getBitmap();
                Log.d("Magnifier", "Bitmap : " + displayedBitmap.getWidth() + "," + displayedBitmap.getHeight());
                Log.d("Magnifier", "View : " + this.getWidth() + "," + this.getHeight());

                Log.d("Magnifier", "Full : " + CropImage.viewWidth + "," + CropImage.viewHeight);

                Log.d("Magnifier", "Bordered Bitmap : " + bitmap.getWidth() + "," + bitmap.getHeight());
                Log.d("Magnifier", "aspectRatioView : " + aspectRatioView);
                Log.d("Magnifier", "aspectRatioBitmap : " + aspectRatioBitmap);
                Log.d("Magnifier", "aspectRatioCropImage : " + aspectRatioCropImage);
                Log.i(TAG, "zoom " + zoomPos.x + "," + zoomPos.y);

                Log.i(coordinate_tag, "Aspect Ratio:: " + aspectRatioView
                        + "," + aspectRatioBitmap);

                // Maps the handle's view position to bitmap pixels by the width and height ratios.
                // With zoomPos.x = 100, a 1000 px wide bitmap and a 500 px wide view, xCoordinate
                // = 200.
                double xCoordinate =
                        zoomPos.x * displayedBitmap.getWidth() / this.getWidth();

                double yCoordinate =
                        zoomPos.y * displayedBitmap.getHeight() / this.getHeight();

                Log.d("Magnifier", "leftMargin " + mMarginLayoutParams.leftMargin + " top "
                        + mMarginLayoutParams.topMargin + " right: " + mMarginLayoutParams.rightMargin
                        + " bottom: " + mMarginLayoutParams.bottomMargin);

                // Differences between CropImage's stored view size and this view's actual size,
                // used to shift the cut position.
                float widthDiff =
                        (CropImage.viewWidth - this.getWidth());
                float heightDiff =
                        (CropImage.viewHeight - this.getHeight());

                Log.d("Magnifier", "heightDiff " + heightDiff);

                // A view taller than CropImage.viewHeight moves the cut for lower corners down by
                // half the excess and for upper corners up by half. With viewHeight 800 and a
                // height of 900, heightDiff is -100, so LL or LR gains 50 and UL or UR loses 50.
                // Otherwise x moves left by half the width difference and y moves up by 5.
                if (heightDiff < 0) {
                    if (llTouched || lrTouched) {
                        yCoordinate = yCoordinate - (heightDiff / 2);
                    }
                    if (ulTouched || urTouched) {
                        yCoordinate = yCoordinate + (heightDiff / 2);
                    }
                } else {
                    xCoordinate = xCoordinate - (widthDiff / 2);
                    yCoordinate = yCoordinate - 5;
                }

                Log.i(coordinate_tag, "coordinates after calculation x and y " +
                        xCoordinate + "," + yCoordinate);

                // Math.round on a double returns a long, which is stored back as a whole-valued
                // double.
                double x_1 = Math.round(xCoordinate);
                double y_1 = Math.round(yCoordinate);

                Log.i(coordinate_tag, "Zoom " + zoomPos.x + "," + zoomPos.y);

                Log.i(coordinate_tag, "Bitmap " + this.getBitmap().getWidth()
                        + "," + this.getBitmap().getHeight());

                Log.i(coordinate_tag, "view as it is " + this.getWidth() + "," + this.getHeight());

                Log.i(coordinate_tag, "view " + CropImage.viewWidth + "," + CropImage.viewHeight);

                // Common case: the whole MagWidth square fits inside the bitmap. Otherwise the
                // else branch clamps the square to the bitmap's edges.
                if (x_1 >= 0 && x_1 + MagWidth <= bitmap.getWidth() && y_1 >= 0
                        && y_1 + MagWidth <= bitmap.getHeight()) {
                    int x_1_int = (int) x_1;

                    int y_1_int = (int) y_1;
                    Log.i(coordinate_tag, "coordinates before activity_crop_draw  "
                                    + x_1_int + "," + y_1_int
                    );

                    Log.i(coordinate_tag, "borderedBitmap " + bitmap.getWidth() + "," + bitmap.getHeight());

                    // Cuts the MagWidth square at the corner and scales it by the matrix. The
                    // result is MagWidth times the chosen scale on each side and replaces the
                    // handle image first held in croppedBitmap.
                    croppedBitmap = Bitmap.createBitmap(bitmap, x_1_int, y_1_int, MagWidth, MagWidth,
                            matrix, true);

                    // Transparent canvas the same size as the scaled cut. Only what is drawn into
                    // it next, a circle, becomes visible.
                    Bitmap mask = Bitmap.createBitmap(croppedBitmap.getWidth(),
                            croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                    // The shader fills shapes with croppedBitmap's pixels in place, so the circle
                    // drawn next shows a round view of the cut. CLAMP only matters outside the
                    // bitmap, which a circle inscribed in it never reaches.
                    paint.setShader(new BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                    Canvas cropped = new Canvas(mask);

                    // Filled circle inscribed in the square, centre w/2, radius w/2. With an 84 px
                    // cut this is centre 42 and radius 42.
                    cropped.drawCircle(croppedBitmap.getWidth() / 2, croppedBitmap.getHeight() / 2,
                            croppedBitmap.getWidth() / 2, paint);

                    paint.reset();

                    paint.setStyle(Paint.Style.STROKE);
                    // The 4 px dark grey ring is drawn at radius w/2 - 2. Because a stroke is
                    // centred on its radius, the ring spans w/2 - 4 to w/2 and stays inside the
                    // image edge.
                    paint.setStrokeWidth(4);
                    paint.setColor(Color.DKGRAY);

                    cropped.drawCircle(croppedBitmap.getWidth() / 2,
                            croppedBitmap.getHeight() / 2, (croppedBitmap.getWidth() / 2) - 2,
                            paint);
                    // Horizontal bar of a 20 px crosshair through the centre, marking the corner's
                    // position in the magnifier.
                    circle.moveTo((mask.getWidth() / 2) - 10, (mask.getHeight() / 2));

                    circle.lineTo((mask.getWidth() / 2) + 10, (mask.getHeight() / 2));

                    paint.reset();

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2);
                    paint.setColor(Color.GRAY);

                    cropped.drawPath(circle, paint);

                    // The path is cleared before the vertical bar so drawPath does not stroke the
                    // horizontal bar twice.
                    circle.reset();

                    circle.moveTo(croppedBitmap.getWidth() / 2, (croppedBitmap.getHeight() / 2) - 10);

                    circle.lineTo(croppedBitmap.getWidth() / 2, (croppedBitmap.getHeight() / 2) + 10);

                    cropped.drawPath(circle, paint);

                    /**
                     * Show the magnifier in the first overlay for the lower left,
                     * upper right and lower right corners.
                     */
                    if (llTouched || urTouched || lrTouched) {

                        CropImage.leftMagnifierView.setImageBitmap(mask);
                        CropImage.leftMagnifierView.setVisibility(View.VISIBLE);

                        // A corner flag is set only by ACTION_DOWN and both overlays are hidden on
                        // release. Upper-left uses the other overlay below, likely so the image
                        // does not sit over the corner being dragged.
                        CropImage.rightMagnifierView.setVisibility(View.GONE);
                    }

                    /**
                     * Show the magnifier in the second overlay for the upper left corner.
                     */
                    if (ulTouched) {

                        // If two corner flags are set together, this block runs after the previous
                        // one and leaves only the second overlay visible.
                        CropImage.leftMagnifierView.setVisibility(View.GONE);

                        CropImage.rightMagnifierView.setVisibility(View.VISIBLE);
                        CropImage.rightMagnifierView.setImageBitmap(mask);

                    }
                } else {
                    /**
                     *Magnify the crop view when its shifted to border of image.
                     */
                    double cropHeight = MagWidth;
                    // The cut starts as a full MagWidth square and is narrowed below when it would
                    // run past the bitmap.
                    double cropWidth = MagWidth;

                    Log.i(coordinate_tag, "Coordinates in else part " + x_1 + "," + y_1);
                    // xPosition and yPosition keep the negative view position of the handle when
                    // it has left the bitmap on that side. They stay 0.0 otherwise, and later
                    // decide how far the smaller cut is shifted inside the magnifier.
                    double xPosition = 0.0;
                    double yPosition = 0.0;
                    // A negative start is clamped to 0, so the cut hugs the bitmap's left or top
                    // edge.
                    if (x_1 < 0) {
                        xPosition = zoomPos.x;

                        Log.i(TAG, "xCoordinate before for less than zero " + x_1 + " initialXCoordinate " + xPosition);

                        x_1 = 0;

                        Log.i(TAG, "xCoordinate after  " + x_1);
                    }
                    if (y_1 < 0) {
                        yPosition = zoomPos.y;

                        Log.i(TAG, "yCoordinate before " + y_1);

                        y_1 = 0;

                        Log.i(TAG, "yCoordinate after  " + y_1);

                    }

                    // Together with the next three checks this sets each size to min(MagWidth,
                    // remaining bitmap). With a 1000 px wide bitmap, x_1 = 980 and MagWidth = 56,
                    // cropWidth becomes 20. With x_1 = 900 it stays 56.
                    if (x_1 + cropWidth > bitmap.getWidth()) {
                        cropWidth = bitmap.getWidth() - x_1;
                        Log.i(coordinate_tag, "crop width for greater value " + cropWidth);
                    }
                    if (y_1 + cropHeight > bitmap.getHeight()) {
                        cropHeight = bitmap.getHeight() - y_1;
                        Log.i(coordinate_tag, "crop height for greater value " + cropHeight);
                    }
                    // Only a cut that ends before the bitmap edge is reset to the full MagWidth.
                    // One trimmed above ends exactly at the edge, so it is not reset.
                    if (x_1 + cropWidth < bitmap.getWidth()) {
                        cropWidth = MagWidth;
                        Log.i(coordinate_tag, "crop width for lesser value " + cropWidth);
                    }
                    if (y_1 + cropHeight < bitmap.getHeight()) {
                        cropHeight = MagWidth;
                        Log.i(coordinate_tag, "crop height for lesser value " + cropHeight);
                    }
                    int x_1_int = (int) x_1;

                    int y_1_int = (int) y_1;

                    Log.i(coordinate_tag, "coordinates before activity_crop_draw  " + x_1_int + "," + y_1_int);

                    Log.i(coordinate_tag, "Coordinates in else part two " + x_1 + "," + y_1);

                    Log.i(coordinate_tag, "crop params " + cropHeight + "," + cropWidth);

                    Log.i(coordinate_tag, "borderedBitmap " + bitmap.getWidth() + "," + bitmap.getHeight());

                    // A start past the bitmap's right or bottom edge leaves a zero or negative
                    // size. Skipping such a frame keeps createBitmap from being called with an
                    // empty region.
                    if (cropWidth > 0.0 && cropHeight > 0.0) {

                        // The cut may be narrower than MagWidth here, and is scaled by the same
                        // matrix as in the common case.
                        croppedBitmap = Bitmap.createBitmap(bitmap, x_1_int, y_1_int, (int) cropWidth, (int) cropHeight,
                                matrix, true);
                        // SRC_IN keeps source pixels only where the destination already has alpha.
                        // The gray circle below is drawn onto a freshly created transparent
                        // bitmap.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        // The edge-case magnifier is a fixed 2 * MagWidth square, 112 px for
                        // MagWidth 56, whatever size the trimmed cut has.
                        Bitmap maskEx = Bitmap.createBitmap(2 * MagWidth, 2 * MagWidth, Bitmap.Config.ARGB_8888);
                        Canvas cropped = new Canvas(maskEx);
                        paint.setColor(Color.GRAY);
                        cropped.drawCircle(maskEx.getWidth() / 2, maskEx.getHeight() / 2, maskEx.getWidth() / 2, paint);
                        circle.reset();
                        // Clips all later drawing on this canvas to a circle of radius MagWidth at
                        // the centre. The trimmed cut, the ring and the crosshair therefore appear
                        // round.
                        circle.addCircle(MagWidth, MagWidth, Math.min(MagWidth, MagWidth), Path.Direction.CCW);
                        cropped.clipPath(circle);

                        // Dark grey 4 px stroke for the ring drawn after the image.
                        paint.reset();
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(4);
                        paint.setColor(Color.DKGRAY);
                        // Default placement puts the cut's top-left at the centre. Each quadrant
                        // branch below overrides this.
                        int iconPositionX = maskEx.getWidth() / 2;
                        int iconPositionY = maskEx.getHeight() / 2;

                        // Quadrant of the clamped start x_1, y_1, judged against half of this
                        // view's width and height. Strict comparisons make at most one quadrant
                        // true. A start exactly on a halfway line matches none.
                        double viewWidth = (double) this.getWidth();
                        double viewHeight = (double) this.getHeight();
                        boolean topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner;
                        topLeftCorner = false;
                        topRightCorner = false;
                        bottomLeftCorner = false;
                        bottomRightCorner = false;

                        if (x_1 < viewWidth / 2 && y_1 < viewHeight / 2) {
                            topLeftCorner = true;
                        }
                        if (x_1 > viewWidth / 2 && y_1 < viewHeight / 2) {
                            topRightCorner = true;
                        }
                        if (x_1 < viewWidth / 2 && y_1 > viewHeight / 2) {
                            bottomLeftCorner = true;
                        }
                        if (x_1 > viewWidth / 2 && y_1 > viewHeight / 2) {
                            bottomRightCorner = true;
                        }
                        // Records whether any quadrant drew the cut, so the fallback below draws
                        // it once at the origin.
                        boolean cornerSelected = false;
                        // In the lower-left quadrant, x shifts by how far the handle went past the
                        // left edge, and y is always 0. With MagWidth 56, xPosition -10 gives 56 -
                        // 10 = 46, and xPosition -40 passes both tests, so the later one wins with
                        // 56 - 40 + 28 = 44. An unclamped x leaves xPosition at 0.0 and places the
                        // cut at 0.
                        if (bottomLeftCorner) {
                            Log.i(TAG, "initialXCoordinate  " + xPosition);
                            if (xPosition < 0) {
                                iconPositionX = (int) ((maskEx.getWidth() / 2) + xPosition);
                            }
                            if (xPosition < -28) {
                                iconPositionX = (int) ((maskEx.getWidth() / 2) + xPosition + 28);
                            }
                            if (xPosition >= 0) {
                                iconPositionX = 0;
                            }
                            Log.i(TAG, "xPosition " + iconPositionX);
                            cropped.drawBitmap(croppedBitmap, iconPositionX, 0, null);
                            cornerSelected = true;
                        }
                        // Applies the same shift as the lower-left quadrant on both axes. The y
                        // shift also uses maskEx's width, which equals its height because the mask
                        // is square.
                        if (topLeftCorner) {
                            Log.i(TAG, "initialXCoordinate  " + xPosition + " inital y " + yPosition);
                            if (xPosition < 0) {
                                iconPositionX = (int) ((maskEx.getWidth() / 2) + xPosition);
                            }
                            if (xPosition < -28) {
                                iconPositionX = (int) ((maskEx.getWidth() / 2) + xPosition + 28);
                            }
                            if (xPosition >= 0) {
                                iconPositionX = 0;
                            }

                            if (yPosition < 0) {
                                iconPositionY = (int) ((maskEx.getWidth() / 2) + yPosition);
                            }
                            if (yPosition < -28) {
                                iconPositionY = (int) ((maskEx.getWidth() / 2) + yPosition + 28);
                            }
                            if (yPosition >= 0) {
                                iconPositionY = 0;
                            }
                            Log.i(TAG, "x pos " + iconPositionX + " y pos " + iconPositionY);
                            cropped.drawBitmap(croppedBitmap, iconPositionX, iconPositionY, null);
                            cornerSelected = true;
                        }
                        // In the upper-right quadrant only y is shifted, by the same rule, and x
                        // is always 0.
                        if (topRightCorner) {

                            Log.i(TAG, " inital y " + yPosition);

                            if (yPosition < 0) {
                                iconPositionY = (int) ((maskEx.getWidth() / 2) + yPosition);
                            }
                            if (yPosition < -28) {
                                iconPositionY = (int) ((maskEx.getWidth() / 2) + yPosition + 28);
                            }
                            if (yPosition >= 0) {
                                iconPositionY = 0;
                            }
                            Log.i(TAG, " y pos " + iconPositionY);
                            cropped.drawBitmap(croppedBitmap, 0, iconPositionY, null);
                            cornerSelected = true;

                        }
                        // In the lower-right quadrant the handle can only have left over the right
                        // or bottom edge. Neither sets xPosition or yPosition, so the cut is drawn
                        // at the origin.
                        if (bottomRightCorner) {
                            cropped.drawBitmap(croppedBitmap, 0, 0, null);
                            cornerSelected = true;
                        }

                        // Fallback when the start lies exactly on a halfway line and no quadrant
                        // matched.
                        if (!cornerSelected) {
                            cropped.drawBitmap(croppedBitmap, 0, 0, null);
                        }
                        // Ring at radius MagWidth - 2 inside the clip, so its outer half is cut
                        // away.
                        cropped.drawCircle(maskEx.getWidth() / 2, maskEx.getHeight() / 2,
                                (maskEx.getWidth() / 2) - 2, paint);
                        Log.i(TAG, "circleBitmap " + maskEx.getWidth() + "," + maskEx.getHeight());
                        // The path still holds the clip circle from above, so stroking it here
                        // traces that circle in gray along with the horizontal bar. The clip was
                        // fixed when clipPath was called, so adding to the path does not change
                        // it.
                        circle.moveTo((maskEx.getWidth() / 2) - 10, maskEx.getWidth() / 2);

                        circle.lineTo((maskEx.getWidth() / 2) + 10, maskEx.getWidth() / 2);

                        paint.reset();

                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(2);
                        paint.setColor(Color.GRAY);

                        cropped.drawPath(circle, paint);

                        // Cleared so the vertical bar is stroked alone.
                        circle.reset();

                        circle.moveTo(maskEx.getWidth() / 2, (maskEx.getWidth() / 2) - 10);

                        circle.lineTo(maskEx.getWidth() / 2, (maskEx.getWidth() / 2) + 10);

                        cropped.drawPath(circle, paint);

                        /**
                         * Show the magnifier in the first overlay for the lower left,
                         * upper right and lower right corners.
                         */
                        if (llTouched || urTouched || lrTouched) {

                            // Uses the same overlay choice as the common case, showing the
                            // edge-case image instead.
                            CropImage.leftMagnifierView.setImageBitmap(maskEx);
                            CropImage.leftMagnifierView.setVisibility(View.VISIBLE);
                            CropImage.rightMagnifierView.setVisibility(View.GONE);
                        }

                        /**
                         * Show the magnifier in the second overlay for the upper left corner.
                         */
                        if (ulTouched) {

                            CropImage.leftMagnifierView.setVisibility(View.GONE);
                            CropImage.rightMagnifierView.setVisibility(View.VISIBLE);
                            CropImage.rightMagnifierView.setImageBitmap(maskEx);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure in the frame, such as a bad cut region or a null magnifier view, is
            // logged here. The frame ends with whatever was drawn so far.
            Log.e(TAG, "Failed to draw crop handles or magnifier", ex);
        }
    }

    /*
     * calculating drag points based on the corner coordinates provided
	 */
    public Point findDragPoints(int x1, int y1, int x2, int y2, int x3,
                                int y3, int x4, int y4) {
        // Returns how far an edge must move so its midpoint follows the finger only across the
        // edge. (x1, y1) and (x2, y2) are the edge's current ends, and (x3, y3) and (x4, y4) are
        // where the finger would put them. For a left edge LL = (100, 400) and UL = (100, 100),
        // the normal is (-1, 0). If the new midpoint is 30 px right and 20 px down, p = -30 and
        // the result is (30, 0), discarding the 20 px slide along the edge.
        int dx = x2 - x1;

        // dy is the vertical difference between points A and B
        int dy = y2 - y1;

        // H is the current edge midpoint and G the proposed one, both truncated by integer
        // division.
        int hx = (x2 + x1) / 2;
        int hy = (y2 + y1) / 2;

        Log.i("handle", "H " + hx + "," + hy);

        // dx and dy are multiplied as ints before widening to double.
        double rootSum = (dx * dx) + (dy * dy);

        // If both ends coincide, sqrt is 0 and both normal components become NaN. Math.round then
        // turns the NaN products into 0, so the edge does not move.
        double sqrt = Math.sqrt(rootSum);

        // unit normal of the line AB
        float nx = (float) (dy / sqrt);
        float ny = (float) (-dx / sqrt);

        // Using the midpoint of the proposed ends means the two offsets are averaged. The result
        // is the same whichever end is passed first, because the normal's sign cancels in p times
        // n.
        int gx = (x3 + x4) / 2;
        int gy = (y3 + y4) / 2;

        Log.i("handle", "H1  " + gx + "," + gy);

        // projection of the dragged midpoint offset onto the normal
        float p = ((gx - hx) * nx) + ((gy - hy) * ny);

        float pmx = p * nx;
        Log.i("handle", "p*nx :: " + pmx);

        float pmy = p * ny;

        Log.i("handle", "p*ny :: " + pmy);

        Log.i("handle", "abs x :: " + Math.abs(pmx));
        Log.i("handle", "abs y :: " + Math.abs(pmy));

        // Rounded to whole pixels because the corners are stored as ints. Callers add this offset
        // to both ends, so the edge moves without turning.
        pmx = Math.round(pmx);
        pmy = Math.round(pmy);

        Log.i("handle", "H2  " + (int) (hx + pmx) + "," + (int) (hy + pmy));

        Point diff = new Point();

        diff.x = (int) pmx;
        diff.y = (int) pmy;

        Log.i("handle", "diff " + pmx + "," + pmy);

        return diff;
    }

    /**
     * Touch listener used when user touching on the crop view.
     */

    View.OnTouchListener touchListener = new View.OnTouchListener() {

        /*
         * Touch function handles dragging operation
         */
        @Override public boolean onTouch(View v, MotionEvent event) {

            // px and py are the touch position truncated to ints, used only for the bounds test.
            int px, py;

            int x_1, y_1;
            // getAction() keeps the pointer-index bits, so a second finger's down or up does not
            // equal ACTION_DOWN or ACTION_UP and falls to the default case.
            int actionType = event.getAction();

            xCoord = event.getX();
            yCoord = event.getY();

            Log.i(TAG, "initial touch  " + xCoord + " ycoord " + yCoord);

            // Every event goes to the gesture detector first so double taps are caught. The drag
            // handling below runs whatever it returns.
            boolean doubleTap = gestureDetector.onTouchEvent(event);
            Log.i(TAG, "doubleTap in drawableView ::" + doubleTap);

            switch (actionType) {
                // Moves whichever handle ACTION_DOWN selected. The new position comes from the
                // current touch and the offsets saved on ACTION_DOWN.
                case MotionEvent.ACTION_MOVE:
                    /**
                     * Motion action to handle user dragging functionality.
                     */
                    px = (int) event.getX();
                    py = (int) event.getY();

                    touching = true;

                    // Cleared before the handle checks so only a corner move below turns the
                    // magnifier on for this frame.
                    zooming = false;

                    // v.getLeft() + px turns the view-local touch into parent coordinates to match
                    // rect. When the finger leaves the view, no handle moves but the drag stays
                    // selected.
                    if (rect.contains(v.getLeft() + px, v.getTop() + py)) {
                        // The corner's top-left follows the finger at the grab offset, and zoomPos
                        // tracks it for the magnifier. No limit keeps a corner inside the view or
                        // on its own side of the shape.
                        if (llTouched) {

                            CropImage.LL_x =
                                    (int) xCoord - grabOffsetX;
                            CropImage.LL_y =
                                    (int) yCoord - grabOffsetY;
                            zoomPos.x = CropImage.LL_x;
                            zoomPos.y = CropImage.LL_y;
                            zooming = true;

                        }
                        if (ulTouched) {
                            CropImage.UL_x =
                                    (int) xCoord - grabOffsetX;
                            CropImage.UL_y =
                                    (int) yCoord - grabOffsetY;
                            zoomPos.x = CropImage.UL_x;
                            zoomPos.y = CropImage.UL_y;
                            zooming = true;
                        }
                        if (urTouched) {
                            CropImage.UR_x =
                                    (int) xCoord - grabOffsetX;
                            CropImage.UR_y =
                                    (int) yCoord - grabOffsetY;
                            zoomPos.x = CropImage.UR_x;
                            zoomPos.y = CropImage.UR_y;
                            zooming = true;
                        }
                        if (lrTouched) {
                            CropImage.LR_x =
                                    (int) xCoord - grabOffsetX;
                            CropImage.LR_y =
                                    (int) yCoord - grabOffsetY;
                            zoomPos.x = CropImage.LR_x;
                            zoomPos.y = CropImage.LR_y;
                            zooming = true;
                        }
                        // The left side moves only while touch x minus grabOffsetX is at least 5 px
                        // left of both LR_x and UR_x. x3_/y3_ and x4_/y4_ are where LL and UL
                        // would be if translated with the finger, using the offsets taken on
                        // ACTION_DOWN.
                        if (leftSideTouched) {
                            // Edge drags never show the magnifier, even when a corner was also
                            // selected earlier in this event.
                            zooming = false;

                            int x2 = (int) xCoord - grabOffsetX;

                            int x3 = (int) xCoord - grabOffsetX;

                            // Keeps the left edge at least 5 px left of both right-hand corners.
                            // With LR_x = 300, the edge moves only while the touch minus
                            // grabOffsetX is 295 or less.
                            if (x2 - CropImage.LR_x <= -5 && x3 - CropImage.UR_x <= -5) {

                                x_1 = CropImage.LL_x;
                                int x_2 = CropImage.UL_x;
                                y_1 = CropImage.LL_y;
                                int y_2 = CropImage.UL_y;

                                // Where LL and UL would land if both followed the finger with the
                                // offsets saved on ACTION_DOWN. findDragPoints keeps only the part
                                // of that move across the edge.
                                int x3_ = (int) xCoord - llOffsetX;
                                int x4_ = (int) xCoord - ulOffsetX;
                                int y3_ = (int) yCoord - llOffsetY;
                                int y4_ = (int) yCoord - ulOffsetY;

                                Point diff = findDragPoints(x_1, y_1, x_2, y_2, x3_, y3_, x4_, y4_);
                                Log.i("Handle", "Drag points " + diff.x + "," + diff.y);

                                Log.i("test", " Math.ceil(x_1 + diff.x) " + Math.ceil(x_1 + diff.x));
                                Log.i("test", " Math.round(x_1 + diff.x) " + Math.round(x_1 + diff.x));

                                // Math.ceil on these int sums returns them unchanged.
                                CropImage.LL_x = (int) Math.ceil(x_1 + diff.x);
                                CropImage.UL_x = (int) Math.ceil(x_2 + diff.x);
                                CropImage.LL_y = (int) Math.ceil(y_1 + diff.y);
                                CropImage.UL_y = (int) Math.ceil(y_2 + diff.y);
                            }
                        }

                        // The top side moves only while touch y minus grabOffsetY is at least 5 px
                        // above both LL_y and LR_y. UL and UR then shift by the same normal
                        // offset.
                        if (topSideTouched) {
                            zooming = false;
                            int y2 = (int) yCoord - grabOffsetY;

                            int y3 = (int) yCoord - grabOffsetY;

                            Log.i(TAG, CropImage.LL_y + " y2 :" + y2 + " " + CropImage.LR_y + " y3: " + y3);
                            // Keeps the top edge at least 5 px above both lower corners, measured
                            // against the touch minus grabOffsetY.
                            if (CropImage.LL_y - y2 >= 5 && CropImage.LR_y - y3 >= 5) {
                                x_1 = CropImage.UL_x;
                                int x_2 = CropImage.UR_x;
                                y_1 = CropImage.UL_y;
                                int y_2 = CropImage.UR_y;

                                int x3_ = (int) xCoord - ulOffsetX;
                                int x4_ = (int) xCoord - urOffsetX;
                                int y3_ = (int) yCoord - ulOffsetY;
                                int y4_ = (int) yCoord - urOffsetY;

                                Point diff = findDragPoints(x_1, y_1, x_2, y_2, x3_, y3_, x4_, y4_);
                                Log.i("Handle", "Drag points " + diff.x + "," + diff.y);

                                // Both top corners shift by the same normal offset, so the top
                                // edge keeps its angle.
                                CropImage.UL_y = y_1 + diff.y;
                                CropImage.UR_y = y_2 + diff.y;
                                CropImage.UL_x = x_1 + diff.x;
                                CropImage.UR_x = x_2 + diff.x;
                            }
                        }

                        // The right side moves only while touch x minus grabOffsetX is at least 5
                        // px right of both UL_x and LL_x.
                        if (rightSideTouched) {
                            zooming = false;

                            int x2 = (int) xCoord - grabOffsetX;
                            int x3 = (int) xCoord - grabOffsetX;

                            // Keeps the right edge at least 5 px right of both left-hand corners.
                            if (x2 - CropImage.UL_x >= 5 && x3 - CropImage.LL_x >= 5) {
                                x_1 = CropImage.UR_x;
                                int x_2 = CropImage.LR_x;

                                // x3 is reused here as UR's proposed x, after its first use in the
                                // limit test.
                                x3 = (int) xCoord - urOffsetX;
                                int x4 = (int) xCoord - lrOffsetX;
                                y_1 = CropImage.UR_y;
                                int y_2 = CropImage.LR_y;

                                int y3 = (int) yCoord - urOffsetY;
                                int y4 = (int) yCoord - lrOffsetY;

                                Point diff = findDragPoints(x_1, y_1, x_2, y_2, x3, y3, x4, y4);
                                Log.i("Handle", "Drag points " + diff.x + "," + diff.y);

                                // Math.round on an int sum promotes it to float and returns it
                                // unchanged for normal screen values.
                                CropImage.UR_x = Math.round(x_1 + diff.x);
                                CropImage.LR_x = Math.round(x_2 + diff.x);
                                CropImage.UR_y = Math.round(y_1 + diff.y);
                                CropImage.LR_y = Math.round(y_2 + diff.y);
                            }
                        }

                        // Moves the bottom edge only while the proposed LL and LR stay at least 5
                        // px below UL and UR. Unlike the other edges, the limit uses the
                        // per-corner offsets, so each end is checked against the corner above it.
                        if (bottomSideTouched) {
                            zooming = false;

                            int y2 = (int) yCoord - llOffsetY;

                            int y3 = (int) yCoord - lrOffsetY;

                            Log.i(TAG, CropImage.UL_y + " Eight  " + y2 + " y4: " + y3
                                    + " CropImage.UR_y" + CropImage.UR_y);
                            if (y2 - CropImage.UL_y >= 5 && y3 - CropImage.UR_y >= 5) {
                                // The ends are passed LR first, then LL. findDragPoints gives the
                                // same offset in either order.
                                x_1 = CropImage.LR_x;
                                int x_2 = CropImage.LL_x;
                                y_1 = CropImage.LR_y;
                                int y_2 = CropImage.LL_y;

                                int x3 = (int) xCoord - lrOffsetX;
                                int x4 = (int) xCoord - llOffsetX;
                                y3 = (int) yCoord - lrOffsetY;
                                int y4 = (int) yCoord - llOffsetY;

                                Point diff = findDragPoints(x_1, y_1, x_2, y_2, x3, y3, x4, y4);
                                Log.i("Handle", "Drag points " + diff.x + "," + diff.y);

                                // Both bottom corners take the same offset.
                                CropImage.LR_x = Math.round(x_1 + diff.x);
                                CropImage.LL_x = Math.round(x_2 + diff.x);
                                CropImage.LR_y = Math.round(y_1 + diff.y);
                                CropImage.LL_y = Math.round(y_2 + diff.y);
                            }
                        }

                    }
                    break;

                // Selects the handle under the finger. Edge tests run first and corner tests last,
                // so corners take priority. A touch on no handle selects nothing, and the
                // following moves change nothing.
                case MotionEvent.ACTION_DOWN:

                    touching = true;

                    // The view's bounds in its parent are stored for the ACTION_MOVE bounds check.
                    rect =
                            new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    Log.i(TAG, "LL_x: " + CropImage.LL_x + " UL_x: " + CropImage.UL_x +
                            " UR_x: " + CropImage.UR_x + " LR_x: " + CropImage.LR_x);

                    Log.i(TAG, "LL_y: " + CropImage.LL_y + " UL_y: " + CropImage.UL_y +
                            " UR_y: " + CropImage.UR_y + " LR_y: " + CropImage.LR_y);

                    // A side handle is drawn with its top-left at the midpoint of its two corners,
                    // so its hit box runs bm_w right and bm_h down from that midpoint. On a hit,
                    // the touch offsets from both end corners are stored so ACTION_MOVE can
                    // translate both ends with the finger. The side tests share offset fields
                    // (ulOffsetX with the top side, llOffsetX/llOffsetY with the bottom side, and
                    // so on), so when a touch hits two side boxes the later test's values are kept.
                    if (xCoord > (CropImage.LL_x + CropImage.UL_x) / 2 &&
                            xCoord < (CropImage.LL_x + CropImage.UL_x) / 2 + bm_w &&
                            yCoord > (CropImage.LL_y + CropImage.UL_y) / 2 &&
                            yCoord < (CropImage.LL_y + CropImage.UL_y) / 2 + bm_h) {

                        llOffsetX = (int) xCoord - CropImage.LL_x;
                        ulOffsetX = (int) xCoord - CropImage.UL_x;

                        llOffsetY = (int) yCoord - CropImage.LL_y;
                        ulOffsetY = (int) yCoord - CropImage.UL_y;
                        Log.i("handle2", "in Down CropImage.LL_x: " + CropImage.LL_x + "CropImage.UL_x: "
                                + CropImage.UL_x + " CropImage.UR_x: " + CropImage.UR_x + "CropImage.LR_x: "
                                + CropImage.LR_x);

                        Log.i("handle2", "in Down CropImage.LL_y: " + CropImage.LL_y + "CropImage.UL_y: "
                                + CropImage.UL_y + " CropImage.UR_y: " + CropImage.UR_y + "CropImage.LR_y: "
                                + CropImage.LR_y);

                        Log.i("handle2", "in down touch coords " + xCoord + "," + yCoord);

                        Log.i("handle2", "bm_offsetx1 " + llOffsetX + " bm_offsetx2  " + ulOffsetX
                                + " bm_offsety1 " + llOffsetY + " bm_offsety2 " + ulOffsetY);

                        leftSideTouched = true;
                    }

                    // Top-edge hit box, laid out like the left one, runs bm_w right and bm_h down
                    // from the top edge's midpoint.
                    if (yCoord > (CropImage.UL_y + CropImage.UR_y) / 2 &&
                            yCoord < (CropImage.UL_y + CropImage.UR_y) / 2 + bm_h &&
                            xCoord > (CropImage.UL_x + CropImage.UR_x) / 2 &&
                            xCoord < (CropImage.UL_x + CropImage.UR_x) / 2 + bm_w) {

                        ulOffsetY = (int) yCoord - CropImage.UL_y;
                        urOffsetY = (int) yCoord - CropImage.UR_y;

                        urOffsetX = (int) xCoord - CropImage.UR_x;
                        ulOffsetX = (int) xCoord - CropImage.UL_x;

                        topSideTouched = true;
                    }

                    // Right-edge hit box, starting at the midpoint of UR and LR.
                    if (xCoord > (CropImage.UR_x + CropImage.LR_x) / 2 &&
                            xCoord < (CropImage.UR_x + CropImage.LR_x) / 2 + bm_w &&
                            yCoord > (CropImage.UR_y + CropImage.LR_y) / 2 &&
                            yCoord < (CropImage.UR_y + CropImage.LR_y) / 2 + bm_h) {

                        urOffsetX = (int) xCoord - CropImage.UR_x;
                        lrOffsetX = (int) xCoord - CropImage.LR_x;

                        urOffsetY = (int) yCoord - CropImage.UR_y;
                        lrOffsetY = (int) yCoord - CropImage.LR_y;

                        rightSideTouched = true;
                    }

                    // Bottom-edge hit box, starting at the midpoint of LL and LR. It stores
                    // offsets from both lower corners.
                    if (yCoord > (CropImage.LL_y + CropImage.LR_y) / 2 &&
                            yCoord < (CropImage.LL_y + CropImage.LR_y) / 2 + bm_h &&
                            xCoord > (CropImage.LL_x + CropImage.LR_x) / 2 &&
                            xCoord < (CropImage.LL_x + CropImage.LR_x) / 2 + bm_w) {

                        llOffsetY = (int) yCoord - CropImage.LL_y;
                        lrOffsetY = (int) yCoord - CropImage.LR_y;

                        llOffsetX = (int) xCoord - CropImage.LL_x;
                        lrOffsetX = (int) xCoord - CropImage.LR_x;
                        bottomSideTouched = true;
                    }

                    // Corner tests run after the side tests and clear the side flags, so a corner
                    // box that overlaps a side box wins. Corner flags are not cleared against each
                    // other: if two corner boxes overlap, both flags are set and both corners
                    // follow grabOffsetX/grabOffsetY from the last one tested.
                    if (xCoord > CropImage.LL_x && xCoord < CropImage.LL_x + bm_w &&
                            yCoord > CropImage.LL_y && yCoord < CropImage.LL_y + bm_h) {

                        // Comparisons are strict, so a touch exactly on a box's left or top edge
                        // misses the handle.
                        grabOffsetX = (int) xCoord - CropImage.LL_x;
                        grabOffsetY = (int) yCoord - CropImage.LL_y;
                        llTouched = true;
                        leftSideTouched = false;
                        topSideTouched = false;
                        rightSideTouched = false;
                        bottomSideTouched = false;
                        // dragging case
                    }

                    if (xCoord > CropImage.UL_x && xCoord < CropImage.UL_x + bm_w &&
                            yCoord > CropImage.UL_y && yCoord < CropImage.UL_y + bm_h) {
                        grabOffsetX = (int) xCoord - CropImage.UL_x;
                        grabOffsetY = (int) yCoord - CropImage.UL_y;
                        ulTouched = true;
                        leftSideTouched = false;
                        topSideTouched = false;
                        rightSideTouched = false;
                        bottomSideTouched = false;
                        // dragging case
                    }

                    if (xCoord > CropImage.UR_x && xCoord < CropImage.UR_x + bm_w &&
                            yCoord > CropImage.UR_y && yCoord < CropImage.UR_y + bm_h) {
                        grabOffsetX = (int) xCoord - CropImage.UR_x;
                        grabOffsetY = (int) yCoord - CropImage.UR_y;
                        urTouched = true;
                        leftSideTouched = false;
                        topSideTouched = false;
                        rightSideTouched = false;
                        bottomSideTouched = false;
                        // dragging case
                    }

                    if (xCoord > CropImage.LR_x && xCoord < CropImage.LR_x + bm_w &&
                            yCoord > CropImage.LR_y && yCoord < CropImage.LR_y + bm_h) {

                        grabOffsetX = (int) xCoord - CropImage.LR_x;
                        grabOffsetY = (int) yCoord - CropImage.LR_y;
                        lrTouched = true;
                        leftSideTouched = false;
                        topSideTouched = false;
                        rightSideTouched = false;
                        bottomSideTouched = false;
                    }

                    break;

                // Lifting the finger, cancelling or any other action ends the drag. Every
                // selection flag is cleared and both magnifier views are hidden.
                case MotionEvent.ACTION_UP:
                default:

                    llTouched = false;
                    ulTouched = false;
                    urTouched = false;
                    lrTouched = false;
                    leftSideTouched = false;
                    topSideTouched = false;
                    rightSideTouched = false;
                    bottomSideTouched = false;
                    touching = false;
                    zooming = false;
                    CropImage.leftMagnifierView.setVisibility(View.GONE);
                    CropImage.rightMagnifierView.setVisibility(View.GONE);

                    break;
            }

            // Redraws after every event so onDraw shows the new corner positions and the magnifier
            // state.
            invalidate();

            // Returning true claims the gesture, so the MOVE and UP events that follow keep coming
            // to this listener.
            return true;
        }

    };

    /**
     * Handles the double taps that onTouch passes to gestureDetector.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override public boolean onDoubleTap(MotionEvent e) {

            ((CropImage) mContext).showScaledImageView(true);
            // The hosting context must be a CropImage, or the cast above throws ClassCastException
            // on a double tap.
            return super.onDoubleTap(e);
        }

    }

}
