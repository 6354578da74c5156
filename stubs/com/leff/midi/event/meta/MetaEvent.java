/*
 * Stand-in for android-midi-lib: a meta event as the bytes a track holds after its delta time.
 */
package com.leff.midi.event.meta;

public abstract class MetaEvent {
    public abstract byte[] bytes();
}
