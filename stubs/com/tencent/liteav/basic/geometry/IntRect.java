/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): a rectangle in pixels.
 */
package com.tencent.liteav.basic.geometry;

public class IntRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public IntRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
