/*
 * Hosts the scanner screen and returns the first accepted QR value to the caller as a RESULT_OK
 * extra under CameraManager.QR_CODE. A CameraManager is created on every resume and closed on
 * every pause, and a full wake lock is held over the same span. The main-thread Handler created
 * here is shared by CameraManager and PreviewCallback for the delayed rescans.
 */
package com.cymelia.xeroxmobilelink.qrcodemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.IOException;

public class QRcodeScannerActivity extends Activity
{

	private CameraManager mCameraManager=null;

	private ViewfinderView mViewfinderView = null;

	private Handler mHandler=null;
    
	private TextView mScanText;
	
	private SurfaceView surfaceView;
	private PowerManager.WakeLock wakeLock;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_scanner);

		mHandler=new Handler();
		mViewfinderView=(ViewfinderView)findViewById(R.id.qrfinder_view);
		mScanText= (TextView)findViewById(R.id.scanText);
		surfaceView=(SurfaceView)findViewById(R.id.preview_view);
		

        
        PowerManager pmd =   (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Created once here but acquired in onResume and released in onPause, so the screen stays
        // on only while the scanner is visible.
        wakeLock= pmd.newWakeLock(PowerManager.FULL_WAKE_LOCK,"SCANNING_WAKE_LOCK");
	}
	
	@Override
	public void onResume()
	{

		super.onResume();
		wakeLock.acquire();
		try {
			// A new manager is needed each time because onPause releases the camera. If opening
			// fails the activity finishes, with RESULT_CANCELED set only for IOException.
			mCameraManager=new CameraManager(this, surfaceView);
		} catch (IOException e) {
			
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
		}
		catch (Exception e) {
			finish();
		}
		
		mViewfinderView.setCameraManager(mCameraManager);
	}
	
	@Override
	public void onPause()
	{
		wakeLock.release();
		if(mCameraManager != null){
			mCameraManager.closeCamera();

		}
		
		super.onPause();
	}


	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	public Handler getHandler() {
		return mHandler;
	}
	
	private void updateScanResult(String text) {
		
			mScanText.setText(String.format(getResources().getString(R.string.qr_code),   text));
	}
	
	/**
	 * Shows the scan result on the UI and returns it to the caller
	 */
	public void updateUIAndSendResponse(String text) {
		
		updateScanResult(text);
		sendResponse(text);
	}

	/**
	 * Sets the scan result as the activity result for onActivityResult and finishes
	 */
	private void sendResponse(String text) {

		
		Intent intent = new Intent();
		intent.putExtra(CameraManager.QR_CODE, text);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
