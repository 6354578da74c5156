/*
 * Stand-in for the LiteAV video SDK (a decoder and GL renderer, not rebuilt): the reader of the second source, as the first.
 */
package com.tencent.liteav.combine;

public class SecondReader extends FirstReader {
}
