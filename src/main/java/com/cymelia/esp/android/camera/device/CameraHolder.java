package com.cymelia.esp.android.camera.device;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cymelia.esp.android.camera.CameraHardwareException;
import com.cymelia.esp.android.camera.Util;

/**
 * Process-wide holder of a single camera device. It counts users and can hold off the real release
 * for a keep period.
 */
public abstract class CameraHolder {
    private static CameraHolder sHolder;

    protected static final String TAG = "CameraHolder";

    /**
     * Synchronized so that concurrent first calls still share one GingerbreadCameraHolder.
     */
    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new GingerbreadCameraHolder();
        }
        return sHolder;
    }

    // Message that releases the camera once the keep time has passed.
    protected static final int RELEASE_CAMERA = 1;

    protected long mKeepBeforeTime = 0; // Keep the Camera before this time.
    protected int mUsers = 0; // number of open() - number of release()
    protected int mCameraId = -1;    // current camera id
    protected Camera mCameraDevice;
    protected Camera.Parameters mParameters;
    
    protected int mNumberOfCameras;


    protected final Handler mHandler;

    protected class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEASE_CAMERA: {
                    // Holding the lock means the user count cannot change between the check and
                    // the release. If the camera was opened again before the message arrived, it
                    // stays open.
                    synchronized (CameraHolder.this) {
                        if (mUsers == 0) releaseCamera();
                    }
                    break;
                }
            }
        }
    }

    protected CameraHolder() {
        // Delayed release messages run on this dedicated thread, not on the caller's thread.
        HandlerThread t = new HandlerThread("CameraHolder");
        t.start();
        mHandler = new MyHandler(t.getLooper());
    }

    /**
     * Tries to open the camera device.
     *
     * @return The {@link Camera} device if no one else is using it, otherwise
     *         null.
     */
    public synchronized Camera tryOpen(int cameraId) {
        try {
            // While another user holds the camera, this returns null rather than throwing.
            return mUsers == 0 ? open(cameraId) : null;
        } catch (CameraHardwareException e) {
            // In eng build, the exception is rethrown
            if ("eng".equals(Build.TYPE)) {
                throw new RuntimeException(e);
            }
            return null;
        }
    }
    
    public abstract Camera open(int cameraId) throws CameraHardwareException;

    /**
     * Releases the camera device.
     */
    public synchronized void release() {
        // Only one user is allowed, so each release must match exactly one successful open.
        Util.Assert(mUsers == 1);
        mUsers--;
        // The preview is stopped here even when the device release below is postponed by keep().
        mCameraDevice.stopPreview();
        releaseCamera();
    }

    protected synchronized void releaseCamera() {
        Util.Assert(mUsers == 0);
        Util.Assert(mCameraDevice != null);
        long now = System.currentTimeMillis();
        // Inside the keep window, the release is retried later by a message. For example, keep()
        // at t=1000 sets the limit to 4000, so a release at t=2500 posts a message delayed by 1500
        // ms.
        if (now < mKeepBeforeTime) {
            mHandler.sendEmptyMessageDelayed(RELEASE_CAMERA,
                    mKeepBeforeTime - now);
            return;
        }
        mCameraDevice.release();
        mCameraDevice = null;
        mCameraId = -1;
    }

    /**
     * Keeps the Camera device from being released for the next three seconds.
     * See CameraHolder#releaseCamera.
     */
    public synchronized void keep() {
        // Callable whether the camera is open or closed.
        Util.Assert(mUsers == 1 || mUsers == 0);
        // Each call restarts the window at 3000 ms from now; calls do not add up.
        mKeepBeforeTime = System.currentTimeMillis() + 3000L;
    }
    
    public abstract int getFrontFacingCameraId();

    public abstract int getRearFacingCameraId();

    public abstract int getNumberOfCameras();

    public abstract boolean isFrontFacing(int id);
    
    public abstract int getCameraOrientation(int id, int rotation);
    
    public abstract double getAspectRatio();

}
