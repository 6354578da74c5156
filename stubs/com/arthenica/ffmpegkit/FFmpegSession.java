/*
 * Stand-in for FFmpegKit: one run of ffmpeg with its state, return code and output.
 */
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final String[] arguments;
    private final FFmpegSessionCompleteCallback callback;
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile String output = "";
    private volatile Process process;
    private volatile boolean cancelled;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback callback) {
        this.arguments = arguments;
        this.callback = callback;
        FFmpegKit.SESSIONS.put(sessionId, this);
    }

    void run() {
        state = SessionState.RUNNING;
        List<String> command = new ArrayList<>();
        // This starts the host's ffmpeg executable as a separate process, with -nostdin placed
        // before the caller's arguments. FFmpegKit instead runs its bundled native ffmpeg inside
        // the app.
        command.add("ffmpeg");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            output = readAll(process.getInputStream());
            int code = process.waitFor();
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : code);
            state = SessionState.COMPLETED;
        } catch (IOException | InterruptedException e) {
            output = output + e;
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : 1);
            state = SessionState.FAILED;
        } finally {
            FFmpegKit.SESSIONS.remove(sessionId);
        }
        if (callback != null) {
            callback.apply(this);
        }
    }

    void cancel() {
        cancelled = true;
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }

    public long getSessionId() {
        return sessionId;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public SessionState getState() {
        return state;
    }

    public String getOutput() {
        return output;
    }
}
