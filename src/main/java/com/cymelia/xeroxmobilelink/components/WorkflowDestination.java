/*
 * Shows a workflow's destination slot, switching between an empty "tap to add" panel and an
 * assigned panel with the account's icon, name and optional folder path. init inflates the layout
 * into this view and calls setDestinationAccount(null), so it starts empty. setDestinationAccount
 * stores the account and chooses the panel, setFocused restyles only the empty panel, and
 * showDeleteOption reveals a delete button whose tap is reported through EventCallbacks for the
 * host to handle.
 */
package com.cymelia.xeroxmobilelink.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;

public class WorkflowDestination extends RelativeLayout {

    private Context mContext;

    private RelativeLayout rlEmptyDestination;
    private RelativeLayout rlDestinationAssigned;

    private TextView tvEmptyDestination;

    private ImageView ivAssignedDestinationIcon;
    private TextView tvAssignedDestinationType;
    private TextView tvAssignedDestinationFolder;
    private ImageButton ibDeleteDestination;

    /**
     * The account currently shown; null means the empty panel is visible.
     */
    private WorkflowAccount destinationAccount;

    private EventCallbacks eventCallbacks;

    public WorkflowDestination(Context context) {
        super(context);
    }

    public WorkflowDestination(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WorkflowDestination(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {

        mContext = context;

        // Attaches the layout's children to this view, so the findViewById calls below search
        // inside it.
        View.inflate(context, R.layout.comp_workflow_destination, this);

        rlEmptyDestination = (RelativeLayout) findViewById(R.id.rl_empty_destination);
        rlDestinationAssigned = (RelativeLayout) findViewById(R.id.rl_source_device);
        tvEmptyDestination = (TextView) findViewById(R.id.tv_empty_destination);

        tvAssignedDestinationType = (TextView) findViewById(R.id.destinationType);
        tvAssignedDestinationFolder = (TextView) findViewById(R.id.destinationFolder);

        ivAssignedDestinationIcon = (ImageView) findViewById(R.id.image);

        ibDeleteDestination = (ImageButton) findViewById(R.id.ib_delete_device_assigned);

        setDestinationAccount(null);
    }

    public void setEventCallbacks(EventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
    }

    public WorkflowAccount getDestinationAccount() {
        return destinationAccount;
    }

    public void setDestinationAccount(WorkflowAccount account) {

        // The field is stored before the UI changes so that setFocused and getDestinationAccount
        // see the new value.
        this.destinationAccount = account;

        if (account == null) {
            // Clearing the account also resets the unfocused gray background and the account
            // prompt, undoing any focus styling.
            rlEmptyDestination.setBackgroundResource(R.drawable.rounded_button_light_gray);
            rlEmptyDestination.setVisibility(VISIBLE);
            tvEmptyDestination.setText(R.string.tap_to_add_account);
            rlDestinationAssigned.setVisibility(GONE);
        } else {

            int drawableId = Funcs.getDrawableIDForWorkflowAccount(mContext, account);

            // Funcs returns -1 when it has no icon for the account; the previously set image is
            // then kept.
            if (drawableId != -1) {
                ivAssignedDestinationIcon.setImageResource(drawableId);
            }

            tvAssignedDestinationType.setText(Funcs.getDestinationName(mContext, account));

            String destinationFolder = Funcs.getDestinationPath(mContext, account);
            // A null path hides the folder line rather than showing an empty one.
            if (destinationFolder != null) {
                tvAssignedDestinationFolder.setVisibility(VISIBLE);
                tvAssignedDestinationFolder.setText(destinationFolder);
            } else {
                tvAssignedDestinationFolder.setVisibility(GONE);
            }

            rlEmptyDestination.setVisibility(GONE);
            rlDestinationAssigned.setVisibility(VISIBLE);
        }
    }

    public void setFocused(boolean focused) {

        // The delete button is hidden on every focus change, so showDeleteOption must be called
        // again after it.
        ibDeleteDestination.setVisibility(GONE);

        if (destinationAccount == null) {
            if (focused) {
                // Only the empty state reacts to focus: focused shows a white background and the
                // destination prompt, and unfocused restores only the gray background, leaving the
                // prompt text as it was.
                rlEmptyDestination.setBackgroundResource(R.drawable.rounded_button_white);
                tvEmptyDestination.setText(R.string.tap_to_add_destination);
            } else {
                rlEmptyDestination.setBackgroundResource(R.drawable.rounded_button_light_gray);
            }
        }
    }

    public void showDeleteOption() {
        ibDeleteDestination.setVisibility(VISIBLE);

        // The listener passes this view, so a host with several destination slots can tell which
        // one was tapped.
        ibDeleteDestination.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventCallbacks != null) {
                    eventCallbacks.onDeleteClicked(WorkflowDestination.this);
                }
            }
        });
    }

    public void hideDeleteOption() {
        ibDeleteDestination.setVisibility(GONE);
    }

    /**
     * Implemented by the host, which decides what removing a destination means; this view does not
     * clear its own account on delete.
     */
    public interface EventCallbacks {
        void onDeleteClicked(WorkflowDestination destination);
    }
}
