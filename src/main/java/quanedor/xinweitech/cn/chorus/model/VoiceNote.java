/*
 * Holds one voice's note as parsed score data: start time and duration in beats, pitch as a MIDI
 * number and a frequency, clef and octave fields, and a nested list of per-note pitch and duration
 * entries.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.util.List;

public class VoiceNote {
    public String id;
    public float time;//以拍为单位的记数
    public float dur;//以拍为单位的记数,如半拍时为0.5
    public int midi;
    public int hz;
    public String clef_type;
    public int snd_oct;
    public List<XmlNote> notes;

    @Override
    public String toString() {
        return "VoiceNote(" +
                "id=" + id +
                ", time=" + time +
                ", dur=" + dur +
                ", midi=" + midi +
                ", hz=" + hz +
                ", clef_type=" + clef_type +
                ", snd_oct=" + snd_oct +
                ", notes=" + notes +
                ")";
    }

    /**
     * A non-static inner class, so an XmlNote built in code needs an enclosing VoiceNote instance.
     */
    public class XmlNote {
        public int midi;
        public int hz;
        public float dur;
    }
}
