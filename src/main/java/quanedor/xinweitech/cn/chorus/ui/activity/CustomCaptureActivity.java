/*
 * Shows a QR code scanner built on the zxing CaptureActivity with its own layout, a translucent
 * status bar and a title taken from the launching intent. It tunes the capture helper once in
 * onCreate, after the superclass has set up the view. Scan results go unchanged to the superclass.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.king.zxing.CaptureActivity;
import com.king.zxing.camera.FrontLightMode;

import app.util.StatusBarUtil;

import quanedor.xinweitech.cn.chorus.R;

public class CustomCaptureActivity extends CaptureActivity {


    /**
     * Only the ivLeft view is handled, and it acts as a back press. All other ids are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ivLeft) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatusBar(this, (Toolbar) findViewById(R.id.toolbar), 0.2f);
        // When the "title" extra is absent, this is null and the TextView shows no text.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tvTitle)).setText(title);

        // Each call returns the helper, so all settings are applied in one chained statement after
        // super.onCreate has created it.
        getCaptureHelper()
                .z(false)
                .F(true)
                .D(true)
                .i(FrontLightMode.AUTO)
                .E(45f)
                .f(100f)
                .h(false)
                .C(true);
    }

    @Override
    public boolean onResultCallback(String result) {
        return super.onResultCallback(result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_capture_activity;
    }
}
