/*
 * A modal loading dialog: a spinner with a title and a message.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import quanedor.xinweitech.cn.chorus.R;

public class LoadingDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;

    /**
     * Protected, so callers get instances through create or through a subclass such as
     * AiLoadingDialog.
     */
    protected LoadingDialog(Context context) {
        super(context, R.style.dialogstyle);
        setContentView(R.layout.dialog_loading);
        // Touching outside does not close the dialog. Cancelable is left unchanged here, so the
        // back key can still cancel it.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.loading_title);
        messageView = findViewById(R.id.loading_message);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's own title view instead of the
     * window title.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
