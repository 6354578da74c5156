/*
 * Stand-in for zxing-lite (a camera scanner, not rebuilt): when the torch lights.
 */
package com.king.zxing.camera;

public enum FrontLightMode {
    ON, AUTO, OFF
}
