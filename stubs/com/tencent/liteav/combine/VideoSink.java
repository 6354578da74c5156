/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): the callbacks between its readers, the combine reader and the combine process.
 */
package com.tencent.liteav.combine;

import com.tencent.liteav.frame.MediaFrame;

public class VideoSink {
    public interface CombineCallback {
        void onVideoFrames(MediaFrame first, MediaFrame second);

        void onAudioFrames(MediaFrame first, MediaFrame second);

        void onEndFrame(MediaFrame frame);
    }

    public interface FrameListener {
        void onVideoFrame(MediaFrame frame);

        void onAudioFrame(MediaFrame frame);
    }

    public interface StopListener {
        void onStop();
    }

    public interface FrameCallback {
        void onFrameProcessed(com.tencent.liteav.media.MediaFrame frame);
    }
}
