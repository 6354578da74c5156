/*
 * Converts the recorded WAV to MP3 on its own thread, passing FFmpegKit.executeWithArgumentsAsync
 * an ffmpeg argument list that encodes with libmp3lame and raises volume by 10 dB into
 * activity.mp3outputFile, with a Mp3ConvertCallback bound to this thread.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import com.arthenica.ffmpegkit.FFmpegKit;

import java.io.File;

class Mp3ConvertThread extends Thread {
    final String wavPath;
    final PdfWorkResultActivity activity;
    Mp3ConvertThread(PdfWorkResultActivity activity,String wavFilePath) {
        this.activity = activity;
        this.wavPath = wavFilePath;
    }
    @Override
    public void run() {
        super.run();
        File mp3OutputFile = new File(activity.mp3outputFile);
        // Any earlier file at the target path is removed first.
        if(mp3OutputFile.exists()){
            mp3OutputFile.delete();
        }
        FFmpegKit.executeWithArgumentsAsync(
                new String[]{
                "-i",
                        wavPath,
                "-codec:a",
                        "libmp3lame",
                "-filter:a",
                        "volume=10dB",
                        activity.mp3outputFile},new Mp3ConvertCallback(this));
    }
}
