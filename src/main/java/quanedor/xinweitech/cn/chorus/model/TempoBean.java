/*
 * Holds a tempo in two forms, int tempo and float ftempo; the constructor sets both, and each
 * setter changes one without touching the other.
 */
package quanedor.xinweitech.cn.chorus.model;

public class TempoBean {
    public int tempo;
    public float ftempo;

    public TempoBean(int tempo, float ftempo) {
        this.tempo = tempo;
        this.ftempo = ftempo;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public float getFtempo() {
        return ftempo;
    }

    public void setFtempo(float ftempo) {
        this.ftempo = ftempo;
    }
}
