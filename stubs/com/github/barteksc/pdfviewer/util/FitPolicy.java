/*
 * Stand-in for the PDF viewer library's com.github.barteksc.pdfviewer.util.FitPolicy (not served
 * here; see README "Stand-ins"): how PDFView fits a page into the view.
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
