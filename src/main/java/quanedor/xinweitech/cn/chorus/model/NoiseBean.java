/*
 * Holds one 图符 record as a Serializable bean. Its public fields are filled either by the
 * nineteen-argument constructor or one by one after the no-argument one, and each persisted field
 * also has a getter and setter. The last four fields (mark, isNotecenter, isclosednotehavemark,
 * isUsing) work differently: they have no accessors, no constructor sets them, and toString leaves
 * them out, so callers read and write them directly. No serialVersionUID is declared, so Java
 * derives one from the class shape. Adding or removing a field therefore makes earlier serialized
 * instances fail to deserialize.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.io.Serializable;

/**
 * Description: 图符
 */


public class NoiseBean implements Serializable {

    public int id;
    public int note_id;
    public int note_row;//图符在该组行（谱表）中的序号
    public String mark_id;
    public int rng_id;
    public int octave;
    public String rng_nm;
    public String note_name;
    public String symbol;
    public int midi_nr;
    public double fqncy_nr;
    public String stave_id;
    public int sngl_tn_id;
    public String stnd_fg;
    public String dsply_fg;
    public String ntl_alt_fg;
    public String aud_nm;
    public String sghtsng_rng_fg;
    public String business_meaning;
    /**
     * Starts at 0 for every new bean, because neither constructor assigns it.
     */
    public int mark;//图符所处的状态
    /**
     * Starts true for beans from either constructor, because field initializers run before the
     * constructor body and the all-args constructor never assigns it.
     */
    public boolean isNotecenter = true;
    /**
     * Starts false and, like isNotecenter, can only change through direct field access.
     */
    public boolean isclosednotehavemark = false;
    /**
     * Defaults to false and has no accessor, so code sets it directly on the field.
     */
    public boolean isUsing;//是否使用这个图符

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNote_id() {
        return note_id;
    }

    public void setNote_id(int note_id) {
        this.note_id = note_id;
    }

    public int getNote_row() {
        return note_row;
    }

    public void setNote_row(int note_row) {
        this.note_row = note_row;
    }

    public String getMark_id() {
        return mark_id;
    }

    public void setMark_id(String mark_id) {
        this.mark_id = mark_id;
    }

    public int getRng_id() {
        return rng_id;
    }

    public void setRng_id(int rng_id) {
        this.rng_id = rng_id;
    }

    public int getOctave() {
        return octave;
    }

    public void setOctave(int octave) {
        this.octave = octave;
    }

    public String getRng_nm() {
        return rng_nm;
    }

    public void setRng_nm(String rng_nm) {
        this.rng_nm = rng_nm;
    }

    public String getNote_name() {
        return note_name;
    }

    public void setNote_name(String note_name) {
        this.note_name = note_name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getMidi_nr() {
        return midi_nr;
    }

    public void setMidi_nr(int midi_nr) {
        this.midi_nr = midi_nr;
    }

    public double getFqncy_nr() {
        return fqncy_nr;
    }

    public void setFqncy_nr(double fqncy_nr) {
        this.fqncy_nr = fqncy_nr;
    }

    public String getStave_id() {
        return stave_id;
    }

    public void setStave_id(String stave_id) {
        this.stave_id = stave_id;
    }

    public int getSngl_tn_id() {
        return sngl_tn_id;
    }

    public void setSngl_tn_id(int sngl_tn_id) {
        this.sngl_tn_id = sngl_tn_id;
    }

    public String getStnd_fg() {
        return stnd_fg;
    }

    public void setStnd_fg(String stnd_fg) {
        this.stnd_fg = stnd_fg;
    }

    public String getDsply_fg() {
        return dsply_fg;
    }

    public void setDsply_fg(String dsply_fg) {
        this.dsply_fg = dsply_fg;
    }

    public String getNtl_alt_fg() {
        return ntl_alt_fg;
    }

    public void setNtl_alt_fg(String ntl_alt_fg) {
        this.ntl_alt_fg = ntl_alt_fg;
    }

    public String getAud_nm() {
        return aud_nm;
    }

    public void setAud_nm(String aud_nm) {
        this.aud_nm = aud_nm;
    }

    public String getSghtsng_rng_fg() {
        return sghtsng_rng_fg;
    }

    public void setSghtsng_rng_fg(String sghtsng_rng_fg) {
        this.sghtsng_rng_fg = sghtsng_rng_fg;
    }

    public String getBusiness_meaning() {
        return business_meaning;
    }

    public void setBusiness_meaning(String business_meaning) {
        this.business_meaning = business_meaning;
    }

    /**
     * The printout covers only the nineteen constructor-backed fields, so two beans that differ
     * only in mark or the three flags print identically.
     */
    @Override
    public String toString() {
        // Quotes every String value, so a null rng_nm prints as rng_nm='null', the same as the
        // literal text null would.
        return "NoiseBean{" +
                "id=" + id +
                ", note_id=" + note_id +
                ", note_row=" + note_row +
                ", mark_id='" + mark_id + '\'' +
                ", rng_id=" + rng_id +
                ", octave=" + octave +
                ", rng_nm='" + rng_nm + '\'' +
                ", note_name='" + note_name + '\'' +
                ", symbol='" + symbol + '\'' +
                ", midi_nr=" + midi_nr +
                ", fqncy_nr=" + fqncy_nr +
                ", stave_id='" + stave_id + '\'' +
                ", sngl_tn_id=" + sngl_tn_id +
                ", stnd_fg='" + stnd_fg + '\'' +
                ", dsply_fg='" + dsply_fg + '\'' +
                ", ntl_alt_fg='" + ntl_alt_fg + '\'' +
                ", aud_nm='" + aud_nm + '\'' +
                ", sghtsng_rng_fg='" + sghtsng_rng_fg + '\'' +
                ", business_meaning='" + business_meaning + '\'' +
                '}';
    }

    /**
     * Assigns each argument to the field of the same name, in declaration order. Several
     * neighbouring ints (id, note_id, note_row) and many Strings sit side by side, so a swapped
     * argument still compiles and call sites must match by position.
     */
    public NoiseBean(int id, int note_id, int note_row, String mark_id, int rng_id, int octave, String rng_nm, String note_name, String symbol, int midi_nr, double fqncy_nr, String stave_id, int sngl_tn_id, String stnd_fg, String dsply_fg, String ntl_alt_fg, String aud_nm, String sghtsng_rng_fg, String business_meaning) {
        this.id = id;
        this.note_id = note_id;
        this.note_row = note_row;
        this.mark_id = mark_id;
        this.rng_id = rng_id;
        this.octave = octave;
        this.rng_nm = rng_nm;
        this.note_name = note_name;
        this.symbol = symbol;
        this.midi_nr = midi_nr;
        this.fqncy_nr = fqncy_nr;
        this.stave_id = stave_id;
        this.sngl_tn_id = sngl_tn_id;
        this.stnd_fg = stnd_fg;
        this.dsply_fg = dsply_fg;
        this.ntl_alt_fg = ntl_alt_fg;
        this.aud_nm = aud_nm;
        this.sghtsng_rng_fg = sghtsng_rng_fg;
        this.business_meaning = business_meaning;
    }

    /**
     * Needed because declaring the all-args constructor removes Java's implicit no-argument one.
     * Every field starts at 0, 0.0, null or false, except isNotecenter, which starts true.
     */
    public NoiseBean() {
    }
}
