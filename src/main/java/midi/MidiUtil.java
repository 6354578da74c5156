/*
 * Edits Standard MIDI Files in place: the volume of each part (controller 7 on its channel), the
 * instrument of the sung parts, the tempo, and reads the tick resolution. A part is a track that
 * holds channel events; parts are counted in track order, which is the order of the score's voice
 * parts. Volumes come in four levels: 1 mute, 2 weak, 3 medium, 4 strong.
 */
package midi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import quanedor.xinweitech.cn.chorus.model.VolumesInfo;

/**
 * Each public method reads the whole file into an Smf model, changes events in memory and writes
 * the file back. An IOException is printed, not thrown: getResolution then returns 0 and
 * loadVolumes returns an empty list.
 */
public class MidiUtil {
    /**
     * Reported for a part that has no controller-7 event, on the 0 to 127 scale.
     */
    private static final int DEFAULT_VOLUME = 100;

    /** The controller-7 value of a volume level: 1 mute, 2 weak, 3 medium, 4 strong. */
    public static int toVolume(int level) {
        // Any level other than 1, 2 or 3, such as 0 or 5, maps to full volume 127.
        switch (level) {
            case 1:
                return 0;
            case 2:
                return 42;
            case 3:
                return 84;
            default:
                return 127;
        }
    }

    /** Ticks per quarter note. */
    public static int getResolution(String path) {
        try {
            // division is the header's raw 16-bit field, returned as read.
            return read(path).division;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The channel and current volume of each part, in track order. */
    public static List<VolumesInfo> loadVolumes(String path) {
        List<VolumesInfo> volumes = new ArrayList<>();
        try {
            for (Track track : read(path).parts()) {
                VolumesInfo info = new VolumesInfo();
                // The channel is that of the track's first channel event.
                info.channel = track.channel();
                info.volume = DEFAULT_VOLUME;
                for (Event e : track.events) {
                    // When a track holds several volume events, the last one in file order wins:
                    // 7=90 followed by 7=60 gives 60.
                    if (e.isController(7)) {
                        info.volume = e.data[1];
                    }
                }
                volumes.add(info);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return volumes;
    }

    /** Sets the part's channel to the level's volume in the file and in info. */
    public static void applyVolume(String path, VolumesInfo info, int level) {
        // info is changed before the write, so it holds the new volume even when saving fails.
        info.volume = toVolume(level);
        List<VolumesInfo> one = new ArrayList<>();
        one.add(info);
        saveVolumes(path, one);
    }

    /** Writes each channel's volume into the file. */
    public static void saveVolumes(String path, List<VolumesInfo> volumes) {
        try {
            Smf smf = read(path);
            for (VolumesInfo info : volumes) {
                // setController changes the controller-7 events of that channel in every track,
                // not only in the part's own track.
                setController(smf, info.channel, 7, info.volume);
            }
            write(smf, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the sung parts the tone's instrument: tone 0 is the piano, any other tone is a General
     * MIDI instrument numbered from 1. Parts whose index is listed (accompaniment and rhythm)
     * keep theirs.
     */
    public static void applyToneType(String path, int toneType, List<Integer> keptParts) {
        // Tone 0 and tone 1 both give program 0, tone 41 gives program 40, any tone above 128
        // gives 127, and a negative tone gives 0.
        int program = toneType > 0 ? Math.min(toneType - 1, 127) : 0;
        try {
            Smf smf = read(path);
            List<Track> parts = smf.parts();
            for (int i = 0; i < parts.size(); i++) {
                // keptParts holds indexes into parts(), which counts only tracks with channel
                // events, not raw track numbers.
                if (keptParts != null && keptParts.contains(i)) {
                    continue;
                }
                Track track = parts.get(i);
                int channel = track.channel();
                boolean found = false;
                for (Event e : track.events) {
                    // Only program changes on the track's own channel are rewritten, and every one
                    // of them is, so later changes in the part get the same instrument.
                    if (e.status == (0xC0 | channel)) {
                        e.data[0] = program;
                        found = true;
                    }
                }
                if (!found) {
                    // The new program change goes first at tick 0; write sorts by tick with a
                    // stable sort, so it stays ahead of the part's notes.
                    track.events.add(0, new Event(0, 0xC0 | channel, new int[]{program}));
                }
            }
            write(smf, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sets every tempo of the file to the given beats per minute. */
    public static void setSpeed(String path, float bpm) {
        if (bpm <= 0) {
            return;
        }
        // Microseconds per quarter note: 120 bpm gives 500000, and 90 bpm gives 666666.67, rounded
        // to 666667.
        int mpqn = Math.round(60000000f / bpm);
        try {
            Smf smf = read(path);
            boolean found = false;
            for (Track track : smf.tracks) {
                for (Event e : track.events) {
                    if (e.status == 0xFF && e.metaType == 0x51) {
                        // The tempo value is three big-endian bytes: 500000 is 0x07A120, written
                        // as 07 A1 20.
                        e.meta = new byte[]{(byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn};
                        found = true;
                    }
                }
            }
            // With no tempo event anywhere, one is added at tick 0 of the first track; a file with
            // no tracks is written back without one.
            if (!found && !smf.tracks.isEmpty()) {
                Event tempo = new Event(0, 0xFF, null);
                tempo.metaType = 0x51;
                tempo.meta = new byte[]{(byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn};
                smf.tracks.get(0).events.add(0, tempo);
            }
            write(smf, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every event of this controller on the channel, in any track. When none exists, a new
     * one goes at tick 0 of the first track that has an event on that channel; if no track uses
     * the channel, nothing is added.
     */
    private static void setController(Smf smf, int channel, int controller, int value) {
        Track owner = null;
        boolean found = false;
        for (Track track : smf.tracks) {
            for (Event e : track.events) {
                // Statuses from 0xF0 up are meta or system messages and carry no channel; owner is
                // fixed at the first match.
                if ((e.status & 0xF0) != 0xF0 && (e.status & 0x0F) == channel && owner == null) {
                    owner = track;
                }
                if (e.status == (0xB0 | channel) && e.data[0] == controller) {
                    e.data[1] = value;
                    found = true;
                }
            }
        }
        if (!found && owner != null) {
            owner.events.add(0, new Event(0, 0xB0 | channel, new int[]{controller, value}));
        }
    }

    // ---- a small Standard MIDI File model --------------------------------------------------

    private static class Event {
        /**
         * tick is absolute, summed from the delta times while reading; write turns it back into
         * deltas.
         */
        long tick;
        int status;
        /**
         * Channel events hold one or two data bytes here, while meta and sysex events leave data
         * null and keep their payload in meta.
         */
        int[] data;
        int metaType;
        byte[] meta;

        Event(long tick, int status, int[] data) {
            this.tick = tick;
            this.status = status;
            this.data = data;
        }

        /**
         * Matches the controller on any channel.
         */
        boolean isController(int controller) {
            return (status & 0xF0) == 0xB0 && data[0] == controller;
        }
    }

    private static class Track {
        final List<Event> events = new ArrayList<>();

        /**
         * Returns -1 for a track that holds only meta and sysex events, such as a tempo track.
         */
        int channel() {
            for (Event e : events) {
                if ((e.status & 0xF0) != 0xF0) {
                    return e.status & 0x0F;
                }
            }
            return -1;
        }
    }

    private static class Smf {
        int format;
        int division;
        final List<Track> tracks = new ArrayList<>();

        /**
         * Tracks without channel events are left out, so parts().get(0) may be the file's second
         * track.
         */
        List<Track> parts() {
            List<Track> parts = new ArrayList<>();
            for (Track track : tracks) {
                if (track.channel() >= 0) {
                    parts.add(track);
                }
            }
            return parts;
        }
    }

    private static Smf read(String path) throws IOException {
        byte[] b = Files.readAllBytes(new File(path).toPath());
        // The 14 bytes are the header chunk: a 4-byte id, a 4-byte length and 6 bytes of data.
        if (b.length < 14 || b[0] != 'M' || b[1] != 'T' || b[2] != 'h' || b[3] != 'd') {
            throw new IOException("not a MIDI file: " + path);
        }
        Smf smf = new Smf();
        int headerLength = int32(b, 4);
        smf.format = int16(b, 8);
        int count = int16(b, 10);
        smf.division = int16(b, 12);
        // Tracks begin after the header chunk, at 8 plus its declared length, so a header longer
        // than 6 bytes is skipped over.
        int pos = 8 + headerLength;
        // Reading stops at the declared track count or when too few bytes remain for a chunk
        // header; a track length running past the file end is cut to the file.
        for (int t = 0; t < count && pos + 8 <= b.length; t++) {
            int length = int32(b, pos + 4);
            int end = Math.min(pos + 8 + length, b.length);
            smf.tracks.add(readTrack(b, pos + 8, end));
            pos = end;
        }
        return smf;
    }

    private static Track readTrack(byte[] b, int p, int end) {
        Track track = new Track();
        long tick = 0;
        // running keeps the last channel status: a data byte below 0x80 where a status is expected
        // reuses it, and that byte is not consumed.
        int running = 0;
        // A one-element array lets readVarLen advance the shared position.
        int[] cursor = {p};
        while (cursor[0] < end) {
            tick += readVarLen(b, cursor);
            int status = b[cursor[0]] & 0xFF;
            if (status < 0x80) {
                status = running;
            } else {
                cursor[0]++;
            }
            if (status == 0xFF) {
                Event e = new Event(tick, status, null);
                e.metaType = b[cursor[0]++] & 0xFF;
                int length = (int) readVarLen(b, cursor);
                e.meta = java.util.Arrays.copyOfRange(b, cursor[0], cursor[0] + length);
                cursor[0] += length;
                // End of track (0x2F) is dropped here, and write appends a fresh one after the
                // last event, so a track never ends up with two.
                if (e.metaType != 0x2F) {
                    track.events.add(e);
                }
            } else if (status == 0xF0 || status == 0xF7) {
                Event e = new Event(tick, status, null);
                int length = (int) readVarLen(b, cursor);
                e.meta = java.util.Arrays.copyOfRange(b, cursor[0], cursor[0] + length);
                cursor[0] += length;
                track.events.add(e);
            } else {
                // Only channel messages set running status; meta and sysex leave it unchanged.
                running = status;
                int kind = status & 0xF0;
                // Program change (0xC0) and channel pressure (0xD0) take one data byte; every
                // other channel message takes two.
                int n = kind == 0xC0 || kind == 0xD0 ? 1 : 2;
                int[] data = new int[n];
                for (int i = 0; i < n; i++) {
                    data[i] = b[cursor[0]++] & 0x7F;
                }
                track.events.add(new Event(tick, status, data));
            }
        }
        return track;
    }

    private static void write(Smf smf, String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header chunk has length 6; format and division are written back as read, and the
        // track count is the model's.
        out.write(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6});
        writeInt(out, smf.format, 2);
        writeInt(out, smf.tracks.size(), 2);
        writeInt(out, smf.division, 2);
        for (Track track : smf.tracks) {
            // Sorting by absolute tick puts events inserted at tick 0 in place; List.sort is
            // stable, so events with equal ticks keep their order.
            track.events.sort((a, c) -> Long.compare(a.tick, c.tick));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            long last = 0;
            for (Event e : track.events) {
                // Ticks 0, 480 and 960 are written as deltas 0, 480 and 480.
                writeVarLen(body, e.tick - last);
                last = e.tick;
                // Every event gets its full status byte, so running status is not used when
                // writing; the file is larger but plays the same.
                body.write(e.status);
                if (e.status == 0xFF) {
                    body.write(e.metaType);
                    writeVarLen(body, e.meta.length);
                    body.write(e.meta);
                } else if (e.status == 0xF0 || e.status == 0xF7) {
                    writeVarLen(body, e.meta.length);
                    body.write(e.meta);
                } else {
                    for (int d : e.data) {
                        body.write(d);
                    }
                }
            }
            // Each track is closed by an end-of-track meta event with delta 0.
            body.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
            out.write(new byte[]{'M', 'T', 'r', 'k'});
            writeInt(out, body.size(), 4);
            body.writeTo(out);
        }
        // The whole file is built in memory first and then written over the old one in a single
        // call.
        Files.write(new File(path).toPath(), out.toByteArray());
    }

    private static int int16(byte[] b, int p) {
        return ((b[p] & 0xFF) << 8) | (b[p + 1] & 0xFF);
    }

    private static int int32(byte[] b, int p) {
        // Big-endian, as every MIDI chunk field is.
        return ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
    }

    /**
     * Variable-length quantity: 7 bits a byte, with the high bit set on every byte except the
     * last, so 0x81 0x00 reads as 128. The loop also stops at the end of the array.
     */
    private static long readVarLen(byte[] b, int[] cursor) {
        long value = 0;
        int c;
        do {
            c = b[cursor[0]++] & 0xFF;
            value = (value << 7) | (c & 0x7F);
        } while ((c & 0x80) != 0 && cursor[0] < b.length);
        return value;
    }

    private static void writeVarLen(ByteArrayOutputStream out, long value) {
        // The 7-bit groups are collected low first; a value of 0 still writes one byte, 0x00.
        int[] groups = new int[5];
        int n = 0;
        do {
            groups[n++] = (int) (value & 0x7F);
            value >>= 7;
        } while (value > 0);
        for (int i = n - 1; i >= 0; i--) {
            // 480 is 3 × 128 + 96, so the groups are 96 and 3, written as 0x83 0x60.
            out.write(groups[i] | (i > 0 ? 0x80 : 0));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        // Most significant byte first: writeInt(out, 6, 2) writes 00 06.
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }
}
