/*
 * Decides when to ask the user for a store rating and runs the dialogs that follow. The host calls
 * documentPrintSuccess after each successful print, which counts prints in Preferences and starts
 * a seven-day window on the first one. The host calls checkForRating where a prompt may appear;
 * once at least three prints are counted, it shows a RateUsDialog. The dialog callbacks update the
 * stored flags, open the store page or a contact dialog, and report a decline through the
 * registered Interactions. An installed version code above the stored one resets all state, and
 * the dialog is kept in a static field so a new prompt first closes one still showing from any
 * instance.
 */
package com.cymelia.rateus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Set;

public class RateUs {
    /**
     * Length of the waiting window in days, added to the current time by resetSaturationDate.
     */
    private static final int NO_OF_DAYS = 7;
    /**
     * Prints needed before checkPrintCountStatus shows the prompt.
     */
    private static final int PRINT_COUNT = 3;
    private static final int OPEN_COUNT = 3;
    private static final String MIME_TYPE = "application/octet-stream";
    private static final String SUBJECT = " Xerox Print Portal issue ";
    private static final String MAILTO_SCHEME = "mailto:";
    private static final String EMAIL_POPUP_TITLE = "Send email...";
    private static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";
    private static final String GOOGLE_MARKET = "market://details?id=";
    /**
     * Shared by all instances; each dialog callback sets it back to null.
     */
    private static RateUsDialog dialog;
    private final Preferences mPreferences;
    private final Context mContext;
    private AlertDialog mContactUs;
    private Interactions interactions;
    /**
     * Saved by checkForRating and handed back to Interactions on a decline; each later call
     * overwrites both values.
     */
    private Object workflowObject;
    private int position;
    public static final int VIEW_PADDING = 40;
    public static final int TEXT_SIZE = 15;

    public enum PrintType {
        LOCAL,
        CLOUD
    }

    public interface Interactions {
        void isUserInRating(boolean isInRating, Object workflowObject, int position);
    }

    public RateUs(Context context) {
        this.mPreferences = new Preferences(context);
        this.mContext = context;
    }

    /**
     * Stores the id only while the user is still eligible: not opted out, not rated and not
     * waiting after a feedback-no.
     */
    public void addSessionId(String sessionId) {
        if (!isNotShowChecked() && !isUserRated() && !isUserClickedFeedbackNoBt()) {
            getPreferences().saveSessionId(sessionId);
        }
    }

    public Set<String> getSavedSessionIds() {
        return this.mPreferences.getSessionId();
    }

    /**
     * On an upgrade or first run, all state is cleared and the saturation date is set to now
     * before any counting.
     */
    public void documentPrintSuccess() {
        if (isAppUpgraded()) {
            clearRatingAndDntAsk();
            clearRecords();
            getPreferences().saveAppVerPref(getAppVer(this.mContext));
            resetSaturationDate(0);
        }
        if (!isNotShowChecked() && !isUserRated() && !isUserClickedFeedbackNoBt()) {
            getPreferences().incrementPrintCount();
            Log.d("Rate Us", "Success count : " + getPreferences().getPrintCount());
            // A count of 1 marks the first print of a new cycle, so the seven-day window starts
            // here.
            if (getPreferences().getPrintCount() == 1) {
                resetSaturationDate(NO_OF_DAYS);
            }
            // Three or more prints with the window passed zeroes the counters and clears rated.
            // For example, prints on days 1, 2 and 3 reach 3, but the window ends on day 8, so
            // this reset waits for a print after that.
            if (getPreferences().getPrintCount() >= PRINT_COUNT && isDurationReached()) {
                getPreferences().clearCounts();
                setUserRated(false);
            }
        } else if (isUserClickedFeedbackNoBt() && isDurationReached()) {
            getPreferences().setFeedbackNoButton(false);
            resetSaturationDate(NO_OF_DAYS);
            documentPrintSuccess();
        }
    }


    /**
     * Returns true only when the prompt dialog was shown. workflowObject and position are handed
     * back unchanged through Interactions when the user declines.
     */
    public boolean checkForRating(Object workflowObject, int position) {
        this.workflowObject = workflowObject;
        this.position = position;
        // An upgrade or first run resets state and never prompts in the same call.
        if (isAppUpgraded()) {
            resetAll();
            return false;
        }
        if (isNotShowChecked() || isUserRated()) {
            return false;
        }
        // Inside the window and with no feedback-no, only the print count decides.
        if (!isUserClickedFeedbackNoBt() && !isDurationReached()) {
            return checkPrintCountStatus();
        }
        // A feedback-no wait that has ended is cleared and a new window begins before the count is
        // checked. The counts were zeroed when No was pressed and do not grow while the flag is
        // set.
        if (isUserClickedFeedbackNoBt() && isDurationReached()) {
            getPreferences().setFeedbackNoButton(false);
            resetSaturationDate(NO_OF_DAYS);
            return checkPrintCountStatus();
        }
        // The window has passed without a feedback-no, so state is reset and nothing is shown; the
        // remaining case, feedback-no inside the window, also returns false.
        if (!isUserClickedFeedbackNoBt() && isDurationReached()) {
            resetAll();
        }
        return false;
    }

    private void resetAll() {
        clearRatingAndDntAsk();
        clearRecords();
        getPreferences().saveAppVerPref(getAppVer(this.mContext));
        resetSaturationDate(0);
    }

    /**
     * Synchronized on this instance only, not across instances. Any exception is printed and false
     * is returned, so true means every step through the version save completed.
     */
    private synchronized boolean checkPrintCountStatus() {
        boolean isDialogShown = false;
        try {
        if (isPrintCountReached()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.close();
                dialog = null;
            }
            dialog = new RateUsDialog(this.mContext, new RateUsDialog.RateMeListener() {
                @Override
                public void onOk(boolean isChecked) {
                    // The checkbox value is saved only when ticked, so an earlier opt-out is never
                    // undone here.
                    if (isChecked) {
                        RateUs.this.updateNotShowChecked(isChecked);
                    }
                    // Store path: updateUserClickedFeedbackNobt(false) zeroes the counts and
                    // starts a new window, then rated is set, which blocks all later prompts.
                    RateUs.this.updateUserClickedFeedbackNobt(false);
                    RateUs.this.openMarket(RateUs.this.mContext);
                    RateUs.this.setUserRated(true);
                    RateUs.dialog = null;
                }

                @Override
                public void onCancel(boolean isChecked) {
                    if (isChecked) {
                        RateUs.this.updateNotShowChecked(isChecked);
                    }
                    // Review declined: the feedback-no flag stops counting until the window ends,
                    // and the host is told.
                    RateUs.this.updateUserClickedFeedbackNobt(true);
                    RateUs.dialog = null;
                    if (RateUs.this.interactions != null) {
                        RateUs.this.interactions.isUserInRating(false, RateUs.this.workflowObject, RateUs.this.position);
                    }
                }

                @Override
                public void onCancelFeedBack(boolean isChecked) {
                    if (isChecked) {
                        RateUs.this.updateNotShowChecked(isChecked);
                    }
                    // Dislike in the first step sets the same flag and opens the contact dialog,
                    // whose Cancel button tells the host instead.
                    RateUs.this.updateUserClickedFeedbackNobt(true);
                    RateUs.this.showContactUs(RateUs.this.mContext);
                    RateUs.dialog = null;
                }
            });
            dialog.show();
            // The window restarts from the moment the prompt appears.
            resetSaturationDate(NO_OF_DAYS);
            if (isAppUpgraded()) {
                saveAppVersion();
            }
            isDialogShown = true;
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDialogShown;
    }

    /**
     * A stored 0 becomes the epoch, so isDurationReached is true when no date was saved.
     */
    private Calendar getSaturationDate() {
        Calendar saturationDate = Calendar.getInstance();
        saturationDate.setTimeInMillis(getPreferences().getSaturationDate());
        return saturationDate;
    }

    /**
     * The given number of days is added to the current time. With 7, a call on day 1 stores day 8
     * at the same hour. With 0, it stores now, so isDurationReached turns true almost at once.
     */
    private void resetSaturationDate(int days) {
        Calendar saturationDate = Calendar.getInstance();
        saturationDate.add(Calendar.DATE, days);
        getPreferences().saveSaturationDate(saturationDate.getTimeInMillis());
    }

    private void clearRatingAndDntAsk() {
        getPreferences().clearRatingDntAsk();
    }

    private boolean isUserRated() {
        return getPreferences().isUserRated();
    }

    private void setUserRated(boolean isRated) {
        this.mPreferences.saveUserRated(isRated);
    }

    private Preferences getPreferences() {
        return this.mPreferences;
    }

    private void clearRecords() {
        getPreferences().clearCounts();
    }

    private void saveAppVersion() {
        if (isAppUpgraded()) {
            getPreferences().saveAppVerPref(getAppVer(this.mContext));
        }
    }

    private boolean isPrintCountReached() {
        return getPreferences().getPrintCount() >= PRINT_COUNT;
    }

    /**
     * True when no version was saved or the installed code is higher. With 12 stored, installed 13
     * gives true and installed 12 gives false. A failed lookup gives 0, which is never above a
     * saved code.
     */
    private boolean isAppUpgraded() {
        boolean isUpgraded = true;
        if (getPreferences().getAppVerPref() != 0) {
            if (getAppVer(this.mContext) <= getPreferences().getAppVerPref()) {
                isUpgraded = false;
            }
            return isUpgraded;
        }
        return true;
    }

    private boolean isNotShowChecked() {
        return getPreferences().getNotShowAgain();
    }

    private boolean isUserClickedFeedbackNoBt() {
        return getPreferences().getFeedbackNoButton();
    }

    private void updateNotShowChecked(boolean notShowAgain) {
        getPreferences().saveNotShowAgain(notShowAgain);
    }

    /**
     * Every dialog answer passes through here, so each one zeroes the counters and starts a new
     * seven-day window before the flag is written.
     */
    private void updateUserClickedFeedbackNobt(boolean clickedNo) {
        getPreferences().clearCounts();
        resetSaturationDate(NO_OF_DAYS);
        getPreferences().setFeedbackNoButton(clickedNo);
    }

    /**
     * Uses a strict after, so a time equal to the saturation date to the millisecond still counts
     * as not reached.
     */
    private boolean isDurationReached() {
        Calendar saturationDate = getSaturationDate();
        Calendar now = Calendar.getInstance();
        Log.d("Rate Us", "Date : " + saturationDate.getTime());
        return now.after(saturationDate);
    }

    /**
     * Tries the https store page first and then the market: scheme; if neither can be handled, the
     * error is only printed.
     */
    private void openMarket(Context context) {
        String packageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY + packageName));
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MARKET + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    private int getAppVer(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            Log.d("RateUs", "Version name : " + versionName + " \\nVersion Code " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builds the message from format strings with the app name and support address, turns the
     * address into a tappable span and shows it in a dialog whose only button is Cancel. The
     * address must occur in the composed message for indexOf to give a valid span start.
     */
    private void showContactUs(Context context) {

        String body = context.getString(R.string.SDE_WE_SORRY_HEAR,new Object[]{context.getString(R.string.application_name), context.getString(R.string.mobile_print_support)});
        String footer = "\n\n" + context.getString(R.string.SDE_THANK_YOU1) + "\n" + context.getString(R.string.SDE_PCTTEAM,new Object[]{context.getString(R.string.application_name)});
        String message = body + footer;
        String email = context.getString(R.string.mobile_print_support);
        SpannableString spannableString = new SpannableString(message);
        if (email != null) {
            int start = message.indexOf(email);
            int end = email.length() + start;
            spannableString.setSpan(getClickableListener(email), start, end, 0);
        }
        TextView textView = new TextView(context);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        textView.setTextSize(TEXT_SIZE);
        textView.setPadding(VIEW_PADDING, VIEW_PADDING, 0, 0);
        // LinkMovementMethod routes taps on the span to its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        this.mContactUs = new AlertDialog.Builder(context).setTitle(R.string.SDE_CONTACT_US).setView(textView).setNegativeButton(R.string.SDE_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (RateUs.this.interactions != null) {
                    RateUs.this.interactions.isUserInRating(false, RateUs.this.workflowObject, RateUs.this.position);
                }
            }
        }).create();
        this.mContactUs.show();
    }

    /**
     * Tapping the address dismisses the contact dialog before the mail chooser opens; this path
     * does not call Interactions.
     */
    private ClickableSpan getClickableListener(final String email) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (RateUs.this.mContactUs != null) {
                    RateUs.this.mContactUs.dismiss();
                }
                RateUs.this.startEmail(RateUs.this.mContext, email);
            }
        };
    }

    /**
     * The mailto data carries the address, the extra sets a fixed subject, and the chooser shows
     * EMAIL_POPUP_TITLE as its heading.
     */
    private void startEmail(Context context, String emailAddress) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType(MIME_TYPE);
        intent.setData(Uri.parse(MAILTO_SCHEME + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
        context.startActivity(Intent.createChooser(intent, EMAIL_POPUP_TITLE));
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns notifications off.
     */
    public void registerForInteractions(Interactions interactions) {
        this.interactions = interactions;
    }
}
