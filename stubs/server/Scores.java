/*
 * Part of the stand-in server (see ChorusServer): what it does with a sight-singing work's score
 * JSON. It writes the work's MIDI, one track a voice part, and scores a sung take: the melody from
 * the share of each note's frames whose pitch lies within a semitone of the note (in any octave,
 * so that either voice sex can sing it), the rhythm from the onsets found near each note's start.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

class Scores {
    /** Ticks a beat in the score JSON. */
    static final int TICKS = 384;

    /** The notes of one voice part (by its flag) in the measures given, in time order. */
    static List<JsonObject> notes(JsonObject score, int flag, int from, int to) {
        List<JsonObject> notes = new ArrayList<>();
        for (Map.Entry<String, JsonElement> measure : score.getAsJsonObject("data").entrySet()) {
            int number = Integer.parseInt(measure.getKey());
            if (number < from || number > to) {
                continue;
            }
            for (Map.Entry<String, JsonElement> tick : measure.getValue().getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> voice : tick.getValue().getAsJsonObject().entrySet()) {
                    JsonObject note = voice.getValue().getAsJsonObject();
                    if (note.get("id").getAsString().equals(String.valueOf(flag))) {
                        notes.add(note);
                    }
                }
            }
        }
        notes.sort((a, b) -> Float.compare(a.get("time").getAsFloat(), b.get("time").getAsFloat()));
        return notes;
    }

    /** A format-1 MIDI file with one track a voice part, each on its own channel. */
    static byte[] midi(JsonObject score, int parts) {
        try {
            Sequence sequence = new Sequence(Sequence.PPQ, TICKS);
            for (int part = 1; part <= parts; part++) {
                Track track = sequence.createTrack();
                int channel = part - 1;
                track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, channel, 52, 0), 0));
                track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, channel, 7, 100), 0));
                for (JsonObject note : notes(score, part, 1, Integer.MAX_VALUE)) {
                    long start = (long) note.get("time").getAsFloat();
                    int midi = note.get("midi").getAsInt();
                    track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, midi, 90), start));
                    track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, midi, 0),
                            start + (long) note.get("dur").getAsFloat()));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MidiSystem.write(sequence, 1, out);
            return out.toByteArray();
        } catch (InvalidMidiDataException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The medal of a score out of 100: 3 from 80, 2 from 60, 1 above 0. */
    static int stars(double score) {
        return score >= 80 ? 3 : score >= 60 ? 2 : score > 0 ? 1 : 0;
    }

    static byte[] gzip(byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Scores a take against a voice part's notes in the measures sung, at the speed sung (beats a
     * minute). The take is the app's zip: decibels.txt holds a frame a line, joined by "&"
     * (volume, pitch in Hz, milliseconds from the start, valid, match), onsets.txt the onsets in
     * seconds ([{"value":s}, ...]). Gives the result as the app reads it.
     */
    static String score(JsonObject score, int flag, int from, int to, float speed, Map<String, String> take) {
        List<JsonObject> notes = notes(score, flag, from, to);
        List<double[]> frames = new ArrayList<>();
        for (String line : take.getOrDefault("decibels.txt", "").split("&")) {
            String[] values = line.trim().split(",");
            if (values.length >= 4 && values[3].equals("1")) {
                frames.add(new double[]{Double.parseDouble(values[1]), Double.parseDouble(values[2])});
            }
        }
        List<Double> onsets = new ArrayList<>();
        for (JsonElement onset : JsonParser.parseString(take.getOrDefault("onsets.txt", "[]")).getAsJsonArray()) {
            onsets.add(onset.getAsJsonObject().get("value").getAsDouble() * 1000);
        }
        double msPerTick = 60000.0 / speed / TICKS;
        float origin = notes.isEmpty() ? 0 : notes.get(0).get("time").getAsFloat();
        List<Map<String, Object>> items = new ArrayList<>();
        double melody = 0;
        double rhythm = 0;
        for (JsonObject note : notes) {
            long start = Math.round((note.get("time").getAsFloat() - origin) * msPerTick);
            long end = start + Math.round(note.get("dur").getAsFloat() * msPerTick);
            int midi = note.get("midi").getAsInt();
            int inWindow = 0;
            int inTune = 0;
            for (double[] frame : frames) {
                if (frame[1] >= start && frame[1] < end) {
                    inWindow++;
                    double semitones = 12 * Math.log(frame[0] / 440.0) / Math.log(2) + 69 - midi;
                    double fromOctave = Math.abs(semitones - 12 * Math.round(semitones / 12));
                    if (fromOctave <= 1) {
                        inTune++;
                    }
                }
            }
            double noteMelody = inWindow == 0 ? 0 : (double) inTune / inWindow;
            double tolerance = Math.max(150, (end - start) / 4.0);
            double noteRhythm = 0;
            for (double onset : onsets) {
                if (Math.abs(onset - start) <= tolerance) {
                    noteRhythm = 1;
                }
            }
            melody += noteMelody;
            rhythm += noteRhythm;
            Map<String, Object> item = new HashMap<>();
            item.put("midi", midi);
            item.put("start_time", start);
            item.put("end_time", end);
            item.put("duration", end - start);
            item.put("melody_score", Math.round(noteMelody * 100));
            item.put("rhythm_score", Math.round(noteRhythm * 100));
            item.put("score", Math.round((noteMelody + noteRhythm) * 50));
            item.put("star", stars((noteMelody + noteRhythm) * 50));
            items.add(item);
        }
        int count = Math.max(1, notes.size());
        int melodyScore = (int) Math.round(melody * 100 / count);
        int rhythmScore = (int) Math.round(rhythm * 100 / count);
        Map<String, Object> result = new HashMap<>();
        result.put("melody_score", melodyScore);
        result.put("rhythm_score", rhythmScore);
        result.put("score", (melodyScore + rhythmScore) / 2);
        result.put("star", stars((melodyScore + rhythmScore) / 2.0));
        result.put("list", items);
        return new Gson().toJson(result);
    }
}
