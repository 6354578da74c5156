/*
 * Stand-in for android-midi-lib's MidiFile: a Standard MIDI File (format 1) of the given tracks
 * at the given tick resolution. The name d (write to a file) is the one the app calls.
 */
package v5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class a_2 {
    private final int resolution;
    private final List<b_2> tracks;

    public a_2(int resolution, List<b_2> tracks) {
        this.resolution = resolution;
        this.tracks = tracks;
    }

    /** Writes the file. */
    public void d(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'M', 'T', 'h', 'd'}, 0, 4);
        writeInt(out, 6, 4);
        writeInt(out, 1, 2);
        writeInt(out, tracks.size(), 2);
        writeInt(out, resolution, 2);
        for (b_2 track : tracks) {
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
