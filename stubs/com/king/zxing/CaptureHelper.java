/*
 * Stand-in for zxing-lite (a camera scanner, not rebuilt): the scan settings, taken and kept
 * under the names the app calls (switches, torch mode and two distances).
 */
package com.king.zxing;

import com.king.zxing.camera.FrontLightMode;

public class CaptureHelper {
    public CaptureHelper z(boolean value) { return this; }
    public CaptureHelper F(boolean value) { return this; }
    public CaptureHelper D(boolean value) { return this; }
    public CaptureHelper h(boolean value) { return this; }
    public CaptureHelper C(boolean value) { return this; }
    public CaptureHelper i(FrontLightMode mode) { return this; }
    public CaptureHelper E(float value) { return this; }
    public CaptureHelper f(float value) { return this; }
}
