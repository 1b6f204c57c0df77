package com.cymelia.xeroxmobilelink.qrcodemanager;

import android.util.Log;

import java.io.IOException;
import java.net.URL;

/**
 * This class contains all the utility functions
 */
public class Utils {
	
	private static String TAG = "QRCodeManager_Utils";
    
	/**
	 * Checks if a string is a web address with a path
	 * @param stringURL to be checked
	 * @return true if the web-address has a path longer than "/".
	 */
	public static boolean isMarketingURL(String stringURL) {
		if(stringURL==null || stringURL.length()<=0)
			return false;

		stringURL = makeURL(stringURL);

		try {
			URL url = new URL(stringURL);
			if (url.getPath()!=null && url.getPath().length()>1) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			Log.i(TAG, e.getMessage(), e.getCause());
		}

		return false;
	}
	
	public static String parseQrCode(String qrcode)
	{
		String text = qrcode.trim();
		String[] choices = text.split(";");
		for (int i = 0; i < choices.length; i++) {
			String[] pair = choices[i].split("=");
			if (pair.length != 2) {
				continue;
			}
			String key = pair[0];
			String value = pair[1];
			if(key.equals("ipv4") && value.length()!=0){
				return value;
			}
			if(key.equals("ipv6") && value.length()!=0){
				return value;
			}
			if(key.equals("mac") && value.length()!= 0){
				return value;
			}
			if(key.equals("fqdn") && value.length()!=0){
				return value;
			}
		}

		return text;
	}
    
   private static String makeURL(final String p_sURL)
    {

        String h_sURL = null;

        if (p_sURL == null)
        {
            h_sURL = null;
        }
        else if (p_sURL.startsWith("https://") || p_sURL.startsWith("http://"))
        {
            h_sURL = p_sURL;
        }
        else    // https:// 또는 http://로 시작하지 않으면 http:// 붙임
        {
            h_sURL = "http://" + p_sURL;
        }

        return h_sURL;
    }

	 
}
