/*
 * A confirm dialog with a title above its message.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import quanedor.xinweitech.cn.chorus.R;

/**
 * The title view is in the shared layout but keeps the layout's visibility until setTitleText
 * shows it.
 */
public class CustomDialog extends ConfirmDialog {
    private final TextView titleView;

    public CustomDialog(Context context) {
        super(context);
        titleView = findViewById(R.id.confirm_dialog_title);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setContentText(String content) {
        setMessage(content);
    }

    /**
     * This method and setPositiveButton only pass through to the cancel and confirm setters, so
     * the same listener rules apply.
     */
    public void setNegativeButton(String text, CancelListener listener) {
        setCancelButton(text, listener);
    }

    public void setPositiveButton(String text, ConfirmListener listener) {
        setConfirmButton(text, listener);
    }
}
