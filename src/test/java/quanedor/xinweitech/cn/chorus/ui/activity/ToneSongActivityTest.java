/*
 * Builds ToneSongActivity through its whole lifecycle, then reads its fields directly to check the
 * keyboard labels and what clicking one key does to the pitch and the player.
 */
package quanedor.xinweitech.cn.chorus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The tone trainer's keyboard, built from assets/music.db, plays a key's clip and feeds its pitch. */
@RunWith(RobolectricTestRunner.class)
public class ToneSongActivityTest {

    @Test
    public void keyboardHoldsFiveOctavesAndAKeyPlaysItsClipAtItsPitch() {
        // Each media source reports a 400 ms clip with no preparation delay, so the shadow player
        // can start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ToneSongActivity tone = Robolectric.buildActivity(ToneSongActivity.class).setup().get();

        // 60 keys are five octaves of twelve.
        assertEquals(60, tone.keyboardLayout.getChildCount());
        assertEquals("C", ((TextView) tone.keyboardLayout.getChildAt(0)).getText().toString());
        assertEquals("c", ((TextView) tone.keyboardLayout.getChildAt(7)).getText().toString());
        // Searches for MIDI note 69, which is A4 in MIDI numbering; the loop assumes the list
        // contains it.
        int a4 = 0;
        while (tone.mKeyNoiseList.get(a4).midi_nr != 69) {
            a4++;
        }
        // Key views carry the list index plus 1 as their id.
        tone.keyboardLayout.findViewById(a4 + 1).performClick();

        // A4 is 440 Hz, and the field must match within 0.01.
        assertEquals(440.0, tone.itemfqncy_nr, 0.01);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tone.mPlayer).getState());
    }
}
