/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): its frame tracing, which records nothing here.
 */
package com.tencent.liteav.trace;

public class FrameTrace {
    public static void onFrame(int texture, int width, int height) {
    }
}
