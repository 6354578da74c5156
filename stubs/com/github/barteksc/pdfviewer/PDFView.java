/*
 * Stand-in for AndroidPdfViewer (a PDF renderer, not rebuilt): a view that takes the document and
 * the display settings the app asks for and draws nothing. The configurator offers the names the
 * app calls, the display settings under the one-letter names a to h, j, n, o, r and s. A tap on
 * the view goes to the tap listener; a file that is missing or not a PDF goes to the error
 * listener.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private OnTapListener tapListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && tapListener != null) {
            return tapListener.onTap(event);
        }
        return true;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {
        private final Object source;
        private OnErrorListener onErrorListener;
        private OnTapListener onTapListener;

        Configurator(Object source) {
            this.source = source;
        }

        public Configurator a(boolean value) { return this; }
        public Configurator b(int value) { return this; }
        public Configurator c() { return this; }
        public Configurator d(boolean value) { return this; }
        public Configurator e(boolean value) { return this; }
        public Configurator f(boolean value) { return this; }
        public Configurator g(boolean value) { return this; }
        public Configurator h(boolean value) { return this; }
        public Configurator j(boolean value) { return this; }
        public Configurator n(boolean value) { return this; }
        public Configurator o(boolean value) { return this; }
        public Configurator r(int value) { return this; }
        public Configurator s(boolean value) { return this; }

        public Configurator password(String value) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            onTapListener = listener;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /** Loads the document: one that can't be read as a PDF is reported to the error listener. */
        public void load() {
            tapListener = onTapListener;
            byte[] head = new byte[5];
            try (InputStream in = source instanceof File ? new FileInputStream((File) source)
                    : getContext().getContentResolver().openInputStream((Uri) source)) {
                if (in.read(head) < 5 || !new String(head, "ISO-8859-1").equals("%PDF-")) {
                    throw new IOException("not a PDF: " + source);
                }
            } catch (IOException e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
        }
    }
}
