/*
 * Receives the ffmpeg session of one conversion and, by its ReturnCode, either uploads the MP3 and
 * records it as an attachment or posts a cancel or error task to the activity's main-thread
 * handler. It reaches the activity, the output path and the WAV path through the thread it was
 * built with.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.SessionState;

import java.io.File;

import quanedor.xinweitech.cn.chorus.model.Attach;

class Mp3ConvertCallback implements FFmpegSessionCompleteCallback {
    final Mp3ConvertThread thread;

    Mp3ConvertCallback(Mp3ConvertThread thread) {
        this.thread = thread;
    }

    @Override
    public void apply(FFmpegSession session) {
        SessionState state = session.getState();
        ReturnCode returnCode = session.getReturnCode();
        if (ReturnCode.isSuccess(returnCode)) {
            FFmpegKit.cancel(session.getSessionId());
            File outFile = new File(thread.activity.mp3outputFile);
            thread.activity.getCommentAudioUploadQiniuToken(outFile, key ->
                    addMp3Attach(outFile, thread.wavPath, key));
        } else if (ReturnCode.isCancel(returnCode)) {
            // CANCEL
            thread.activity.mHandler.post(new ConvertCancelTask(this, session));
        } else {
            // FAILURE
            thread.activity.mHandler.post(new ConvertErrorTask(this, session, state, returnCode));
        }
    }

    /**
     * Runs once the upload returns its key: closes progress, appends an mp3 Attach whose duration
     * is audioSecond and whose url is the local file, adds its view, and deletes the source WAV.
     */
    private void addMp3Attach(File file, String inputWavPath, String fileUrl) {
        thread.activity.hideLoadingProgressDialog();
        Attach attach = new Attach();
        attach.setDuration(thread.activity.audioSecond);
        attach.setFile_exd("mp3");
        attach.setFile_key(fileUrl);
        attach.setFile_type("audio");
        attach.setMine_type("mp3");
        attach.setUrl(thread.activity.mp3outputFile);
        thread.activity.attachList.add(attach);
        thread.activity.uploadsuccessAddaudioview(file);
        // delete wave file
        File inputWaveFile = new File(inputWavPath);
        inputWaveFile.delete();
    }
}
