package com.cymelia.esp.android.camera.ui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

//Selects, among the configurations matching an 8-bit RGBA specification,
//the one with the smallest non-zero stencil size; falls back to the first match.


class CameraEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

    public CameraEGLConfigChooser() {

	mConfigSpec = new int[] { 
		EGL10.EGL_RED_SIZE,COLOR_BITS,
		EGL10.EGL_GREEN_SIZE, COLOR_BITS, 
		EGL10.EGL_BLUE_SIZE,COLOR_BITS,
		EGL10.EGL_ALPHA_SIZE, COLOR_BITS,
		EGL10.EGL_NONE
		};
    }

    public int getStencilBits() {
	return mStencilBits;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

	//Get the number of available configurations for this display
	
	int[] num_config = new int[1];
	// This call passes a null array and size 0 only to learn how many configs match. The count
	// lands in num_config[0].
	if (!egl.eglChooseConfig(display, mConfigSpec, null, 0, num_config)) {
	    throw new RuntimeException("eglChooseConfig failed");
	}

	int numConfigs = num_config[0];

	// A zero count would leave configs empty, and configs[0] in the fallback would then fail.
	if (numConfigs <= 0) {
	    throw new RuntimeException("No configs match configSpec");
	}

	//Get all the available configurations after applying the configration specification
	//i.e request an array of configuration where each config fully matches the configuration specification
	EGLConfig[] configs = new EGLConfig[numConfigs];

	if (!egl.eglChooseConfig(display, mConfigSpec, configs, configs.length,
		num_config)) {
	    throw new RuntimeException();
	}

	return chooseConfig(egl, display, configs);
    }

    private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
	    EGLConfig[] configs) {

	// Any non-zero stencil size beats MAX_VALUE. Configs without a stencil buffer are never picked
	// by this loop.
	int minStencil = Integer.MAX_VALUE;
	EGLConfig bestConfig = null;
	int[] value = new int[1];


	for (EGLConfig config : configs) {

	    //return the value for a specified attribute of the config
	    if (!egl.eglGetConfigAttrib(display, config,
		    EGL10.EGL_STENCIL_SIZE, value)) {
		throw new RuntimeException("eglGetConfigAttrib error: "
			+ egl.eglGetError());
	    }
	    int stencil = value[0];

	    if (stencil != 0) {
		if (stencil < minStencil) {
		    minStencil = stencil;
		    bestConfig = config;
		}
	    }
	}
	// Reaching here means every match had stencil size 0, so the first match is used and
	// mStencilBits becomes 0.
	if (bestConfig == null) {
	    bestConfig = configs[0];
	}

	egl.eglGetConfigAttrib(display, bestConfig, EGL10.EGL_STENCIL_SIZE,
		value);
	// getStencilBits returns 0 until chooseConfig has run.
	mStencilBits = value[0];
	return bestConfig;
    }

    // configuration specification for the requested config
    private int[] mConfigSpec;

    // stencil value in bits
    private int mStencilBits;

    // define values for each of the config attribute
    private static final int COLOR_BITS = 8;
}
