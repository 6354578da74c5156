/*
 * Stand-in for FFmpegKit: where an ffmpeg run is.
 */
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED, RUNNING, FAILED, COMPLETED
}
