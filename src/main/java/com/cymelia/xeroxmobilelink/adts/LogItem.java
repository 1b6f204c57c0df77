package com.cymelia.xeroxmobilelink.adts;

/**
 * One row of the activity log list (LogAdapter): what happened and the action taken.
 */
public class LogItem {

    private String description;
    private String action;

    public LogItem(String description, String action) {
        this.description = description;
        this.action = action;
    }

    public String getDescription() {
        return description;
    }

    public String getAction() {
        return action;
    }
}
