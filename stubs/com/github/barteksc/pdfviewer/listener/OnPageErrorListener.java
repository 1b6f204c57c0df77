/*
 * Stand-in for the PDF viewer library's listener.OnPageErrorListener (not served here; see README
 * "Stand-ins"): told when a page cannot be drawn.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
