package com.cymelia.esp.android.camera.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cymelia.esp.android.camera.CameraApplication;
import com.cymelia.esp.android.camera.CaptureCallback;
import com.cymelia.xeroxmobilelink.activities.CameraSource;
import com.cymelia.i2s.Engine;
import com.cymelia.i2s.EngineException;
import com.cymelia.i2s.Module;
import com.cymelia.i2s.ModuleLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A basic Camera preview class
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback ,android.hardware.Camera.AutoFocusCallback {
      private Context mContext;
      private SurfaceHolder mHolder;
      private android.hardware.Camera mCamera;      
      
      private static final String LOG_TAG = CameraPreview.class.getName();
      
      private static final int SETTLING_COUNT = 8;

      public static int STABLE_COUNT = 9;
      public static double STABLE_THRESHOLD = 6.0;
      private static final double MOTION_THRESHOLD = 20.0;

      private SurfaceHolder surfaceHolder;
      private byte[] savedBuffer;
      private android.hardware.Camera.PictureCallback stillCallback;
      private CaptureCallback captureCallback; 

      private int frame;
      private int processingCount;
      private int stableCount;
      private int activeCount;


      private ModuleLoader loader;
      private Engine motionEngine;

      private double results[];

      private long processingTime;

      private volatile boolean captureRunning;


      private boolean capturedFrame = false;

      long startTime = 0;
      
      boolean runTracker = true; 
      
      private static final double eps = 0.17;
      
      private volatile boolean forceCapture;
      private volatile boolean captureCycle;
      
      private boolean pageTurned; 
  

      /**
       * Constructor
       * @param context Context
       * @param camera camera to preview
       */
      public CameraPreview(final Context context, final android.hardware.Camera camera) {
            super(context);
            mCamera = camera;

            mHolder = getHolder();
            mHolder.addCallback(this);


            this.loader=new ModuleLoader();

            // deprecated setting, but required on Android versions prior to 3.0
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      }

      @Override
      public void onAutoFocus(final boolean success, final android.hardware.Camera camera) {
            final boolean forceCapt = this.captureCycle;
      }
      
      /**
       * Called when created 
       *  @param holder Surface holder
       */
      @Override
      public void surfaceCreated(final SurfaceHolder holder) {
            // The Surface has been created, now tell the camera where to draw the preview.
            try {
                  // With no camera set, the surface is created without starting a preview.
                  if (mCamera != null) {
                        mCamera.setPreviewDisplay(holder);
                        mCamera.startPreview();
                  }
            } catch (IOException e) {
                Log.d("View", "Error setting camera preview: " + e.getMessage());
            }
      }

      @Override
      public void surfaceDestroyed(final SurfaceHolder holder) {
            // Take care of releasing the Camera preview in your activity.
            // The motion engine is rebuilt in surfaceChanged when the surface returns.
            try {
                if( motionEngine != null ) {
                    motionEngine.release();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            motionEngine = null;
      }
      
      
      public void refreshCamera(final android.hardware.Camera camera) {
          // Does nothing until the preview surface exists.
          if (mHolder.getSurface() == null){
            //preview surface does not exist
            return;
          }

          // stop preview before making changes
          try {
              // Stopping throws when no preview is running. That case is ignored so the restart
              // below still happens.
              mCamera.stopPreview();
          } catch (Exception e){
            // ignore: tried to stop a non-existent preview
          }
          // start preview with the new camera
          setCamera(camera);
          try {
              // mCamera now refers to the camera passed in.
              mCamera.setPreviewDisplay(mHolder);
              mCamera.startPreview();

          } catch (Exception e){
              Log.d("View", "Error starting camera preview: " + e.getMessage());
          }
        }

  

      /**
       * Called when the surface is changed
       * @param holder Surface Holder
       * @param format format of surface
       * @param w width of surface
       * @param h height of surface
       */

      

      @Override
      public void surfaceChanged(final SurfaceHolder holder, final int format, int w, int h) {
            final android.hardware.Camera.Parameters parameters;
            try {
            // All configuration shares one try. Any failure prints the stack trace and skips the
            // remaining steps, and the preview is still restarted below.
            parameters = mCamera.getParameters();


            final Configuration config = getResources().getConfiguration();

            // Any orientation other than landscape is treated as portrait, with the display turned
            // 90 degrees.
            if (Configuration.ORIENTATION_LANDSCAPE != config.orientation ){
                parameters.set("orientation", "portrait");
                mCamera.setDisplayOrientation(90);
                parameters.setRotation(90);

            }else{
                  parameters.set("orientation", "landscape");
                  mCamera.setDisplayOrientation(0);
                  parameters.setRotation(0);
            }

            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            
            
            Log.v(LOG_TAG, "surface preview w "+w+" h "+h);
            // The raw surface size is recorded before w and h may be replaced by a supported
            // preview size below.
            CameraSource.surfaceHeight = h;
            CameraSource.surfaceWidth = w;

             final List<String> fmodes = parameters.getSupportedFocusModes();

             // Focus is set only in multimode. The preference is continuous picture, then
             // continuous video, then auto.
             if (CameraSource.multimode) {
                 if (fmodes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                       parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                 } else if (fmodes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                       parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                 } else {
                       parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
                 }
            }

            final List<android.hardware.Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();           
   
            //If it does not contain our  size then we need to find one that fits best.
            if (!containsSize(supportedSizes, w, h)) {
                final android.hardware.Camera.Size result = getOptimalPreviewSize(supportedSizes, w, h);
                w = result.width;
                h = result.height;

                Log.d(LOG_TAG, "optimal size: " + w + "x" + h);
            }
            parameters.setPreviewSize(w, h);

            final List<android.hardware.Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
            // Let's just pick the largest picture size
            int picWidth = w;
            int picHeight = h;
            for( final android.hardware.Camera.Size size : pictureSizeList ) {
                System.out.println("Supported size:: "+size.width+" , "+size.height);
                final int area  = size.width * size.height;
                final int bestArea = picWidth * picHeight;
                if( area > bestArea ) {
                    picWidth = size.width;
                    picHeight = size.height;
                }
            }
            parameters.setPictureSize(picWidth, picHeight);

            Log.d(LOG_TAG, "Preview size " + w + "x" + h);
            Log.d(LOG_TAG, "Capture size " + picWidth + "x" + picHeight);

            parameters.setJpegQuality(CameraApplication.JPEG_HIGH_QUALITY);
            parameters.setPictureFormat(ImageFormat.JPEG);
            // This sets rotation to match the orientation branch above.
            parameters.setRotation(Configuration.ORIENTATION_LANDSCAPE != config.orientation ? 90 : 0);

            parameters.setFlashMode(CameraSource.flashMode);

            // Now that everything is set, let's tell the camera system the
            // new camera and setting parameters....


            mCamera.setParameters(parameters);
            // The old engine is released before one is built for the new size.
            if( motionEngine != null ) {
                motionEngine.release();
                motionEngine = null;
            }

            // Allocate buffer for frames
           
         final int pitch = (int)Math.ceil(w / 16.0) * 16;
         // Pitch is the width rounded up to a multiple of 16. Pitch/2 uses integer division and is
         // also rounded to 16. For w=1000: pitch=1008, 504 rounds to 512, so the buffer is 1008*h
         // + 512*h bytes.
         this.savedBuffer = new byte[pitch * h + (int) Math 
                             .ceil(pitch / 2 / 16.0) * 16 * h]; 

        

            final Module calcPageMotion = this.loader
                        .getModule("xengopencv!CalcPageMotion");
            final Map<String, Object> param = new HashMap<String, Object>();
            try {
                // input size is passed explicitly as width, height and pitch
                param.put("input", new Integer[] { w, h, pitch });
                // On failure motionEngine stays null and the preview continues without it.
                this.motionEngine = calcPageMotion.createEngine(param);
            } catch (final EngineException e) {
                e.printStackTrace();
            }

            refreshCamera(mCamera);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also runs when configuration threw, so the preview restarts with whatever parameters
        // were applied.
        refreshCamera(mCamera);


      }

      /**
       * Does not restart the preview; refreshCamera does that.
       */
      public void setCamera(final android.hardware.Camera camera) {
            //method to set a camera instance
            mCamera = camera;
      }


      /**
       * Look through given list for a particular size
       */

      public static boolean containsSize(final List<android.hardware.Camera.Size> sizes, final int w, final int h) {
            // Width and height must match exactly and in order, so 720x1280 does not match
            // 1280x720.
            for (final android.hardware.Camera.Size size : sizes) {
                  if (size.width == w && size.height == h) {
                        return true;
                  }
            }
            return false;
      }


      /**
       * Finds the largest preview size whose aspect ratio is close to the surface's.
       */
      public static android.hardware.Camera.Size getOptimalPreviewSize(final List<android.hardware.Camera.Size> sizes, final int w, final int h) {
            // For a 1920x1080 surface the target is 1.778. 1280x720 (1.778) matches, while 640x480
            // (1.333, off by 0.444) does not.
            final double ASPECT_TOLERANCE = eps;  // tolerance of the difference of two ratios
            final double targetRatio = (double) Math.max(w, h) / Math.min(w, h); // ratio of surface view

            android.hardware.Camera.Size optimalSize = null;

            // Try to find the largest size matching the aspect ratio
            for (final android.hardware.Camera.Size size : sizes) {
                  final double ratio = (double) size.width / size.height;  // ratio of supported preview size
                  Log.d(LOG_TAG, "Preview size supported : "+size.width+" , "+size.height);
                  if (Math.abs(targetRatio - ratio) < ASPECT_TOLERANCE) {
                        // A matching size replaces the current choice only if both its width and
                        // height are strictly larger.
                        if( optimalSize == null || 
                                    ((optimalSize.height < size.height) && (optimalSize.width < size.width)) ) {
                              optimalSize = size;
                        }
                        System.out.println("This is the current size  : "+size.width+" , "+size.height);                      
                        System.out.println("This is the optimal size  : "+optimalSize.width+" , "+optimalSize.height);
                  }
            }

            // Cannot find one matching the aspect ratio, ignore the requirement and prefer larger sizes
            if (optimalSize == null) {
                  // A size is skipped only when both its dimensions are strictly smaller than the
                  // current choice; otherwise it replaces it. The result therefore depends on the
                  // list order.
                  for (final android.hardware.Camera.Size size : sizes) {
                        if( optimalSize == null ) {
                              optimalSize = size;
                        }else if( (optimalSize.height > size.height) &&
                                    (optimalSize.width > size.width)) {
                              continue;
                        }
                        optimalSize = size;
                  }

            }
            // Null only when the list is empty.
            return optimalSize;
      }
     


}
