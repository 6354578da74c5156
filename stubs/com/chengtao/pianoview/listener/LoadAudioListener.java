/*
 * Stand-in for the PianoView library: hears how loading the key sounds goes.
 */
package com.chengtao.pianoview.listener;

public interface LoadAudioListener {
    void loadPianoAudioStart();

    void loadPianoAudioFinish();

    void loadPianoAudioError(Exception e);

    void loadPianoAudioProgress(int progress);
}
