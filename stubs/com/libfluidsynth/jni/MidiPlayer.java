/*
 * Stand-in for the fluidsynth MIDI player (a native synthesiser and sound device, not rebuilt):
 * it keeps which file plays, whether it plays and at which tick, and makes no sound.
 */
package com.libfluidsynth.jni;

public class MidiPlayer {
    /** The native player handle. */
    public static MidiPlayer jni = new MidiPlayer();

    private static String path;
    private static boolean playing;
    private static int tick;
    private static float speed = 1f;

    public static void play(String midiPath, float playSpeed) {
        path = midiPath;
        speed = playSpeed;
        tick = 0;
        playing = true;
    }

    public static void playByDefaultBpm(String midiPath) {
        play(midiPath, 1f);
    }

    public static void seekToPlay(String midiPath, int startTick) {
        path = midiPath;
        tick = startTick;
        playing = true;
    }

    public static void seekTo(String midiPath, int toTick) {
        path = midiPath;
        tick = toTick;
    }

    public static int getCurrentTick() {
        return tick;
    }

    public static void pause() {
        playing = false;
    }

    public static void goOnPlay() {
        if (path != null) {
            playing = true;
        }
    }

    public static void stop() {
        playing = false;
        tick = 0;
    }

    /** Plays the loaded file again from where it stood. */
    public void play() {
        goOnPlay();
    }
}
