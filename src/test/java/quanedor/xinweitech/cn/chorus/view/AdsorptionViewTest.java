/*
 * A Robolectric test that builds AdsorptionView, records what its PlaybackListener's onPlay
 * receives, and clicks its buttons. Rhythm shows the picker. Speed shows the speed layout and sets
 * the picker back to invisible. Play reports the panel's current tempo and rhythm.
 */
package quanedor.xinweitech.cn.chorus.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quanedor.xinweitech.cn.chorus.R;

@RunWith(RobolectricTestRunner.class)
public class AdsorptionViewTest {

    @Test
    public void panelTogglesItsPickersAndPlaysTheChosenRhythm() {
        AdsorptionView view = new AdsorptionView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener store a value the test can read
        // afterwards, since captured locals must be effectively final.
        final String[] played = new String[1];
        view.setOnDragViewListener(new AdsorptionView.PlaybackListener() {
            @Override
            public void onPlay(ImageView button, int tempo, String rhythm) {
                played[0] = tempo + " " + rhythm;
            }

            @Override
            public void onReset() {
            }

            @Override
            public void close() {
            }
        });
        View picker = view.findViewById(R.id.pickview);
        View speedLayout = view.findViewById(R.id.speed_layout);

        view.findViewById(R.id.rhythm).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        view.findViewById(R.id.speed).performClick();
        assertEquals(View.VISIBLE, speedLayout.getVisibility());
        // Invisible rather than gone, so the picker keeps its place in the layout.
        assertEquals(View.INVISIBLE, picker.getVisibility());

        view.findViewById(R.id.play).performClick();
        // Nothing was picked, so play passes the starting values: tempo 60 and rhythm 3/4.
        assertEquals("60 3/4", played[0]);
    }
}
