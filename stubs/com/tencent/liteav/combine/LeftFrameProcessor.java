/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): draws one side's frames into a GL texture. No GL runs on this host, so no texture
 * comes out (-1).
 */
package com.tencent.liteav.combine;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.tencent.liteav.media.MediaFrame;

public class LeftFrameProcessor {
    private SurfaceTexture surfaceTexture;

    public LeftFrameProcessor(Context context) {
    }

    public void init() {
    }

    public void start() {
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int drawFrame(MediaFrame frame) {
        return -1;
    }

    public void release() {
    }
}
