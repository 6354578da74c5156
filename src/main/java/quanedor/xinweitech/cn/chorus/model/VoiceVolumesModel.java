/*
 * Pairs an integer value with a float MP3 volume, exposed both as public fields and through plain
 * accessors.
 */
package quanedor.xinweitech.cn.chorus.model;

public class VoiceVolumesModel {
    public int value;
    public float mp3volume;

    public float getMp3volume() {
        return mp3volume;
    }

    public int getValue() {
        return value;
    }

    public void setMp3volume(float mp3volume) {
        this.mp3volume = mp3volume;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Reads through the getters and prints mp3volume before value, e.g. a volume of 0.5 and
        // value 3 give VoiceVolumesModel(mp3volume=0.5, value=3).
        return "VoiceVolumesModel(" +
                "mp3volume=" + getMp3volume() +
                ", value=" + getValue() +
                ")";
    }
}
