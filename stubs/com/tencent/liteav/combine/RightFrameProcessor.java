/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): draws the other side's frames, as the left one.
 */
package com.tencent.liteav.combine;

import android.content.Context;

public class RightFrameProcessor extends LeftFrameProcessor {
    public RightFrameProcessor(Context context) {
        super(context);
    }
}
