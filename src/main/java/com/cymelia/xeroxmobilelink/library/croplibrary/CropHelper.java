/*
 * Starts border detection on an image file and returns the result through a caller callback. It
 * records the file and its aspect ratio in static fields, runs AnalysisTask, and its delegate
 * turns the Bounds into an eight-value corner list. It then writes the image name and size into
 * XIPSGlobalVariables before calling back. The constructor must run first to set the DAG and data
 * path variables. If analysis fails, the whole image is reported as the page, so the caller always
 * hears back unless the task is cancelled.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cymelia.i2s.Base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class CropHelper {
    private String TAG = "[CropHelper]";
    public static File sourceFile ; // selected file path
    /**
     * Shared by every instance, so a later call overwrites it; the delegate therefore keeps its
     * own copy.
     */
    public static float imgScale;
    Context context;

    public CropHelper(Context _context){
        context = _context;

        // Setup the x-ips variables
        Base.setVariable("XE_DAG_PATH", context.getPackageResourcePath() + "/assets");
        Base.setVariable("XE_DATA_PATH", context.getPackageResourcePath() + "/assets");
    }

    public interface BoundaryCallback {
        void onResult (String filePath,String fileType,boolean isToSave,float imgScale, ArrayList<Integer> borderValues, ArrayList<Integer> rotateValues);
    }

    private BoundaryCallback callback;
    /**
     * Each call replaces the stored callback, so if two detections are in flight, both results go
     * to the most recent caller.
     */
    public void callBorderDetection(String filePath ,final BoundaryCallback callback){

        this.callback = callback;

        //set image path
        File file = new File(filePath);
        sourceFile = file;

        //set image scale
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Failures here are only printed; imgScale then keeps whatever value an earlier call left,
        // and analysis still starts below.
        try {
            FileInputStream stream = new FileInputStream(file);
            // only the image dimensions are needed
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            stream.close();
            int rotation = Util.getCameraPhotoOrientation(file.getAbsolutePath());
            float width = options.outWidth;
            float height = options.outHeight;
            // Width over height. For example, 4000x3000 gives 1.333. When rotation is 90 and the
            // stored image is landscape (or the same for 270), it is inverted to 0.75.
            imgScale = width / height;
            if ((rotation == 90 || rotation == 270) && width > height) {
                imgScale = 1f / imgScale;
            }
            Log.i(TAG,"intentScale in swipe "+imgScale);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        AnalysisTask task = new AnalysisTask();
        // The delegate captures the file and the scale as they are now, so a later call cannot
        // change what this result reports.
        task.setDelegate(new AnalysisDelegate(file, imgScale));
        task.execute(file);
    }

    public void showImageWithBorderValues(ArrayList<Integer> borderValues, ArrayList<Integer> rotateValues) {
        // called from AnalysisDelegate onPostExecute, passes the result to the callback
        if(callback != null){
            // The image name is read from the global field that the delegate sets just before this
            // call, and isToSave is always passed as true.
            callback.onResult(XIPSGlobalVariables.imageName, XIPSGlobalVariables.imageCleanType, true, imgScale, borderValues, rotateValues);
        }else{
            Log.e(TAG, "NULL callback");
        }
    }



    private class AnalysisDelegate implements AsyncTaskDelegate<File, Integer, Bounds> {
        private final File file;
        private final float scale;

        AnalysisDelegate(File file, float scale) {
            this.file = file;
            this.scale = scale;
        }

        public void onPostExecute(Bounds result) {
            Log.i(TAG,"post execute of analysis delegate");
            if (result != null) {
                String text = "Corners: " +
                        result.getULPoint().x + "," + result.getULPoint().y + "|" +
                        result.getURPoint().x + "," + result.getURPoint().y + "|" +
                        result.getLLPoint().x + "," + result.getLLPoint().y + "|" +
                        result.getLRPoint().x + "," + result.getLRPoint().y + " " +
                        "Size: " + result.getWidth() + "x" + result.getHeight();

               Log.i(TAG,"text "+text);
                // x coordinates first, then y coordinates
                ArrayList<Integer> borderValues = new ArrayList<Integer>();
                // Corner order within each half is LL, UL, UR, LR; for example UL (10,20), UR
                // (90,25), LL (12,110), LR (95,115) give [12,10,90,95,110,20,25,115].
                borderValues.add(result.getLLPoint().x);
                borderValues.add(result.getULPoint().x);
                borderValues.add(result.getURPoint().x);
                borderValues.add(result.getLRPoint().x);
                borderValues.add(result.getLLPoint().y);
                borderValues.add(result.getULPoint().y);
                borderValues.add(result.getURPoint().y);
                borderValues.add(result.getLRPoint().y);
                XIPSGlobalVariables.imageBorderWidth = result.getWidth();
                XIPSGlobalVariables.imageBorderHeight = result.getHeight();
                Log.i(TAG,"result in draw values  "+result.getWidth()+","+result.getHeight());

                //call show Image with the border values
                XIPSGlobalVariables.imageName = file.getAbsolutePath();
                // Restores the scale captured for this file, since the static field may have been
                // changed by a newer call.
                imgScale = scale;
                showImageWithBorderValues(borderValues, null);
            } else {
                // A null result means analysis failed: the whole image is offered as the page, so
                // the caller still hears back and the user can set the corners by hand.
                Log.e("Clean", "Error doing analysis on image file");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int rotation = Util.getCameraPhotoOrientation(file.getAbsolutePath());
                boolean turned = rotation == 90 || rotation == 270;
                // Width and height are swapped for 90 or 270 degrees, so a stored 4000x3000 image
                // rotated by 90 gives w=3000 and h=4000; Math.max keeps a failed decode from
                // giving negative sizes.
                int w = Math.max(turned ? options.outHeight : options.outWidth, 0);
                int h = Math.max(turned ? options.outWidth : options.outHeight, 0);
                XIPSGlobalVariables.imageBorderWidth = w;
                XIPSGlobalVariables.imageBorderHeight = h;
                XIPSGlobalVariables.imageName = file.getAbsolutePath();
                imgScale = scale;
                // In the same LL, UL, UR, LR order, this gives LL (0,h), UL (0,0), UR (w,0), LR
                // (w,h), a border covering the whole image.
                showImageWithBorderValues(new ArrayList<Integer>(Arrays.asList(0, 0, w, w, h, 0, 0, h)), null);
            }
        }

        public void onPreExecute() {
            Log.i(TAG,"text start border detection");
        }

        /**
         * A cancelled analysis produces no callback at all.
         */
        public void onCancelled(Bounds result) {}
        public void onProgressUpdate(Integer... values) {}

    }
}
