/*
 * Stand-in for android-midi-lib: a tempo event, in beats per minute.
 */
package com.leff.midi.event.meta;

public class Tempo extends MetaEvent {
    private int mpqn = 500000;

    public void setBpm(float bpm) {
        mpqn = Math.round(60000000f / bpm);
    }

    @Override
    public byte[] bytes() {
        return new byte[]{(byte) 0xFF, 0x51, 0x03, (byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn};
    }
}
