/*
 * Pairs a workflow with the drawable shown for it; both are set in the constructor and can be
 * swapped through setters.
 */
package com.cymelia.xeroxmobilelink.adts;

import android.graphics.drawable.Drawable;

import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;

import java.io.Serializable;

public class WorkflowItem implements Serializable {

    private Drawable drawable;

    private Workflow workflow;

    /**
     * The workflow comes first and the drawable second, the reverse of the order in which the
     * fields are declared.
     */
    public WorkflowItem(Workflow workflow, Drawable drawable) {
        this.drawable = drawable;
        this.workflow = workflow;
    }


    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(Workflow workflow) {
        this.workflow = workflow;
    }
}
