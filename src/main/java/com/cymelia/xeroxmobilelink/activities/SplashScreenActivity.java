/*
 * Shows a splash screen for two seconds and then sends the user on. If the EULA has not been
 * accepted, it opens EulaActivity for a result; otherwise it opens MainActivity. An OK result
 * saves acceptance under EULA_KEY in the default preferences, and a cancel result just closes the
 * app screen. The connector image is sized from the screen width on create and again on each
 * configuration change.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.cymelia.xeroxmobilelink.R;

public class SplashScreenActivity extends AppCompatActivity {

    public static final String EULA_KEY = "Agree";
    /**
     * onActivityResult matches this code to recognise the EULA screen's answer.
     */
    public static final int EULA_REQUEST_CODE = 1;
    private SharedPreferences prefs;
    private Handler handler;
    private Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
		
        prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
        setConnectorHeight();
        initHandler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setConnectorHeight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EULA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Acceptance is saved before MainActivity starts, so the next launch skips the
                // EULA.
                prefs.edit().putBoolean(EULA_KEY, true).apply();
                Intent mainActivity = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(mainActivity);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED)
                finish();
        }
    }

    private void setConnectorHeight() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        int width = displaymetrics.widthPixels;
        // The height is the width times 0.45654297; for example, a 1080-pixel-wide screen gives
        // 493 pixels.
        int height = (int) ((float)displaymetrics.widthPixels*0.45654297);
        ImageView imgConnector = (ImageView) findViewById(R.id.connector);
        imgConnector.getLayoutParams().height = height;
        imgConnector.setImageDrawable(resize(R.drawable.splash_screen_connector,width,height));
    }

    private Drawable resize(int id,int width, int height) {
        Bitmap bitmapOrg;
        bitmapOrg = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
        // The bitmap is scaled to the exact target size with filtering off.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap( bitmapOrg, width, height, false);
        return new BitmapDrawable(getResources(), resizedBitmap);
    }

    private boolean isFirst() {
        // Returns true only once acceptance has been saved as true, so !isFirst() means the EULA
        // has not been accepted yet.
        return prefs != null && prefs.contains(EULA_KEY) && prefs.getBoolean(EULA_KEY, false);
    }

    private void initHandler() {
        handler = new Handler();
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isFirst()) {
                    Intent eulaIntent = new Intent(SplashScreenActivity.this, EulaActivity.class);
                    startActivityForResult(eulaIntent,EULA_REQUEST_CODE);
                } else {
                    Intent mainActivity = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(mainActivity);
                    finish();
                }

            }
        };
        // The routing runs 2000 ms after creation.
        handler.postDelayed(splashRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        if (handler != null && splashRunnable != null) {
            // Removing the pending runnable keeps it from starting another screen after this one
            // is destroyed.
            handler.removeCallbacks(splashRunnable);
        }
        super.onDestroy();
    }

}
