/*
 * Stand-in for FFmpegKit: how an ffmpeg run ended: 0 success, 255 cancelled, anything else
 * failed. The names b (cancelled) and c (success) are those the app calls.
 */
package com.arthenica.ffmpegkit;

public class ReturnCode {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }


    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    public static boolean isCancel(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == CANCEL;
    }

    public static boolean c(ReturnCode returnCode) {
        return isSuccess(returnCode);
    }

    public static boolean b(ReturnCode returnCode) {
        return isCancel(returnCode);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
