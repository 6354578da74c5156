/*
 * Stand-in for AndroidPdfViewer (a PDF renderer, not rebuilt): hears a tap on the document.
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
