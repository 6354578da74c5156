/*
 * Stand-in for android-midi-lib's MidiTrack: a track of timed MIDI events.
 */
package com.leff.midi;

import com.leff.midi.event.meta.MetaEvent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MidiTrack {
    private final List<long[]> events = new ArrayList<>();
    private final List<byte[]> data = new ArrayList<>();

    /** Inserts a meta event at tick 0. */
    public void insertEvent(MetaEvent event) {
        // A meta event is always placed at tick 0, where the library places each event at its own
        // tick.
        add(0, event.bytes());
    }

    /** Inserts a note: note-on at tick, note-off after duration. */
    public void insertNote(int channel, int pitch, int velocity, long tick, long duration) {
        add(tick, new byte[]{(byte) (0x90 | channel), (byte) pitch, (byte) velocity});
        // The note ends with a note-off status byte, where the library ends it with a note-on of
        // velocity 0.
        add(tick + duration, new byte[]{(byte) (0x80 | channel), (byte) pitch, 0});
    }

    private void add(long tick, byte[] bytes) {
        int i = 0;
        while (i < events.size() && events.get(i)[0] <= tick) {
            i++;
        }
        events.add(i, new long[]{tick});
        data.add(i, bytes);
    }

    /** The track chunk, events with delta times, ending with end-of-track. */
    byte[] chunk() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        long last = 0;
        for (int i = 0; i < events.size(); i++) {
            writeVarLen(body, events.get(i)[0] - last);
            last = events.get(i)[0];
            body.write(data.get(i), 0, data.get(i).length);
        }
        writeVarLen(body, 0);
        body.write(new byte[]{(byte) 0xFF, 0x2F, 0x00}, 0, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'M', 'T', 'r', 'k'}, 0, 4);
        MidiFile.writeInt(out, body.size(), 4);
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    static void writeVarLen(ByteArrayOutputStream out, long value) {
        long buffer = value & 0x7F;
        while ((value >>= 7) > 0) {
            buffer <<= 8;
            buffer |= ((value & 0x7F) | 0x80);
        }
        while (true) {
            out.write((int) (buffer & 0xFF));
            if ((buffer & 0x80) != 0) {
                buffer >>= 8;
            } else {
                break;
            }
        }
    }
}
