/*
 * Stand-in for FFmpegKit: hears that a background ffmpeg run has ended.
 */
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
