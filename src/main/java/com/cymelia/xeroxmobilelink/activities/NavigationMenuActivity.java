/*
 * Provides the slide-out navigation drawer that other screens build on, along with the menu
 * selection they share. Before calling initializeControls, a subclass must set a content view that
 * contains the expected view ids. It must call addEventListeners afterwards, because the listeners
 * attach to the fields that initializeControls fills. The current menu item is kept in a static
 * field, so the next screen started from the drawer sees which entry is active. The options menu
 * toggles the drawer on phones, and Back closes an open drawer before leaving the screen.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.device.DevicesActivity;
import com.cymelia.xeroxmobilelink.extensions.SlidingLinearLayout;

public class NavigationMenuActivity extends AppCompatActivity{
    private static final String LOG_TAG = "Nav-Menu";

    /**
     * Keys for the six drawer entries, in index order; setSelectedMenuItem and the click listener
     * both depend on this order. The listener compares with ==, which matches because
     * selectedMenuItem is only ever assigned elements of this array.
     */
    private static final String MENU_ITEMS[] = {
            "workflow",
            "recent_doc",
            "documents",
            "devices",
            "accounts",
            "more"
    };

    /**
     * Static, so it is shared by every instance and outlives a finished activity for as long as
     * the process lives; it starts on the first entry.
     */
    private static String selectedMenuItem = MENU_ITEMS[0];

    ActionBar actionBar;

    protected Context mContext;
    /**
     * True while the drawer is open; menu item clicks are ignored while it is false.
     */
    protected boolean slideOutExpanded = false;

    // Menu Item Layout
    private View transparency;
    private View mainLayout;
    private SlidingLinearLayout slideout;
    private ScrollView slideout_scroll;

    private LinearLayout workflowsPhoneLayout;
    private LinearLayout recentDocumentPhoneLayout;
    private LinearLayout documentsPhoneLayout;
    private LinearLayout devicesPhoneLayout;
    private LinearLayout accountsPhoneLayout;
    private LinearLayout morePhoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for building Intents and for the tablet check in onOptionsItemSelected.
        mContext = this;
        actionBar = getSupportActionBar();
    }

    public static String getSelectedMenuItem() {
        return selectedMenuItem;
    }

    /**
     * The index must be 0 to 5, or ArrayIndexOutOfBoundsException is thrown; for example, 3
     * selects "devices".
     */
    public static void setSelectedMenuItem(int menuItemIndex) {
        selectedMenuItem = MENU_ITEMS[menuItemIndex];
    }

    /**
     * Every findViewById here returns null if the current layout lacks the id, and the later calls
     * on these fields then throw NullPointerException.
     */
    public void initializeControls() {
        TextView buildID = (TextView)findViewById(R.id.buildId);
        // Fills the version placeholder of the format string with the app's version number.
        buildID.setText(String.format(getString(R.string.version), Funcs.getVersionNumber(this)));

        transparency = findViewById(R.id.transparency);

        mainLayout = findViewById(R.id.mainLayout);
        slideout = (SlidingLinearLayout)findViewById(R.id.slideout);
        slideout_scroll = (ScrollView)findViewById(R.id.slideoutscroll);

        // Slides horizontally from Funcs.From_x_axis to the resting position; setFillAfter keeps
        // the view where the animation ends.
        Animation animIn = new TranslateAnimation(
                Funcs.From_x_axis,
                0.0f,
                0.0f,
                0.0f
        );
        animIn.setDuration(Funcs.Anim_Duration);
        animIn.setFillAfter(true);

        Animation animOut = new TranslateAnimation(
                0.0f,
                Funcs.To_x_axis,
                0.0f,
                0.0f
        );
        // Once the hide animation finishes, the scroll container is removed from layout;
        // onOptionsItemSelected makes it visible again the next time the drawer opens.
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideout_scroll.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animOut.setDuration(Funcs.Anim_Duration);
        animOut.setFillAfter(true);

        // Registers the two animations with the sliding layout for its show and hide transitions.
        slideout.setAnimationOnShow(animIn);
        slideout.setAnimationOnHide(animOut);

        workflowsPhoneLayout = (LinearLayout)findViewById(R.id.workflowsLayout);
        recentDocumentPhoneLayout = (LinearLayout)findViewById(R.id.recentDocumentLayout);
        documentsPhoneLayout = (LinearLayout)findViewById(R.id.documentsLayout);
        devicesPhoneLayout = (LinearLayout)findViewById(R.id.devicesLayout);
        accountsPhoneLayout = (LinearLayout)findViewById(R.id.accountsLayout);
        morePhoneLayout = (LinearLayout)findViewById(R.id.moreLayout);
    }

    /**
     * All six entries share one listener, which tells them apart by comparing the clicked view
     * with each field.
     */
    public void addEventListeners (){
        workflowsPhoneLayout.setOnClickListener(menuItemClickListener);
        recentDocumentPhoneLayout.setOnClickListener(menuItemClickListener);
        documentsPhoneLayout.setOnClickListener(menuItemClickListener);
        devicesPhoneLayout.setOnClickListener(menuItemClickListener);
        accountsPhoneLayout.setOnClickListener(menuItemClickListener);
        morePhoneLayout.setOnClickListener(menuItemClickListener);

        // Hide Menu drawer if the drawer background is touched
        transparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenuDrawer ();
            }
        });
    }

    /**
     * Besides hiding the drawer and its dimmed backdrop, this makes the main layout clickable
     * again, reversing what opening the drawer did.
     */
    public void hideMenuDrawer() {
        mainLayout.setClickable(true);
        slideout.setVisibility(View.GONE);
        slideout.setClickable(false);
        slideOutExpanded = false;
        transparency.setVisibility(View.GONE);
    }

    /**
     * Click listener for all the menu items
     */
    View.OnClickListener menuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(LOG_TAG, "active MenuItem : " + selectedMenuItem);
            // Clicks that arrive while the drawer is closed fall through with no effect.
            if (slideOutExpanded) {
                Intent intent = null;
                if(v.equals(workflowsPhoneLayout)) {
                    // Tapping the entry that is already active only closes the drawer. Any other
                    // entry updates the selection and the title and prepares an Intent for its
                    // screen; each branch below follows the same pattern.
                    if (selectedMenuItem == MENU_ITEMS[0]) {
                        hideMenuDrawer();
                    }
                    else {
                        selectedMenuItem = MENU_ITEMS[0];
                        actionBar.setTitle(com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs.getString(NavigationMenuActivity.this, R.string.xerox_mobile_link));
                        intent = new Intent(mContext, MainActivity.class);
                        // CLEAR_TOP returns to an existing MainActivity, removing the activities
                        // above it instead of stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
                else if(v.equals(recentDocumentPhoneLayout)) {
                    if (selectedMenuItem == MENU_ITEMS[1]) {
                        hideMenuDrawer();
                    }
                    else {
                        selectedMenuItem = MENU_ITEMS[1];
                        actionBar.setTitle(com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs.getString(NavigationMenuActivity.this, R.string.recent_document));
                        intent = new Intent(mContext, RecentDocumentPhoneActivity.class);
                    }
                }
                else if(v.equals(documentsPhoneLayout)) {
                    if (selectedMenuItem == MENU_ITEMS[2]) {
                        hideMenuDrawer();
                    }
                    else {
                        selectedMenuItem = MENU_ITEMS[2];
                        actionBar.setTitle(com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs.getString(NavigationMenuActivity.this, R.string.documents));
                        intent = new Intent(mContext, DocumentsPhoneActivity.class);
                    }
                }
                else if(v.equals(devicesPhoneLayout)) {
                    if (selectedMenuItem == MENU_ITEMS[3]) {
                        hideMenuDrawer();
                    }
                    else {
                        selectedMenuItem = MENU_ITEMS[3];
                        actionBar.setTitle(com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs.getString(NavigationMenuActivity.this, R.string.devices));
                        intent = new Intent(mContext, DevicesActivity.class);
                    }
                }
                else if(v.equals(accountsPhoneLayout)) {
                    if (selectedMenuItem == MENU_ITEMS[4]) {
                        hideMenuDrawer();
                    }
                    else {
                        selectedMenuItem = MENU_ITEMS[4];
                        actionBar.setTitle(com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs.getString(NavigationMenuActivity.this, R.string.accounts));
                        intent = new Intent(mContext, AccountsPhoneActivity.class);
                    }
                }
                else if(v.equals(morePhoneLayout)) {
                    if (selectedMenuItem == MENU_ITEMS[5]) {
                        hideMenuDrawer();
                    }
                    else {
                        selectedMenuItem = MENU_ITEMS[5];
                        actionBar.setTitle(com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs.getString(NavigationMenuActivity.this, R.string.more));
                        intent = new Intent(mContext, MorePhoneActivity.class);
                    }
                }
                // An Intent exists only if a different entry was chosen. This screen is finished
                // after starting the new one, so switching menus does not pile screens onto the
                // back stack.
                if(intent != null){
                    overridePendingTransition(0,0);
                    startActivity(intent);
                    finish();
                }
                // The drawer is closed whichever branch ran, including when a new screen was
                // started.
                slideout.setVisibility(View.GONE);
                slideOutExpanded = false;
                transparency.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On tablets nothing is toggled, yet true is still returned, so every options item,
        // including home, is consumed here.
        if (!Funcs.isTablet(mContext)) {
            if (!slideOutExpanded) {
                slideout.setVisibility(View.VISIBLE);
                slideout_scroll.setVisibility(View.VISIBLE);
                slideout.setClickable(true);
                mainLayout.setClickable(false);
                slideOutExpanded = true;
                transparency.setVisibility(View.VISIBLE);
            } else {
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
    public void onBackPressed() {
        // Back closes an open drawer first; a second Back then leaves the screen.
        if ( !slideOutExpanded) {
            super.onBackPressed();
        }
        else {
            hideMenuDrawer();
        }
    }
}
