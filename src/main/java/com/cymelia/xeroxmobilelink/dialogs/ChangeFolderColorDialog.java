/*
 * Shows a title-less picker of nine color swatches and hands the chosen color back to the activity
 * that started it for a result. onCreate inflates the layout, initializeControls looks up each
 * swatch and creates one shared result intent, and setListeners gives every swatch a click handler
 * that stores its ColorMapping value under COLOR and calls finishActivity. finishActivity adds the
 * launch intent's POSITION and NAME to that same intent, sets RESULT_OK and closes, so the caller
 * gets its own identifiers back along with the color.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;

public class ChangeFolderColorDialog extends Activity {
    /**
     * One container view per swatch; if an id is missing from dialog_change_folder_color,
     * findViewById returns null and setListeners throws when it attaches a handler.
     */
    LinearLayout red, orange, magenta, green, violet, lavender, gray, turquoise, yellow;
    /**
     * Result intent shared by all nine handlers; it is filled in and delivered only when a swatch
     * is tapped.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_folder_color);

        // initializeControls must run first, because the handlers set in setListeners use the
        // swatch fields and the intent it assigns.
        initializeControls();
        setListeners();
    }

    public void initializeControls() {
        red             = (LinearLayout) findViewById(R.id.red);
        orange          = (LinearLayout) findViewById(R.id.orange);
        magenta         = (LinearLayout) findViewById(R.id.magenta);
        green           = (LinearLayout) findViewById(R.id.green);
        violet          = (LinearLayout) findViewById(R.id.violet);
        lavender        = (LinearLayout) findViewById(R.id.lavender);
        gray            = (LinearLayout) findViewById(R.id.gray);
        turquoise       = (LinearLayout) findViewById(R.id.turquoise);
        yellow          = (LinearLayout) findViewById(R.id.yellow);

        // Created once here, so COLOR, POSITION and NAME all land in the single object that
        // finishActivity returns.
        intent = new Intent();
    }

    public void setListeners() {
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping red stores ColorMapping.getRed() under COLOR; the other eight handlers
                // differ only in swatch and getter.
                intent.putExtra("COLOR", ColorMapping.getRed());
                finishActivity();
            }
        });

        orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", ColorMapping.getOrange());
                finishActivity();
            }
        });

        magenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", ColorMapping.getMagenta());
                finishActivity();
            }
        });

        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", ColorMapping.getGreen());
                finishActivity();
            }
        });

        violet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", ColorMapping.getViolet());
                finishActivity();
            }
        });

        lavender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", ColorMapping.getLavender());
                finishActivity();
            }
        });

        gray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", ColorMapping.getGray());
                finishActivity();
            }
        });

        turquoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", ColorMapping.getTurquoise());
                finishActivity();
            }
        });

        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", ColorMapping.getYellow());
                finishActivity();
            }
        });

    }

    public void finishActivity() {
        // POSITION is echoed from the launching intent, so a caller that sent none receives -1; a
        // missing NAME comes back as null.
        intent.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
        intent.putExtra("NAME", getIntent().getStringExtra("NAME"));
        // The result has to be set before finish so that it reaches the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

}
