/*
 * Posted to the main thread for any outcome outside the other two branches; it holds the session,
 * state and return code captured by the callback, passes session.getSessionId() to
 * FFmpegKit.cancel, and toasts state, return code and session.getOutput().
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.SessionState;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

class ConvertErrorTask implements Runnable {
    final FFmpegSession session;
    final SessionState state;
    final ReturnCode returnCode;

    ConvertErrorTask(Mp3ConvertCallback callback, FFmpegSession session, SessionState state, ReturnCode returnCode) {
        this.session = session;
        this.state = state;
        this.returnCode = returnCode;
    }

    @Override
    public void run() {
        FFmpegKit.cancel(session.getSessionId());
        AppGlobals.showToastText(String.format(
                "ffmpeg转换异常 --- state %s and rc %s-%s",
                state, returnCode, session.getOutput()));
    }
}
