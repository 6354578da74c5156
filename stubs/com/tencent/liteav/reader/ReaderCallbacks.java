/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): where a reader's decoded frames go.
 */
package com.tencent.liteav.reader;

public class ReaderCallbacks {
    public interface FrameSink {
        void flush();
    }
}
