/*
 * Stand-in for android-midi-lib: a time signature event.
 */
package com.leff.midi.event.meta;

public class TimeSignature extends MetaEvent {
    private int numerator = 4;
    private int denominator = 4;
    private int meter = 24;
    private int division = 8;

    public void setTimeSignature(int numerator, int denominator, int meter, int division) {
        this.numerator = numerator;
        this.denominator = denominator;
        this.meter = meter;
        this.division = division;
    }

    @Override
    public byte[] bytes() {
        int log2 = 31 - Integer.numberOfLeadingZeros(denominator);
        return new byte[]{(byte) 0xFF, 0x58, 0x04, (byte) numerator, (byte) log2, (byte) meter, (byte) division};
    }
}
