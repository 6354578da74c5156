/*
 * Builds a small test MIDI file and saves it as test.mid in the app's files directory. One
 * MidiTrack gets a time signature and a tempo event, and the other gets a single note carrying
 * programNumber. Both go, in order, into a MidiFile with the tick resolution, which writes the
 * file.
 */
package app.midi;

import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.meta.Tempo;
import com.leff.midi.event.meta.TimeSignature;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MidiTestWriter {

    public static void createTestMidi(int programNumber) {
        // 1. 创建轨道 (Tracks)
        // Track 0 通常用于存放全局事件，如速度 (Tempo) 和拍号 (Time Signature)
        MidiTrack tempoTrack = new MidiTrack();
        // Track 1 用于存放音符
        MidiTrack noteTrack = new MidiTrack();

        // 2. 定义基本的时间单位
        // ppq = 480 表示每四分音符有 480 个刻度
        // 这意味着一个全音符有 480 * 4 = 1920 个刻度
        int ppq = 480;

        // 3. 在速度轨道中添加速度和拍号事件
        // ------------------------------------

        // 添加拍号事件
        TimeSignature time = new TimeSignature();
        // Numerator 2 and denominator 4 give 2/4 time.
        time.setTimeSignature(2, 4, 24, 8);

        // 添加速度事件：60 BPM
        // 60 BPM 意味着每秒 1 拍
        Tempo tempo = new Tempo();
        tempo.setBpm(60f); // 60 beats per minute
        tempoTrack.insertEvent(time);
        tempoTrack.insertEvent(tempo);

        // 4. 在音符轨道中添加音符事件
        // ---------------------------

        long startTime = 0;
        // At ppq 480, 960 ticks are two quarter notes, so they last two seconds at the 60 BPM set
        // above.
        long duration = 960; // 2 * ppq

        // programNumber is passed through unchecked, while 15 and 100 are fixed.
        noteTrack.insertNote(15, programNumber, 100, startTime, duration);

        // 5. 将所有轨道组合到 MIDI 文件中
        // -------------------------------
        List<MidiTrack> tracks = new ArrayList<>();
        // The global events are added first so that they end up as Track 0.
        tracks.add(tempoTrack); // Track 0
        tracks.add(noteTrack);  // Track 1

        MidiFile midi = new MidiFile(ppq, tracks);

        // 6. 将 MIDI 文件保存到磁盘
        // -----------------------

        File output = new File(AppGlobals.appContext.getFilesDir() + File.separator + "test.mid");

        // Failures are only printed to stderr, so the caller is never told that writing failed.
        try {
            if (!output.exists()) {
                output.createNewFile();
            }
            midi.writeToFile(output);
        }
        catch (IOException e) {
            System.err.println(e);
        }
    }
}
