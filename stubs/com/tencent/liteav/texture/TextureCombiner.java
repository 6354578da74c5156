/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): the GL combiner of textures; no GL runs on this host, so no texture comes out (-1).
 */
package com.tencent.liteav.texture;

import android.content.Context;

import com.tencent.liteav.basic.texture.CombineParam;

public class TextureCombiner {
    public TextureCombiner(Context context) {
    }

    public void setCanvasSize(int width, int height) {
    }

    public void setOutputSize(int width, int height) {
    }

    public int combine(CombineParam[] params, int flags) {
        return -1;
    }
}
