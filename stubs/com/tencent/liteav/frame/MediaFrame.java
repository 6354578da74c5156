/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): a frame as a reader hands it on, with its time and flags (4: end of stream).
 */
package com.tencent.liteav.frame;

public class MediaFrame {
    private final long presentationTimeUs;
    private final int flags;

    public MediaFrame(long presentationTimeUs, int flags) {
        this.presentationTimeUs = presentationTimeUs;
        this.flags = flags;
    }

    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }

    public int getFlags() {
        return flags;
    }
}
