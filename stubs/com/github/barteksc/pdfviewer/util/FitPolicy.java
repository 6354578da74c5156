/*
 * Stand-in for AndroidPdfViewer (a PDF renderer, not rebuilt): how pages fit the view.
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
