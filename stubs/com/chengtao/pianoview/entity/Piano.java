/*
 * Stand-in for the PianoView library: the kinds of key and the notes they sound.
 */
package com.chengtao.pianoview.entity;

public class Piano {
    public enum PianoKeyType {
        BLACK, WHITE
    }

    public enum PianoVoice {
        DO, RE, MI, FA, SO, LA, SI, LA_SHARP, SO_SHARP, FA_SHARP, RE_SHARP, DO_SHARP
    }
}
