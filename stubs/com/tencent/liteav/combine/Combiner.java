/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): draws the combined texture to the output surface; no GL runs on this host.
 */
package com.tencent.liteav.combine;

public class Combiner {
    public Combiner(Boolean flag) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void setFrameSize(int width, int height) {
    }

    public void setOutputSize(int width, int height) {
    }

    public void drawTexture(int texture) {
    }
}
