/*
 * Stand-in for the PDF viewer library's listener.OnLoadCompleteListener (not served here; see
 * README "Stand-ins"): told the page count once a document is shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
