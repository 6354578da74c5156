/*
 * A modal dialog with a message and a confirm button, and a cancel button unless it is made
 * confirm-only; it can also hold a text input. Each button runs its listener; the listener decides
 * whether to dismiss. Button type 1 marks the confirm button as a warning (a delete).
 */
package quanedor.xinweitech.cn.chorus.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import quanedor.xinweitech.cn.chorus.R;

/**
 * Subclasses look up more views from the same dialog_confirm layout. Until setCancelButton or
 * setConfirmButton is called, a button has no click handler, so tapping it does nothing and
 * nothing in this class closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    protected final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final EditText editText;

    public ConfirmDialog(Context context) {
        this(context, false);
    }

    public ConfirmDialog(Context context, boolean confirmOnly) {
        super(context, R.style.dialogstyle);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.confirm_dialog_message);
        cancelButton = findViewById(R.id.confirm_dialog_cancel);
        confirmButton = findViewById(R.id.confirm_dialog_confirm);
        editText = findViewById(R.id.confirm_dialog_input);
        // These two constructors leave the input field with whatever visibility the layout gives
        // it.
        cancelButton.setVisibility(confirmOnly ? View.GONE : View.VISIBLE);
    }

    /**
     * The cancel button is always shown here. A buttonType of 1 colours confirm warning red and
     * any other value light blue, and withInput shows or hides the input field.
     */
    public ConfirmDialog(Context context, int buttonType, boolean withInput) {
        this(context, false);
        setButtonType(buttonType);
        editText.setVisibility(withInput ? View.VISIBLE : View.GONE);
    }

    public void setButtonType(int buttonType) {
        confirmButton.setTextColor(ContextCompat.getColor(getContext(),
                buttonType == 1 ? R.color.warning_red : R.color.text_light_blue));
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Does the same as setMessage.
     */
    public void setContent(String content) {
        setMessage(content);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Each call replaces the earlier click handler. A null listener makes the click do nothing.
     */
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

    /**
     * Follows the same rules as setCancelButton: the last call wins, and a null listener leaves
     * the click with no effect.
     */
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
