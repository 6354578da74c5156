/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): a reader of one media source. The device's decoder is not rebuilt, so a read finds
 * the source at its end: it hands on one end-of-stream frame (flag 4) and tells the stop listener.
 */
package com.tencent.liteav.combine;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;

import com.tencent.liteav.frame.MediaFrame;

import java.util.concurrent.ArrayBlockingQueue;

public class FirstReader {
    private final MediaFormat videoFormat = new MediaFormat();
    private final MediaFormat audioFormat = new MediaFormat();
    private VideoSink.FrameListener frameListener;
    private VideoSink.StopListener stopListener;
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }

    public void setVideoQueue(ArrayBlockingQueue<MediaFrame> queue) {
    }

    public void setAudioQueue(ArrayBlockingQueue<MediaFrame> queue) {
    }

    public void setFrameListener(VideoSink.FrameListener listener) {
        this.frameListener = listener;
    }

    public void setStopListener(VideoSink.StopListener listener) {
        this.stopListener = listener;
    }

    public void prepare() {
    }

    public MediaFormat getVideoFormat() {
        return videoFormat;
    }

    public MediaFormat getAudioFormat() {
        return audioFormat;
    }

    public void read() throws InterruptedException {
        if (frameListener != null) {
            frameListener.onVideoFrame(new MediaFrame(0, 4));
        }
        if (stopListener != null) {
            stopListener.onStop();
        }
    }

    public void flush() {
    }

    public void release() {
    }
}
