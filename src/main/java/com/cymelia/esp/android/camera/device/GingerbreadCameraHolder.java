/*
 * Hands out one camera at a time on devices with several cameras, each opened by its id. open()
 * reuses a still-open camera of the same id, releases one of another id, counts the user and
 * cancels a pending release. Facing and orientation come from a fresh CameraInfo for each query.
 * The aspect ratio comes from the parameters saved when the camera was first opened.
 */
package com.cymelia.esp.android.camera.device;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.cymelia.esp.android.camera.CameraHardwareException;
import com.cymelia.esp.android.camera.Util;

import java.io.IOException;

/**
 * The CameraHolder of devices with several cameras, each opened by its id.
 */
class GingerbreadCameraHolder extends CameraHolder {

    GingerbreadCameraHolder() {
        mNumberOfCameras = Camera.getNumberOfCameras();
    }

    @Override
    public synchronized Camera open(int cameraId) throws CameraHardwareException {
        // A second open before the first user has released the camera throws AssertionError.
        Util.Assert(mUsers == 0);
        // A camera kept open by keep() is reused when the same one is asked for again.
        if (mCameraDevice != null && mCameraId != cameraId) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
        // Failures of Camera.open and reconnect reach the caller as CameraHardwareException, and
        // mUsers is incremented only after success.
        try {
            if (mCameraDevice == null) {
                mCameraDevice = Camera.open(cameraId);
                mCameraId = cameraId;
                mParameters = mCameraDevice.getParameters();
            } else {
                mCameraDevice.reconnect();
                mCameraDevice.setParameters(mParameters);
            }
        } catch (RuntimeException | IOException e) {
            throw new CameraHardwareException(e);
        }
        mUsers++;
        // Cancels a pending RELEASE_CAMERA message so that the camera just handed out is not
        // released under its new user.
        mHandler.removeMessages(RELEASE_CAMERA);
        mKeepBeforeTime = 0;
        return mCameraDevice;
    }

    @Override
    public int getFrontFacingCameraId() {
        return findCamera(CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    public int getRearFacingCameraId() {
        return findCamera(CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public int getNumberOfCameras() {
        return mNumberOfCameras;
    }

    @Override
    public boolean isFrontFacing(int id) {
        return info(id).facing == CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Degrees to turn the preview so that it shows upright at the display's rotation (0 to 3).
     */
    @Override
    public int getCameraOrientation(int id, int rotation) {
        CameraInfo info = info(id);
        // A back camera with orientation 90 at rotation 1 gives (90 - 90 + 360) % 360 = 0. A front
        // camera with orientation 270 at rotation 0 gives 270, then (360 - 270) % 360 = 90.
        int degrees = rotation * 90;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360; // the front preview is mirrored
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public double getAspectRatio() {
        Camera.Size size = mParameters.getPreviewSize();
        return (double) size.width / size.height;
    }

    /**
     * Returns the lowest matching id, or -1 when no camera faces that way.
     */
    private int findCamera(int facing) {
        for (int i = 0; i < mNumberOfCameras; i++) {
            if (info(i).facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private static CameraInfo info(int id) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(id, info);
        return info;
    }
}
