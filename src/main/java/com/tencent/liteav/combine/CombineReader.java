/*
 * Decodes two media sources side by side and pairs their frames for a VideoSink.CombineCallback.
 * start() prepares both readers and launches two threads. DecodeThread keeps calling read() on
 * each reader, whose frame listeners push frames into four bounded queues, one video and one audio
 * queue per source. CombineThread repeatedly takes one frame from each source's video queue and
 * then each audio queue, and passes the pair to the callback. An end-of-stream frame from either
 * source, stop(), or cancel() sets the shared flags that end both loops. cancel() also clears the
 * queues and releases the readers.
 */
package com.tencent.liteav.combine;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.frame.MediaFrame;
import com.tencent.liteav.reader.ReaderCallbacks;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Decodes two sources in parallel, queues their frames and hands them to the
 * {@link VideoSink.CombineCallback} in pairs.
 */
@TargetApi(16)
public class CombineReader implements ReaderCallbacks.FrameSink {
    private String tag = CombineReader.class.getSimpleName();
    private CombineThread combineThread;
    private DecodeThread decodeThread;
    /**
     * Set by checkEndFrame, the shared stop listener and cancel(); DecodeThread checks it before
     * each pair of read() calls.
     */
    private volatile boolean decodeStopped;
    /**
     * Ends CombineThread's loop; start() resets it to false so the same instance can be started
     * again.
     */
    private volatile boolean combineStopped = false;

    // true when both videos report the same frame rate
    private boolean sameFrameRate;

    /**
     * Set only by cancel(); while true every frame listener drops incoming frames and both thread
     * loops exit.
     */
    private volatile boolean cancelled;
    private VideoSink.CombineCallback callback;
    private final Object endFrameLock = new Object();
    /**
     * Both readers share this listener, so whichever source stops first ends decoding and releases
     * both readers.
     */
    private VideoSink.StopListener stopListener = new VideoSink.StopListener() {
        @Override
        public void onStop() {
            decodeStopped = true;
            firstReader.release();
            secondReader.release();
            TXCLog.e(tag, "==TXCombineReader onStop===");
        }
    };

    private VideoSink.FrameListener firstListener = new VideoSink.FrameListener() {

        @Override
        public void onAudioFrame(MediaFrame frame) {
            if (cancelled) {
                return;
            }
            // Soft back-pressure: above 3 queued frames the producer waits one 10 ms pause, then
            // put() blocks only once all 10 slots are full. While the other source has no audio
            // queued, nothing drains this queue until this decode thread reads that source, so a
            // frame that finds the queue full is dropped instead.
            if (audioQueue1.size() > 3) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            TXCLog.e(tag, "Audio1 frame put one:" + frame.getPresentationTimeUs() + ",AudioBlockingQueue size:" + audioQueue1.size());
            try {
                if (audioQueue2.isEmpty()) {
                    audioQueue1.offer(frame);
                } else {
                    audioQueue1.put(frame);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The end frame is checked here only when the other source has nothing queued;
            // otherwise CombineThread finds it when it peeks at the head of this queue.
            if (audioQueue2.isEmpty()) {
                checkEndFrame(frame);
            }
        }

        @Override
        public void onVideoFrame(MediaFrame frame) {

            if (cancelled) {
                return;
            }

            if (videoQueue1.size() > 3) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            TXCLog.e(tag, "Video1 frame put one:" + frame.getPresentationTimeUs() + ",VideoBlockingQueue size:" + videoQueue1.size());
            try {
                videoQueue1.put(frame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Unlike the other three listeners, this end-frame check also requires a callback to
            // be set.
            if (videoQueue2.isEmpty() && callback != null) {
                checkEndFrame(frame);
            }
        }
    };

    /**
     * Mirrors firstListener for the second source, feeding videoQueue2 and audioQueue2 and
     * checking against the first source's queues.
     */
    private VideoSink.FrameListener secondListener = new VideoSink.FrameListener() {

        @Override
        public void onAudioFrame(MediaFrame frame) {

            if (cancelled) {
                return;
            }

            if (audioQueue2.size() > 3) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            TXCLog.e(tag, "Audio2 frame put one:" + frame.getPresentationTimeUs() + ",AudioBlockingQueue2 size:" + audioQueue2.size());
            try {
                if (audioQueue1.isEmpty()) {
                    audioQueue2.offer(frame);
                } else {
                    audioQueue2.put(frame);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (audioQueue1.isEmpty()) {
                checkEndFrame(frame);
            }
        }

        @Override
        public void onVideoFrame(MediaFrame frame) {

            if (cancelled) {
                return;
            }

            if (videoQueue2.size() > 3) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            TXCLog.e(tag, "Video2 frame put one:" + frame.getPresentationTimeUs() + ",VideoBlockingQueue2 size:" + videoQueue2.size());
            try {
                videoQueue2.put(frame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (videoQueue1.isEmpty()) {
                checkEndFrame(frame);
            }
        }

    };

    /**
     * Reads both sources in strict alternation, one read() each per pass, so neither reader gets
     * far ahead of the other. An InterruptedException from read() ends the loop.
     */
    class DecodeThread extends Thread {

        @Override
        public void run() {
            this.setName("DecodeThread");
            try {
                TXCLog.e(tag, "===DecodeThread Start===");
                while (!decodeStopped && !cancelled) {
                    firstReader.read();
                    secondReader.read();
                }
                TXCLog.e(tag, "===DecodeThread Exit===");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each pass attempts one video pair and then one audio pair. Both methods return at once when
     * a queue is empty, so the loop keeps polling until a stop flag is set.
     */
    class CombineThread extends Thread {

        @Override
        public void run() {
            this.setName("CombineThread");
            TXCLog.e(tag, "===CombineThread Start===");
            while (!combineStopped && !cancelled) {
                try {
                    combineFrame();
                    combineAudioFrame();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            TXCLog.e(tag, "===CombineThread Exit===");
        }
    }

    private FirstReader firstReader;
    private SecondReader secondReader;

    private ArrayBlockingQueue<MediaFrame> videoQueue1;
    private ArrayBlockingQueue<MediaFrame> audioQueue1;

    private ArrayBlockingQueue<MediaFrame> videoQueue2;
    private ArrayBlockingQueue<MediaFrame> audioQueue2;
    /**
     * Sized for 50 frames, while each per-source queue holds at most 10.
     */
    private ArrayBlockingQueue<MediaFrame> outputQueue;

    /**
     * The readers and queues are created once here and reused on every start(). Each source queue
     * holds 10 frames.
     */
    public CombineReader() {
        firstReader = new FirstReader();
        secondReader = new SecondReader();
        videoQueue1 = new ArrayBlockingQueue<>(10);
        audioQueue1 = new ArrayBlockingQueue<>(10);
        videoQueue2 = new ArrayBlockingQueue<>(10);
        audioQueue2 = new ArrayBlockingQueue<>(10);
        outputQueue = new ArrayBlockingQueue<>(50);
    }

    /**
     * Pairs audio frames strictly by arrival order, not by timestamp. peek() leaves a lone frame
     * queued until its partner arrives, and take() removes both only after neither head is an end
     * frame.
     */
    private void combineAudioFrame() throws InterruptedException {
        if (audioQueue1.isEmpty()) {
            return;
        }

        MediaFrame frame1 = audioQueue1.peek();
        if (frame1 == null) {
            return;
        }
        // An end frame at either head stops everything via checkEndFrame and is never taken or
        // paired.
        if (this.checkEndFrame(frame1)) {
            return;
        }

        if (audioQueue2.isEmpty()) {
            return;
        }

        MediaFrame frame2 = audioQueue2.peek();
        if (frame2 == null) {
            return;
        }
        if (checkEndFrame(frame2)) {
            return;
        }

        frame1 = audioQueue1.poll();
        frame2 = audioQueue2.poll();
        if (frame1 == null || frame2 == null) {
            return;
        }

        TXCLog.e(tag, "===combineAudioFrame===take one size1:" + audioQueue1.size() + ",size2:" + audioQueue2.size());

        if (callback != null) {
            callback.onAudioFrames(frame1, frame2);
        }
    }

    /**
     * Picks the pairing routine from sameFrameRate, which start() computes after the threads are
     * already running.
     */
    private void combineFrame() throws InterruptedException {
        if (sameFrameRate) {
            combineSameRateVideoFrame();
        } else {
            combineVideoFrame();
        }
    }

    /**
     * Same peek-check-take sequence as combineAudioFrame, applied to the video queues. It yields
     * one video pair per call.
     */
    private void combineVideoFrame() throws InterruptedException {
        if (videoQueue1.isEmpty()) {
            return;
        }

        MediaFrame frame1 = videoQueue1.peek();
        if (frame1 == null) {
            return;
        }
        if (this.checkEndFrame(frame1)) {
            return;
        }

        if (videoQueue2.isEmpty()) {
            return;
        }

        MediaFrame frame2 = videoQueue2.peek();
        if (frame2 == null) {
            return;
        }
        if (checkEndFrame(frame2)) {
            return;
        }

        frame1 = videoQueue1.poll();
        frame2 = videoQueue2.poll();
        if (frame1 == null || frame2 == null) {
            return;
        }

        TXCLog.e(tag, "===combineVideoFrame===take one size1:" + videoQueue1.size() + ",size2:" + videoQueue2.size());

        if (callback != null) {
            callback.onVideoFrames(frame1, frame2);
        }
    }

    /**
     * Follows the same steps as combineVideoFrame, pairing exactly one frame from each video queue
     * per call.
     */
    private void combineSameRateVideoFrame() throws InterruptedException {
        if (videoQueue1.isEmpty()) {
            return;
        }

        MediaFrame frame1 = videoQueue1.peek();
        if (frame1 == null) {
            return;
        }
        if (this.checkEndFrame(frame1)) {
            return;
        }

        if (videoQueue2.isEmpty()) {
            return;
        }

        MediaFrame frame2 = videoQueue2.peek();
        if (frame2 == null) {
            return;
        }
        if (checkEndFrame(frame2)) {
            return;
        }

        frame1 = videoQueue1.poll();
        frame2 = videoQueue2.poll();
        if (frame1 == null || frame2 == null) {
            return;
        }

        TXCLog.e(tag, "===combineVideoFrame===take one size1:" + videoQueue1.size() + ",size2:" + videoQueue2.size());

        if (callback != null) {
            callback.onVideoFrames(frame1, frame2);
        }
    }

    // Flag 4 marks the end of stream: stop both threads, drop queued frames and notify the callback.
    private boolean checkEndFrame(MediaFrame mediaFrame){
        // This clears all four queues, so any frames still waiting behind the end frame are
        // discarded before onEndFrame fires.
        if (mediaFrame.getFlags() == 4) {
            synchronized (endFrameLock) {
                if (combineStopped) {
                    return true;
                }
                combineStopped = true;
                decodeStopped = true;

                videoQueue1.clear();
                audioQueue1.clear();
                videoQueue2.clear();
                audioQueue2.clear();

                TXCLog.e(tag, "===combineVideoFrame1=== stop");
                if (callback != null) {
                    callback.onEndFrame(mediaFrame);
                }
                return true;
            }
        }
        return false;
    }

    public void setSecondTexture(SurfaceTexture surfaceTexture) {
        secondReader.setSurfaceTexture(surfaceTexture);
    }

    /**
     * Returns the larger of the two heights. A missing KEY_HEIGHT counts as 0; for example, 720
     * and 1080 give 1080, and missing and 720 give 720. It needs both readers prepared so that
     * their formats exist.
     */
    public int getHeight() {
        MediaFormat fFormat = firstReader.getVideoFormat();
        MediaFormat sFormat = secondReader.getVideoFormat();

        int height1=0, height2=0;
        if (fFormat.containsKey(MediaFormat.KEY_HEIGHT)){
            height1 = fFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }

        if (sFormat.containsKey(MediaFormat.KEY_HEIGHT)){
            height2 = sFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }

        return (height1 > height2) ? height1 : height2;
    }

    /**
     * Same rule as getHeight for width: for example, 1280 and 1920 give 1920.
     */
    public int getWidth() {
        MediaFormat fFormat = firstReader.getVideoFormat();
        MediaFormat sFormat = secondReader.getVideoFormat();
        int width1=0, width2=0;
        if (fFormat.containsKey(MediaFormat.KEY_WIDTH)){
            width1 = fFormat.getInteger(MediaFormat.KEY_WIDTH);
        }

        if (sFormat.containsKey(MediaFormat.KEY_WIDTH)){
            width2 = sFormat.getInteger(MediaFormat.KEY_WIDTH);
        }
        return (width1 > width2) ? width1 : width2;
    }

    public MediaFormat getFirstAudioFormat() {
        return firstReader.getAudioFormat();
    }

    public MediaFormat getSecondAudioFormat() {
        return secondReader.getAudioFormat();
    }

    public MediaFormat getFirstVideoFormat() {
        return firstReader.getVideoFormat();
    }

    /**
     * Synchronized with cancel() so a cancel cannot interleave with setup. The order matters: each
     * reader gets its queues, is prepared, then receives the listeners, all before DecodeThread
     * starts calling read().
     */
    public synchronized void start() {
        combineStopped = false;
        decodeStopped = false;
        cancelled = false;

        // initialize the first content
        firstReader.setVideoQueue(videoQueue1);
        firstReader.setAudioQueue(audioQueue1);
        firstReader.prepare();
        firstReader.setStopListener(stopListener);
        firstReader.setFrameListener(firstListener);

        // initialize the second content
        secondReader.setVideoQueue(videoQueue2);
        secondReader.setAudioQueue(audioQueue2);
        secondReader.prepare();
        secondReader.setStopListener(stopListener);
        secondReader.setFrameListener(secondListener);

        decodeThread = new DecodeThread();
        decodeThread.start();
        combineThread = new CombineThread();
        combineThread.start();

        //check two video frame rate
        sameFrameRate = hasSameFrameRate();
    }

    /**
     * A missing KEY_FRAME_RATE counts as 0. So 30 and 30 give true, 30 and missing give false, and
     * both missing give true.
     */
    public boolean hasSameFrameRate() {
        MediaFormat fFormat = firstReader.getVideoFormat();
        MediaFormat sFormat = secondReader.getVideoFormat();

        int frameRate1=0, frameRate2=0;

        if (fFormat.containsKey(MediaFormat.KEY_FRAME_RATE)){
            frameRate1 = fFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        }

        if (sFormat.containsKey(MediaFormat.KEY_FRAME_RATE)){
            frameRate2 = sFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        }

        return frameRate1 == frameRate2;
    }

    @Override
    public void flush() {
        this.firstReader.flush();
        this.secondReader.flush();
    }

    /**
     * Each rate defaults to 48000 when the format lacks KEY_SAMPLE_RATE, and the larger rate wins.
     * For example, 44100 and missing give 48000, and 44100 and 32000 give 44100.
     */
    public int getSampleRate() {
        MediaFormat fFormat = firstReader.getAudioFormat();
        MediaFormat sFormat = secondReader.getAudioFormat();
        int sampleRate1=48000, sampleRate2=48000;

        if (fFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)){
            sampleRate1 = fFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }

        if (sFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)){
            sampleRate2 = sFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }

        return sampleRate1 > sampleRate2 ? sampleRate1 : sampleRate2;
    }

    /**
     * Returns -1 for null or fewer than two paths and 0 otherwise. Only the first two entries are
     * used, in list order, and any further paths are ignored.
     */
    public int setSources(List<String> srcPaths){

        if (srcPaths == null || srcPaths.size() < 2)
            return -1;

        String firstUrl = srcPaths.get(0);
        String secondUrl = srcPaths.get(1);

        firstReader.setSource(firstUrl);
        secondReader.setSource(secondUrl);
        return 0;

    }

    /**
     * The flags are set first so that both thread loops and all listeners stop taking new work
     * before the joins.
     */
    public synchronized void cancel(){
        combineStopped = true;
        decodeStopped = true;
        cancelled = true;

        TXCLog.e(tag, "===========cancel==========");
        // Waits up to three rounds, joining each thread for up to 500 ms, so about 3 s at most.
        // The loop exits as soon as either thread is found not alive, without waiting on the
        // other.
        for (int i = 0; i < 3; i++) {
            if (decodeThread != null && decodeThread.isAlive()) {
                try {
                    decodeThread.join(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else {
                break;
            }

            if (combineThread != null && combineThread.isAlive()) {
                try {
                    combineThread.join(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else {
                break;
            }
        }

        // The queues are cleared only after the joins, so that neither thread is still filling or
        // draining them. The readers are released last.
        videoQueue1.clear();
        audioQueue1.clear();
        videoQueue2.clear();
        audioQueue2.clear();

        firstReader.release();
        secondReader.release();
    }



    public void setFirstTexture(SurfaceTexture surfaceTexture) {
        firstReader.setSurfaceTexture(surfaceTexture);
    }

    /**
     * Can be null. Every delivery point checks for null first, so frames are then consumed and
     * dropped silently.
     */
    public void setCallback(VideoSink.CombineCallback callback) {
        this.callback = callback;
    }
}
