/*
 * Posted to the main thread for the cancel branch; it passes session.getSessionId() to
 * FFmpegKit.cancel and shows a toast, and does not keep the callback argument.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

class ConvertCancelTask implements Runnable {

    final FFmpegSession session;

    ConvertCancelTask(Mp3ConvertCallback callback, FFmpegSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        FFmpegKit.cancel(session.getSessionId());
        AppGlobals.showToastText("ffmpeg转换取消----");
    }
}
