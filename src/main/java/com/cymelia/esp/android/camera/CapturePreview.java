/*
 * Turns camera preview frames into automatic document snapshots. The surface callbacks open, size
 * and release the camera, and they build a motion engine that scores every second preview frame.
 * onPreviewFrame runs a small state machine: it waits for the image to hold still, then
 * autofocuses and takes a picture. After the picture it waits for a large motion (a page turn)
 * before it can arm the next snapshot. A single preview buffer passes back and forth between the
 * camera and savedBuffer, and onAutoFocus, onPictureTaken and startPreview carry the capture
 * through to the restarted preview.
 */
package com.cymelia.esp.android.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cymelia.i2s.Engine;
import com.cymelia.i2s.EngineException;
import com.cymelia.i2s.Module;
import com.cymelia.i2s.ModuleLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the preview surface and receives every camera callback itself, so all capture state
 * lives in this one object and callers only start, stop or force captures and listen through the
 * two callbacks passed to the constructor.
 */
@SuppressLint("ViewConstructor") public class CapturePreview extends SurfaceView implements SurfaceHolder.Callback, PreviewCallback, PictureCallback, ShutterCallback, AutoFocusCallback{
    private static final String LOG_TAG = CapturePreview.class.getCanonicalName();
    private static final double MOTION_THRESHOLD=20; // bigger signals a page turn
    /**
     * Not final, so other code can retune it at run time; onPreviewFrame reads it on every
     * processed frame.
     */
    public static int STABLE_COUNT=9; // frames stable for page snap
    public static double STABLE_THRESHOLD=6; // motion index for page stability
    private static final int SETTLING_COUNT = 8; // 8 frames before next snapshot armable
    /**
     * Aspect-ratio tolerance used by getOptimalPreviewSize: 1280x800 (1.6) against a 16:9 target
     * (1.778) differs by 0.178 and is rejected.
     */
    private static final double eps = .17;
    
    private boolean capturedFrame = false;
    long startTime = 0;
    boolean runTracker = true;
    
    private Camera camera;
    private Context mContext;
    
    private SurfaceHolder surfaceHolder;
    
    /**
     * Counts every preview callback; only even values run the motion engine, so analysis sees half
     * the frames.
     */
    private int frame;
    
    private CaptureCallback captureCallback;
    private PictureCallback stillCallback;
    
    private int stableCount; // to trigger snapshot
    private int activeCount; // to trigger hysteresis
    private boolean pageTurned;
    /**
     * Holds the one preview buffer whenever the camera does not own it: after sizing, and between
     * a snapshot trigger and the preview restart.
     */
    private byte[] savedBuffer;
    /**
     * Output array for the motion engine; only index 0, the motion index, is read here, and it is
     * zeroed during the settling countdown.
     */
    private double[] results;
    private ModuleLoader loader;
    private Engine motionEngine;
    
    /**
     * processingCount and processingTime gather engine timing for the frame-rate log that is
     * printed every 20 runs.
     */
    private int processingCount;
    private long processingTime;
    
    /**
     * These three flags are set by the public start/stop/force methods and read inside camera
     * callbacks.
     */
    private volatile boolean captureRunning;
    private volatile boolean captureCycle;
    private volatile boolean forceCapture;
    /**
     * Set when a picture arrives after stopCapture, so the next startCapture or startSingleCapture
     * knows to restart the preview.
     */
    private boolean previewStopped;
    
    public CapturePreview(Context context, PictureCallback stillCallback, CaptureCallback captureCallback){
        super(context);
        mContext = context;
        loader = new ModuleLoader();
        motionEngine=null;
        this.stillCallback = stillCallback;
        this.captureCallback = captureCallback;
        results = new double[12];
        captureRunning = false;
        
        //get the holder and set this class as callback to get notified
        surfaceHolder = getHolder();;
        surfaceHolder.addCallback(this);
        
        // get camera
        try{
            // If the camera cannot be opened, the exception is swallowed and camera stays null;
            // surfaceCreated then returns early, and surfaceChanged fails inside its own
            // catch-all.
            camera = Camera.open();
            
        } catch (final RuntimeException ex) {
        }
        setCamera(camera);
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder){
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);    
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frames are delivered only into buffers queued with addCallbackBuffer, which startPreview
        // supplies once the surface is sized.
        camera.setPreviewCallbackWithBuffer(this);
    }

    /**
     * 
     * This is called immediately before a surface is being destroyed. After returning from this call, you should no 
     * longer try to access this surface. If you have a rendering thread that directly accesses the surface, you must ensure
     * that thread is no longer touching the Surface before returning from this function. 
     * 
     * {@inheritDoc}
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview before releasing the camera and drops this view as a holder callback,
        // so no later surface events reach a released camera.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            
            surfaceHolder.removeCallback(this);
            camera.release();
            camera = null;
        }
        if(motionEngine!=null) {
            motionEngine.release();
            motionEngine=null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        
        
        try {
            // Sets orientation, focus, preview size and picture size, then recreates the motion
            // engine and its buffer for the new preview size, and finally starts the preview.
            Camera.Parameters params = camera.getParameters();
            // Any value other than landscape is handled as portrait.
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                params.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
                params.setRotation(90);
            }
            else{
                params.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
                params.setRotation(0);
            }
            Log.v(LOG_TAG, "surface preview w " + w + " h " + h);
            
            if(params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            
            List<Size> sizes =  params.getSupportedPreviewSizes();
            
            // A portrait surface such as 1080x1920 matches none of the landscape sizes the camera
            // lists, so the aspect-ratio search picks the preview size instead.
            if(!containsSize(sizes, w, h)) {
                Size optimalSize = getOptimalPreviewSize(sizes, w, h);
                w = optimalSize.width;
                h = optimalSize.height;
                Log.d(LOG_TAG,"optimal size: "+w+"x"+h);

            } 
            params.setPreviewSize(w, h);
            
            sizes = params.getSupportedPictureSizes();
            
            // Starts from the preview dimensions, so only a picture size with a larger pixel area
            // replaces them; with a 1280x720 preview and 3264x2448 offered, the picture size
            // becomes 3264x2448.
            int fsw=w;
            int fsh=h;
            for (Iterator<Size> iSize = sizes.iterator(); iSize.hasNext();) {
                Size itemSize = iSize.next();
                System.out.println("Supported size:: "+itemSize.width +" , " + itemSize.height);
                if(itemSize.width*itemSize.height>fsw*fsh) {
                    fsw=itemSize.width;
                    fsh=itemSize.height;
                }
            }
            params.setPictureSize(fsw, fsh);
            
            Log.d(LOG_TAG,"Preview size "+w+"x"+h);
            Log.d(LOG_TAG,"Capture size "+fsw+"x"+fsh);
            
            params.setJpegQuality(CameraApplication.JPEG_HIGH_QUALITY);
            params.setPictureFormat(ImageFormat.JPEG);
            
            params.setRotation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
            
            List<String>  foc = params.getSupportedFocusModes();
            if(foc.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if(foc.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if(foc.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)){
                params.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
            }
            
            // If the camera rejects the parameters, the exception is ignored and the preview
            // starts with the previous settings.
            try {
            camera.setParameters(params);
            } catch (final RuntimeException ex) {
            }
            
            // The old engine was built for the old preview size, so it is released before a new
            // one is made.
            if(motionEngine!=null) {
                motionEngine.release();
                motionEngine=null;
            }
                        
            // Widths are padded up to multiples of 16. For w=1000, motionWidth=1008,
            // dummyWidth=ceil(504/16)*16=512, and the buffer is 1008*h+512*h bytes, about one and
            // a half bytes per pixel.
            int motionWidth=(int) Math.ceil(((double)w)/16)*16;
            int motionHeight=h;
            int dummyWidth=(int)Math.ceil(((double)(motionWidth/2))/16)*16;
            int dummyHeight=h;
            int rawSize=motionWidth*motionHeight+dummyWidth*dummyHeight;
            savedBuffer=new byte[rawSize];
            
            Module module = loader.getModule("xengopencv!CalcPageMotion");
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            try {
                // The engine gets the preview width, height and padded row width, which must agree
                // with the buffer size computed above.
                parameters.put("input", new Integer[]{w, h, motionWidth});
                motionEngine = module.createEngine(parameters);
            } catch (EngineException e) {
                e.printStackTrace();
            }
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Hands savedBuffer to the camera and clears the field, because the camera now owns the only
     * buffer; savedBuffer must be non-null when this runs.
     */
    private void startPreview() {
        camera.addCallbackBuffer(savedBuffer);
        savedBuffer=null;
        previewStopped=false;
        camera.startPreview();
    }
    
    
    /**
     * Arms automatic capture. pageTurned=true makes it wait for a still page first, and
     * stableCount=-1 means the first still frame only brings the count to 0, without the stable
     * callback.
     */
    public void startCapture() {
        stableCount=-1;
        activeCount=0;
        forceCapture = false;
        pageTurned = true;
        captureRunning = true;
        if(previewStopped && camera!=null) {
            startPreview();
        }
        captureCycle=false;
        processingCount=0;
        processingTime=0;
    }
    
    /**
     * Arms one immediate snapshot: forceCapture fires on the next processed frame, and
     * pageTurned=false then makes later snapshots wait for a page turn.
     */
    public void startSingleCapture() {
        System.out.println("start single capture");
        stableCount=-1;
        activeCount=0;
        captureRunning = true;
        if(previewStopped && camera!=null) {
            startPreview();
        }
        processingCount=0;
        processingTime=0;
        forceCapture = true;
        pageTurned = false;
        captureCycle = false;
    }
    
    public boolean isCaptureRunning() {
        return captureRunning;
    }
    
    public void stopCapture() {
        captureRunning = false;
    }
    
    /**
     * Setting pageTurned as well means that, if the flag is consumed in the stability branch, the
     * capture still goes through that branch.
     */
    public void forceCapture() {
        forceCapture = true;
        pageTurned = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs only while capture is on, on even frames, and once an engine exists; other frames
        // skip analysis but still have their buffer returned below.
        if(captureRunning && frame%2==0 && data != null && motionEngine != null) {
            motionEngine.setInput(0, data);
            motionEngine.setOutput(0, results);
            try {
                long start=System.currentTimeMillis();
                motionEngine.execute();
                processingTime+=System.currentTimeMillis()-start;
                processingCount++;
            } catch (EngineException e) {
                e.printStackTrace();
            }
            Log.d(LOG_TAG, "Motion results "+results[0]);
            
            // force capture
            if (forceCapture ) {
                pageTurned=false;
                forceCapture = false;
                stableCount=-1;
                activeCount=120;
                captureCycle=true;
                this.camera.autoFocus(this);
                // Keeping the buffer and nulling data stops it being queued again, so no frames
                // arrive until onPictureTaken restarts the preview.
                savedBuffer = data;
                data=null;
            }
            
            // while counting down after a snapshot, motion is ignored
            if(activeCount!=0) {
                // Zeroing the motion index hides the camera's own disturbance from the page-turn
                // test. onPictureTaken replaces the initial 120 with SETTLING_COUNT, so
                // onCaptureNext fires 8 processed frames after the preview restarts.
                results[0]=0;
                activeCount--;
                if(activeCount==0) {
                    if(captureCallback!=null) captureCallback.onCaptureNext();
                }
            }
            
            // While waiting for stability, a score below STABLE_THRESHOLD extends the still run
            // and a higher score resets it. From stableCount 0, onCaptureStable fires on the first
            // still frame, and the snapshot triggers when the count reaches STABLE_COUNT, 9 by
            // default.
            if(pageTurned) {
                
                if(results[0] < STABLE_THRESHOLD){ // stable
                    if(stableCount==0) {
                        startTime = System.currentTimeMillis();
                        Log.d(LOG_TAG, "start time changed 1 " );
                        Log.d(LOG_TAG, "Page stable");
                        if(captureCallback!=null) captureCallback.onCaptureStable(data);
                    }
                    stableCount++;
                } else { 
                    // onCaptureShaking fires only when a still run (or the initial -1) is broken,
                    // not on every shaky frame.
                    if(stableCount!=0) {
                        Log.d(LOG_TAG, "Page shaking");
                        startTime = System.currentTimeMillis();
                        Log.d(LOG_TAG, "start time changed 2 " );
                        if(captureCallback!=null) captureCallback.onCaptureShaking();
                    }
                    stableCount=0;
                }
                if(stableCount>=STABLE_COUNT || forceCapture) {
                    pageTurned=false;
                    forceCapture = false;
                    stableCount=-1;
                    activeCount=120;
                    Log.d(LOG_TAG, "Page capturing");
                    if(captureCallback!=null) captureCallback.onCaptureTaking();
                    captureCycle=true;
                    // The picture is not taken here: onAutoFocus sees captureCycle and calls
                    // takePicture once focusing ends.
                    this.camera.autoFocus(this);
                    savedBuffer = data;
                    data=null;
                }
            } else {
                // After a snapshot, a new cycle begins only when the motion index exceeds
                // MOTION_THRESHOLD (20), well above the stability limit of 6.
                if(results[0]>MOTION_THRESHOLD) {
                    Log.d(LOG_TAG, "Page turn detected");
                    pageTurned=true;
                    if(captureCallback!=null) captureCallback.onCaptureIdle();
                }
            }
        }
        frame++;
        // With one buffer in circulation, not returning it here halts frame delivery, which is
        // exactly what a snapshot trigger relies on.
        if (data!= null) {
            this.camera.addCallbackBuffer(data);
        }
        
        if (processingCount>=20) {
            // Average milliseconds per engine run are turned into runs per second: 20 runs taking
            // 1000 ms give 50 ms each and log 20.0.
            Log.d(LOG_TAG,"Framerate "+1.0/(processingTime/processingCount/1000.0));
            processingTime=0;
            processingCount=0;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if(stillCallback!=null) {
            stillCallback.onPictureTaken(data, camera);
        }           
        if(captureRunning) {
            // takePicture stops the preview, so it is restarted here with the kept buffer. After
            // stopCapture it is not restarted until the next startCapture, and the buffer stays in savedBuffer.
            activeCount=SETTLING_COUNT;
            startTime=  System.currentTimeMillis();
            Log.d(LOG_TAG, "start time changed 3" );
            startPreview();
        } else {
            // The buffer stays in savedBuffer so startCapture or startSingleCapture can restart
            // the preview with it.
            previewStopped = true;
        }
    }
    
    @Override
    public void onShutter() {
        if(captureCallback!=null) captureCallback.onCaptureShutter();
    }
    
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Only an autofocus started by a snapshot trigger leads to a picture, and it does so
        // whether or not focusing succeeded; clearing the flag first stops a second callback from
        // taking two pictures.
        if(captureCycle) {
            captureCycle=false;
            // This view gets the shutter and JPEG callbacks; no raw callback is requested.
            this.camera.takePicture(this, null, this);
        }
        
    }

    /**
     * Exact match on both dimensions, so 720x1280 does not match a listed 1280x720.
     */
    public static boolean containsSize(List<Size> list, int width, int height) {
        
        for (Iterator<Size> sizes = list.iterator(); sizes.hasNext();) {
            Size size = sizes.next();
            if(size.width==width && size.height==height) {
                return true;
            }           
        }
        return false;
    }
    
    /**
     * 
     * Chooses the largest preview size whose aspect ratio is close to that
     * of the given screen size.
     * 
     * @param sizes from Camera.Parameters.getSupportedPreviewSizes()
     * @param w Screen width in pixels
     * @param h Screen height in pixels
     * 
     * @return Optimal Camera.Size
     * 
     */
     
    public static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {

        // Dividing the longer side by the shorter makes the target the same for portrait and
        // landscape surfaces: 1080x1920 gives 1.778.
        double targetRatio = (double) Math.max(w, h) / Math.min(w, h);

        Size optimalSize = null;
        
        for(Iterator<Size> itemSize = sizes.iterator(); itemSize.hasNext();) {
            Size szBuff = itemSize.next();

            double ratio = (double) szBuff.width / szBuff.height;
            
            Log.d(LOG_TAG,"Preview size supported : " + szBuff.width + " , " + szBuff.height);
            // Among sizes within eps of the target, a candidate replaces the current choice only
            // if it is larger in both width and height.
            if (Math.abs(targetRatio - ratio) < eps) {
                if (optimalSize==null || (optimalSize.height < szBuff.height) && (optimalSize.width < szBuff.width))
                    optimalSize = szBuff;
                System.out.println("The current size  is: "+szBuff.width+ " , " +szBuff.height );
                System.out.println("The optimal size  is: "+optimalSize.width+ " , " +optimalSize.height);
            }
        }

        // No size matches the aspect ratio: fall back to the last supported size
        if (optimalSize == null) {

              // Each pass assigns optimalSize whatever the comparison gives, so the loop ends
              // holding the list's last element.
              for (Iterator<Size> itemSize = sizes.iterator(); itemSize.hasNext();){
                Size szBuff = itemSize.next();
                if((optimalSize != null) && (optimalSize.height > szBuff.height));
                optimalSize = szBuff;
              }
        }
        
        // Returns null only when the supported list is empty.
        return optimalSize;
    }
}
