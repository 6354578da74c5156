/*
 * A modal dialog with a message and a confirm button, and a cancel button unless it is made
 * confirm-only. Each button runs its listener; the listener decides whether to dismiss.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import quanedor.xinweitech.cn.chorus.R;

public class ConfirmDialog extends Dialog {
    protected final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public ConfirmDialog(Context context) {
        this(context, false);
    }

    public ConfirmDialog(Context context, boolean confirmOnly) {
        super(context, R.style.dialogstyle);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.confirm_dialog_message);
        cancelButton = findViewById(R.id.confirm_dialog_cancel);
        confirmButton = findViewById(R.id.confirm_dialog_confirm);
        cancelButton.setVisibility(confirmOnly ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCancelButton(String text, final CancelListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setConfirmButton(String text, final ConfirmListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
