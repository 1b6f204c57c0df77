package com.cymelia.xeroxmobilelink.scanmanager.exception;

/**
 * Unchecked scan failure shown to the user as a title, details and a solution. The one-argument
 * form uses its message as the title, which ScanningActivity compares.
 */
public class ScanException extends RuntimeException {

    private String title;

    private String details;

    private String solution;

    public ScanException(String message) {
        this(message, null, null);
    }

    public ScanException(String title, String details, String solution) {
        super(title);
        this.title = title;
        this.details = details;
        this.solution = solution;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getSolution() {
        return solution;
    }
}
