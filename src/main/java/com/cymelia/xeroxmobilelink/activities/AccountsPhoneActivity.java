/*
 * Phone screen for the accounts section, with a slide-out navigation menu over its main layout.
 * onCreate sets the layout and an action bar with a drawer icon, looks up the views, attaches
 * slide-in and slide-out animations to the menu, then wires the menu rows and the dimming overlay
 * to onClick. The slideOutExpanded flag records whether the menu is open; the action bar item
 * toggles it, and back presses and row clicks act on it. On tablets the toggle and hideSlideout do
 * nothing. Most menu rows open another section and finish this activity.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.device.DevicesActivity;
import com.cymelia.xeroxmobilelink.extensions.SlidingLinearLayout;
import com.cymelia.xeroxmobilelink.extensions.SlidingScrollView;

public class AccountsPhoneActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout workflowsPhoneLayout;
    private LinearLayout recentDocumentPhoneLayout;
    private LinearLayout documentsPhoneLayout;
    private LinearLayout devicesPhoneLayout;
    private LinearLayout accountsPhoneLayout;
    private LinearLayout morePhoneLayout;
    private View transparency;
    /**
     * True while the menu is open; back handling and onClick both depend on it.
     */
    private boolean slideOutExpanded = false;
    private RelativeLayout mainLayout;
    private SlidingLinearLayout slideout;
    private SlidingScrollView slideout_scroll;
    ActionBar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);

        Funcs.setSupportActionBar(this, R.drawable.ic_drawer_menu, R.string.accounts);
        actionBar = getSupportActionBar();

        initializeAccountsControls();
        setAccountsListeners();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, so coming back from another screen restores this section's
        // highlight (index 4) in the shared menu.
        NavigationMenuActivity.setSelectedMenuItem(4);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item toggles the menu on phones; true is returned on tablets as well, so the
        // item is always consumed.
        if (!Funcs.isTablet(this)) {
            if (!slideOutExpanded) {
                // Opening shows both the menu and its scroll container, moves clicks from the main
                // layout to the menu, and shows the overlay.
                slideout.setVisibility(View.VISIBLE);
                slideout_scroll.setVisibility(View.VISIBLE);
                slideout.setClickable(true);
                mainLayout.setClickable(false);
                slideOutExpanded = true;
                transparency.setVisibility(View.VISIBLE);
            } else {
                // Closing hides only the menu itself; the scroll container is hidden by the
                // slide-out animation's end listener.
                slideout.setVisibility(View.GONE);
                slideout.setClickable(false);
                mainLayout.setClickable(true);
                slideOutExpanded = false;
                transparency.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        // With the menu open, back closes it instead of leaving the screen.
        if (!slideOutExpanded)
            super.onBackPressed();
        else {
            hideSlideout();
        }
    }

    public void initializeAccountsControls(){
        TextView buildId = (TextView) findViewById(R.id.buildId);
        // The version number is put into the format held by R.string.version.
        buildId.setText(String.format(getString(R.string.version), Funcs.getVersionNumber(this)));

        transparency = findViewById(R.id.transparency);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        slideout = (SlidingLinearLayout) findViewById(R.id.slideout);
        slideout_scroll = (SlidingScrollView) this.findViewById(R.id.slideoutscroll);
        // Slides from Funcs.From_x_axis to 0 horizontally with no vertical movement; setFillAfter
        // keeps the end position once it finishes.
        Animation animIn = new TranslateAnimation(Funcs.From_x_axis, 0, 0, 0);
        animIn.setDuration(Funcs.Anim_Duration);
        animIn.setFillAfter(true);

        Animation animOut = new TranslateAnimation(0, Funcs.To_x_axis, 0, 0);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the scroll container only when this animation ends keeps it visible while
                // the menu slides out.
                slideout_scroll.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animOut.setDuration(Funcs.Anim_Duration);
        animOut.setFillAfter(true);
        slideout.setAnimationOnShow(animIn);
        slideout.setAnimationOnHide(animOut);

        workflowsPhoneLayout = (LinearLayout) findViewById(R.id.workflowsLayout);
        recentDocumentPhoneLayout = (LinearLayout) findViewById(R.id.recentDocumentLayout);
        documentsPhoneLayout = (LinearLayout) findViewById(R.id.documentsLayout);
        devicesPhoneLayout = (LinearLayout) findViewById(R.id.devicesLayout);
        accountsPhoneLayout = (LinearLayout) findViewById(R.id.accountsLayout);
        morePhoneLayout = (LinearLayout) findViewById(R.id.moreLayout);
    }

    public void setAccountsListeners(){
        workflowsPhoneLayout.setOnClickListener(this);
        recentDocumentPhoneLayout.setOnClickListener(this);
        documentsPhoneLayout.setOnClickListener(this);
        devicesPhoneLayout.setOnClickListener(this);
        accountsPhoneLayout.setOnClickListener(this);
        morePhoneLayout.setOnClickListener(this);
        transparency.setOnClickListener(this);
    }

    public void hideSlideout(){
        // On tablets this does nothing, so slideOutExpanded and the overlay are left unchanged.
        if (!Funcs.isTablet(this)) {
            slideout.setVisibility(View.GONE);
            slideout.setClickable(false);
            mainLayout.setClickable(true);
            slideOutExpanded = false;
            transparency.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Row clicks are ignored while the menu is closed; when it is open, the menu is closed
        // first and then the row is handled.
        if(slideOutExpanded){
            hideSlideout();
            switch (v.getId()){
                case R.id.workflowsLayout:
                    // Asks for no transition animation on this switch.
                    overridePendingTransition(0, 0);
                    Intent intent = new Intent(AccountsPhoneActivity.this, MainActivity.class);
                    // CLEAR_TOP reuses an existing MainActivity and clears the activities above
                    // it; unlike the other rows, this one does not call finish.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.recentDocumentLayout:
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(AccountsPhoneActivity.this, RecentDocumentPhoneActivity.class));
                    finish();
                    break;
                case R.id.documentsLayout:
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(AccountsPhoneActivity.this, DocumentsPhoneActivity.class));
                    finish();
                    break;
                case R.id.devicesLayout:
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(AccountsPhoneActivity.this, DevicesActivity.class));
                    finish();
                    break;
                case R.id.accountsLayout:
                    // This is the current section, so the menu is just closed again.
                    hideSlideout();
                    transparency.setVisibility(View.GONE);
                    break;
                case R.id.moreLayout:
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(AccountsPhoneActivity.this, MorePhoneActivity.class));
                    finish();
                    break;
                case R.id.transparency:
                    // A tap on the overlay only closes the menu, which hideSlideout above has
                    // already done.
                    break;
            }

        }
    }
}
