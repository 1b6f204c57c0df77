/*
 * Application subclass that, on startup, prepares the PDFBox library and starts an orientation
 * sensor listener for the whole process. Each orientation event is stored as the last known value
 * and passed on to every registered OrientationChangeListener. It also keeps one shared location
 * state in the public fields lat, lng and locStr, filled either directly by setLocation or by
 * reverse-geocoding a Location in updateWithNewLocation. requestLocationUpdate only applies a
 * one-hour throttle to its timestamp.
 */
package com.cymelia.esp.android.camera;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.format.DateUtils;
import android.view.OrientationEventListener;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraApplication extends Application {
    private static final String TAG = "CameraApplication";
    private long mLocationLastUpdateTime = 0;
    public static final int JPEG_HIGH_QUALITY = 90;
    private MyOrientationEventListener mOrientationEventListener;
    /**
     * Iterated by the sensor callback, so listeners must not register or deregister from inside
     * onOrientationChanged, or the for-each iterator throws ConcurrentModificationException.
     */
    private ArrayList<OrientationChangeListener> mOrientationChangeListeners = new ArrayList<OrientationChangeListener>();
    /**
     * Stays ORIENTATION_UNKNOWN (-1) until the first sensor event arrives.
     */
    private int mLastKnownOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Written together with locStr by setLocation and updateWithNewLocation; they hold 0, 0 and ""
     * until either runs.
     */
    public double lat = 0l, lng = 0l;
    public String locStr = "";
    public interface OrientationChangeListener {
        public void onOrientationChanged(int orientation);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // PDFBox needs a context before its resources are loaded, so this runs once at process
        // start.
        PDFBoxResourceLoader.init(getApplicationContext());
        mOrientationEventListener = new MyOrientationEventListener(getApplicationContext());
        mOrientationEventListener.enable();
    }

    public void registerOrientationChangeListener(OrientationChangeListener listener) {
        mOrientationChangeListeners.add(listener);
    }

    public void deregisterOrientationChangeListener(OrientationChangeListener listener) {
        // Removes only the first equal entry; an unregistered listener is a no-op.
        mOrientationChangeListeners.remove(listener);
    }

    public class MyOrientationEventListener extends OrientationEventListener
    {
        public MyOrientationEventListener(Context context) {
            super(context);

        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Degrees 0 to 359, or ORIENTATION_UNKNOWN when the device lies flat.
            mLastKnownOrientation = orientation;
            for (OrientationChangeListener listener : mOrientationChangeListeners) {
                listener.onOrientationChanged(orientation);
            }
        }
    }

    public int getLastKnownOrientation() {
        return mLastKnownOrientation;
    }


    public void requestLocationUpdate(boolean force) {
                
        // The timestamp starts at 0, so the first call always passes. After an update at time T,
        // an unforced call at T plus 30 minutes returns early, while force=true always goes
        // through.
        if (!force && (System.currentTimeMillis() - mLocationLastUpdateTime < DateUtils.HOUR_IN_MILLIS)) {
            // Return if updated less than an hour ago
            return;
        }
        // Restarts the one-hour window.
        mLocationLastUpdateTime = System.currentTimeMillis();
        
    }

    public void setLocation(double lat, double lng, String locationStr) {
        this.lat = lat;
        this.lng = lng;
        this.locStr = locationStr;
    }
    
    public void updateWithNewLocation(Location location) {
        String addressString = "";

        double lat_val = 0;
        double lon_val = 0;

        if (location != null) {
            lat_val = location.getLatitude();
            lon_val = location.getLongitude();

            Geocoder gc = new Geocoder(this, Locale.getDefault());
            try {
                // Asks for at most one address.
                List<Address> addresses = gc.getFromLocation(lat_val, lon_val, 1);
                StringBuilder sb = new StringBuilder();
                
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);

                    // Only the first address line is used
                    for (int i = 0; i <= address.getMaxAddressLineIndex() && i < 1; i++) {
                        sb.append(address.getAddressLine(i)).append(" ");
                    }

                    addressString = sb.toString();
                }
            } catch (IOException e) {
            }

            
        } else {

            addressString = "Location not found";

        }
        
        // The coordinates are stored even when geocoding threw or found nothing, leaving locStr
        // empty. A null location stores 0, 0 and the not-found text.
        this.lat = lat_val;
        this.lng = lon_val;
        this.locStr = addressString;
        
    }
    
}
