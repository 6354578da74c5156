/*
 * Counts down after a verification code is sent: the code button shows the seconds left and is
 * disabled until the time is up, then it offers to send again.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import quanedor.xinweitech.cn.chorus.R;

public class VerCodeTimer extends CountDownTimer {
    private final TextView button;

    public VerCodeTimer(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(button.getContext().getString(R.string.ver_code_wait, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(R.string.ver_code_again);
    }
}
