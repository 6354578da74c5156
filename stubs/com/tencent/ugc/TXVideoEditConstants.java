/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): the editor's constants, here the rectangle a source takes in the output.
 */
package com.tencent.ugc;

public class TXVideoEditConstants {
    public static class TXAbsoluteRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
