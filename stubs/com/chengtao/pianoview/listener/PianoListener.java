/*
 * Stand-in for the PianoView library: hears that the keyboard is ready and that a key was
 * pressed (its type, note, group and position).
 */
package com.chengtao.pianoview.listener;

import com.chengtao.pianoview.entity.Piano;

public interface PianoListener {
    void onPianoInitFinish();

    void onPianoClick(Piano.PianoKeyType type, Piano.PianoVoice voice, int group, int positionOfGroup);
}
