/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): a decoded video frame as the renderer sees it.
 */
package com.tencent.liteav.media;

public class MediaFrame {
    private int width;
    private int height;
    private int rotation;
    private long timestamp;
    private int flags;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFlags() {
        return flags;
    }
}
