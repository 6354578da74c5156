/*
 * Stand-in for zxing-lite (a camera scanner, not rebuilt): the scan screen. There is no camera
 * here, so a code arrives only through onResultCallback; unless a subclass takes it, the text
 * goes back to the caller as the SCAN_RESULT extra and the screen closes.
 */
package com.king.zxing;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CaptureActivity extends AppCompatActivity {
    public static final String KEY_RESULT = "SCAN_RESULT";
    private final CaptureHelper captureHelper = new CaptureHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /** A scanned code: true when the subclass has handled it itself. */
    public boolean onResultCallback(String result) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT, result));
        finish();
        return true;
    }
}
