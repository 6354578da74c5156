/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): where one texture goes on the combined canvas.
 */
package com.tencent.liteav.basic.texture;

import com.tencent.liteav.basic.geometry.IntRect;

public class CombineParam {
    public int textureId;
    public int textureType;
    public int width;
    public int height;
    public int rotation;
    public IntRect cropRect;
    public IntRect drawRect;
}
