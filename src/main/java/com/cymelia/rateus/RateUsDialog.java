/*
 * Shows a two-step prompt that Back cannot dismiss. It first asks whether the user likes the app
 * and, after Yes, asks for a review in the same dialog. The state moves from FEEDBACK to REVIEW
 * only through the positive button. Each button calls one of the three listener methods with the
 * current don't-ask-again value. show() must run before isShowing or close, since both use the
 * dialog it creates.
 */
package com.cymelia.rateus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

public class RateUsDialog {
    private static final String TAG = "RateUsDialog";
    private AlertDialog mDialog;
    private Context mContext;
    /**
     * Never set back to FEEDBACK, so a second show() on the same instance starts in whichever step
     * was last reached.
     */
    private DIALOG_STATE mState = DIALOG_STATE.FEEDBACK;
    public RateMeListener mListener;
    private CheckBox mCheckBox;
    /**
     * Updated on each checkbox click; stays false if the box is never touched.
     */
    private boolean doNotShowAgain;

    public interface RateMeListener {
        void onOk(boolean doNotShowAgain);

        void onCancel(boolean doNotShowAgain);

        void onCancelFeedBack(boolean doNotShowAgain);
    }

    private enum DIALOG_STATE {
        FEEDBACK,
        REVIEW
    }

    public RateUsDialog(Context context, RateMeListener rateMeListener) {
        this.mContext = context;
        this.mListener = rateMeListener;
    }

    public void show() {
        String message = this.mContext.getString(R.string.SDE_DO_YOU_LIKE, new Object[]{this.mContext.getString(R.string.application_name)});
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        // Buttons get null listeners here; the real ones are attached after show().
        builder.setTitle(R.string.SDE_FEEDBACK).setMessage(message).setView(getCustomView()).setPositiveButton(R.string.SDE_YES, null).setNegativeButton(R.string.SDE_NO, null);
        // Back and outside taps do not close the dialog, so it ends only through a button or
        // close().
        builder.setCancelable(false);
        this.mDialog = builder.create();
        this.mDialog.show();
        // Buttons exist only after show(). Replacing the listener keeps the dialog open on click,
        // which the FEEDBACK step relies on to switch to REVIEW in place.
        this.mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RateUsDialog.this.mState == DIALOG_STATE.FEEDBACK) {
                    RateUsDialog.this.mState = DIALOG_STATE.REVIEW;
                    RateUsDialog.this.updateDialog(RateUsDialog.this.mDialog, R.string.SDE_REVIEW, R.string.SDE_WOULD_SUPPORT_US);
                    return;
                }
                // Dismisses before calling onOk, so the listener runs with the dialog already
                // closed.
                RateUsDialog.this.mDialog.dismiss();
                RateUsDialog.this.mListener.onOk(RateUsDialog.this.doNotShowAgain);
            }
        });
        // No in the first step reports dislike through onCancelFeedBack; No in the review step
        // reports declining through onCancel.
        this.mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RateUsDialog.this.mState == DIALOG_STATE.FEEDBACK) {
                    RateUsDialog.this.mListener.onCancelFeedBack(RateUsDialog.this.doNotShowAgain);
                } else {
                    RateUsDialog.this.mListener.onCancel(RateUsDialog.this.doNotShowAgain);
                }
                RateUsDialog.this.mDialog.dismiss();
            }
        });
    }

    public boolean isShowing() {
        return this.mDialog.isShowing();
    }

    public void close() {
        this.mDialog.dismiss();
    }

    private View getCustomView() {
        // Inflated again on each show(), and mCheckBox then points at the new box.
        View customView = View.inflate(this.mContext, R.layout.feedback_checkbox, null);
        CheckBox checkBox = (CheckBox) customView.findViewById(R.id.alert_checkbox);
        checkBox.setText(this.mContext.getString(R.string.SDE_DONT_ASK_AGAIN));
        checkBox.setSelected(false);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateUsDialog.this.doNotShowAgain = ((CheckBox) view).isChecked();
            }
        });
        this.mCheckBox = checkBox;
        return customView;
    }

    /**
     * Changes the title and message in place; both buttons and their listeners stay as they are.
     */
    private void updateDialog(AlertDialog alertDialog, int titleId, int messageId) {
        alertDialog.setTitle(titleId);
        alertDialog.setMessage(this.mContext.getString(messageId));
        // The checkbox takes no space in the review step.
        this.mCheckBox.setVisibility(View.GONE);
    }
}
