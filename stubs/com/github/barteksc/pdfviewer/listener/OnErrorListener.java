/*
 * Stand-in for AndroidPdfViewer (a PDF renderer, not rebuilt): hears that a document failed to load.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
