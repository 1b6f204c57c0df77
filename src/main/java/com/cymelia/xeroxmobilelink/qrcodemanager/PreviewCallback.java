/*
 * Decodes QR codes from single camera preview frames with ZBar and decides whether to finish or
 * keep scanning. Each frame is read as a grayscale image cropped to CameraManager's preview
 * framing rectangle. A decoded value is reduced by Utils.parseQrCode and handed to the activity
 * with a vibration, unless Utils.isMarketingURL accepts it as a web address with a path. Every
 * other outcome posts PreviewFrameRunnable one second later to request the next frame.
 */
package com.cymelia.xeroxmobilelink.qrcodemanager;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Vibrator;

import java.util.regex.Pattern;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class PreviewCallback implements Camera.PreviewCallback
{

	private ImageScanner     mScanner;
	
	private QRcodeScannerActivity mActivity;

	private CameraManager.PreviewFrameRunnable mPreviewRunnable;

	private Vibrator           vibrator;

	private final long         VIBRATE_DURATION    = 200L; 

	private final long         SCAN_DELAY_MS       = 1000L;

	private final String TAG =  PreviewCallback.class.getSimpleName();
	
	private static final String IPADDRESS_PATTERN =
			"^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

	static String http_patternString=".*http://.*";
	static String https_patternString=".*https://.*";
	
	private static final String ipv6Pattern = "([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}";

	static Pattern patternhttp = Pattern.compile(http_patternString);  
	static Pattern patternhttps = Pattern.compile(https_patternString);  
	
	public PreviewCallback(QRcodeScannerActivity context,CameraManager.PreviewFrameRunnable runnable) 
	{
		mScanner = new ImageScanner();
		// disable all symbologies, then enable QR codes only
		mScanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
		mScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
		mActivity=context;
		mPreviewRunnable=runnable;
		vibrator = (Vibrator) mActivity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{

		Point size=mActivity.getCameraManager().getCameraResolution();
		// Y800 is ZBar's 8-bit luminance format. The first width×height bytes of the default NV21
		// preview buffer are that plane, so the raw data can be passed as is.
		Image barcode = new Image(size.x,size.y, "Y800");
		barcode.setData(data);
		Rect rect = mActivity.getCameraManager().getFramingRectInPreview();
		barcode.setCrop(rect.left,rect.top,rect.width(),rect.height());
		int result = mScanner.scanImage(barcode);
		
		if(result !=0)
		{
			SymbolSet symset = mScanner.getResults();
			
			for (Symbol sym : symset) 
			{

				// Yields the value of an ipv4, ipv6, mac or fqdn entry in a semicolon-separated
				// key=value payload, otherwise the trimmed text.
				String text=Utils.parseQrCode(sym.getData());
				if(text !=null)
				{
					
					
					if(Utils.isMarketingURL(text) == true)
					{
						// Removing before posting leaves only one pending rescan even when several
						// rejected symbols are in the same frame.
						mActivity.getHandler().removeCallbacks(mPreviewRunnable);
						mActivity.getHandler().postDelayed(mPreviewRunnable,SCAN_DELAY_MS);
					} 
					else
					{
						
						mActivity.getHandler().removeCallbacks(mPreviewRunnable);
						vibrator.vibrate(VIBRATE_DURATION);
						mActivity.updateUIAndSendResponse(text);
					    // Stops after the first accepted symbol, since the activity finishes with
					    // that result.
					    break;
					}
				}
			}

		}
		else
		{
			mActivity.getHandler().postDelayed(mPreviewRunnable,SCAN_DELAY_MS);

		}
		
	}

}
