/*
 * Stand-in for android-midi-lib's MidiFile: a Standard MIDI File (format 1) of the given tracks
 * at the given tick resolution.
 */
package com.leff.midi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MidiFile {
    private final int resolution;
    private final List<MidiTrack> tracks;

    public MidiFile(int resolution, List<MidiTrack> tracks) {
        this.resolution = resolution;
        this.tracks = tracks;
    }

    /** Writes the file. */
    public void writeToFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'M', 'T', 'h', 'd'}, 0, 4);
        writeInt(out, 6, 4);
        // The file is always written as format 1, where the library writes format 0 when there is
        // a single track.
        writeInt(out, 1, 2);
        writeInt(out, tracks.size(), 2);
        writeInt(out, resolution, 2);
        for (MidiTrack track : tracks) {
            byte[] chunk = track.chunk();
            out.write(chunk, 0, chunk.length);
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }
    }

    static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }
}
