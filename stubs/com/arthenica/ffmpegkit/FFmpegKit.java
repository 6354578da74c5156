/*
 * Stand-in for FFmpegKit: runs this machine's ffmpeg (Debian's package) with the same arguments,
 * synchronously or on a background thread, and keeps each run as a session that can be cancelled.
 */
package com.arthenica.ffmpegkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FFmpegKit {
    static final Map<Long, FFmpegSession> SESSIONS = new ConcurrentHashMap<>();

    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments, null);
        session.run();
        return session;
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback callback) {
        final FFmpegSession session = new FFmpegSession(arguments, callback);
        new Thread(session::run, "ffmpeg-" + session.getSessionId()).start();
        return session;
    }

    public static void cancel(long sessionId) {
        FFmpegSession session = SESSIONS.get(sessionId);
        if (session != null) {
            session.cancel();
        }
    }

    public static void cancel() {
        for (FFmpegSession session : SESSIONS.values()) {
            session.cancel();
        }
    }
}
