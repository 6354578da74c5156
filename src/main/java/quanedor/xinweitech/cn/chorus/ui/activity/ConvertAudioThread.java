/*
 * Converts a recorded audio file to MP3 for the owning SightSingResultActivity and attaches it.
 * run removes any stale output, then starts FFmpegKit asynchronously to re-encode inputPath with
 * libmp3lame and a 10 dB volume boost into activity.mp3OutputFile, so the thread ends before the
 * conversion does. On success the callback asks the activity for an upload token, and when the
 * response arrives it records an Attach, adds the audio view and deletes the source. On cancel or
 * failure it posts a toast through the activity's handler.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.SessionState;

import java.io.File;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.Attach;

class ConvertAudioThread extends Thread {
    /**
     * Source recording; it is deleted only after a successful conversion and token response.
     */
    final String inputPath;

    ConvertAudioThread(SightSingResultActivity activity, String inputPath) {
        this.activity = activity;
        this.inputPath = inputPath;
    }

    @Override
    public void run() {
        super.run();

        // No -y flag is passed to ffmpeg, so a leftover output file is removed first; the delete
        // result is not checked.
        File delFile = new File(activity.mp3OutputFile);
        if (delFile.exists()) {
            delFile.delete();
        }

        FFmpegKit.executeWithArgumentsAsync(new String[]{"-i", inputPath, "-codec:a", "libmp3lame", "-filter:a", "volume=10dB", activity.mp3OutputFile},
                new FFmpegSessionCompleteCallback() {
                    // Runs from the token callback with the response string as fileKey; the Attach
                    // points at the local MP3 path and is added to attachList before the view is
                    // built, and the source file is removed last.
                    private void addAudioAttach(final File file, final String inputPath, String fileKey) {
                        activity.hideLoadingProgressDialog();
                        Attach attach = new Attach();
                        attach.setDuration(activity.audioSecond);
                        attach.setFile_exd("mp3");
                        attach.setFile_key(fileKey);
                        attach.setFile_type("audio");
                        attach.setMine_type("mp3");
                        attach.setUrl(activity.mp3OutputFile);
                        activity.attachList.add(attach);
                        activity.uploadSuccessAddAudioView(file);

                        //删除原文件
                        (new File(inputPath)).delete();
                    }

                    @Override
                    public void apply(final FFmpegSession session) {

                        final ReturnCode returnCode = session.getReturnCode();
                        final SessionState state = session.getState();

                        if (ReturnCode.isSuccess(returnCode)) {

                            FFmpegKit.cancel(session.getSessionId());

                            File file = new File(activity.mp3OutputFile);
                            activity.getCommentAudioUploadQiniuToken(file,
                                    response -> addAudioAttach(file, inputPath, response));

                        } else if (ReturnCode.isCancel(returnCode)) {

                            // The complete callback runs off the UI thread, so the toast is posted
                            // to the activity's handler.
                            activity.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FFmpegKit.cancel(session.getSessionId());
                                    AppGlobals.showToastText("ffmpeg转换取消----");
                                }
                            });
                        } else {

                            activity.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FFmpegKit.cancel(session.getSessionId());
                                    AppGlobals.showToastText(String.format("ffmpeg转换异常 --- state %s and rc %s-%s", new Object[] {state, returnCode, session.getOutput()}));
                                }
                            });
                        }

                    }
                });
    }

    final SightSingResultActivity activity;
}
