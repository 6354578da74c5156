/*
 * Reads a media file's duration in milliseconds by preparing a throwaway MediaPlayer on the path
 * and releasing it afterwards.
 */
package app.util;

import android.media.MediaPlayer;

public class MediaUtils {
    /**
     * 获取多媒体文件时长 单位：ms
     *
     * @param path 多媒体文件路径
     */
    public static long getMediaDuration(String path) {
        long duration = 0;
        if (path == null || path.isEmpty()) {
            // A null or empty path returns 0 without creating a player.
            return duration;
        }
        MediaPlayer ring = new MediaPlayer();
        // Any failure while setting the source or preparing is swallowed, and the result stays 0;
        // only a prepared player is stopped, and the player is released either way.
        try {
            ring.setDataSource(path);
            ring.prepare();
            duration = ring.getDuration();
            ring.stop();
        } catch (Exception e) {
        }
        ring.reset();
        ring.release();
        return duration;
    }
}
