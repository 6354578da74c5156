/*
 * The panel that covers a screen when its data cannot be shown: the server's message and a row
 * for the buttons that the screen adds.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quanedor.xinweitech.cn.chorus.R;

public class ErrorMessage extends RelativeLayout {
    private final TextView messageView;
    private final RelativeLayout buttonLayout;

    public ErrorMessage(Context context) {
        this(context, null);
    }

    public ErrorMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.error_message, this, true);
        messageView = findViewById(R.id.error_message_text);
        buttonLayout = findViewById(R.id.error_message_buttons);
    }

    public void setErrorMsg(String message) {
        messageView.setText(message);
    }

    public RelativeLayout getBtnLayout() {
        return buttonLayout;
    }
}
