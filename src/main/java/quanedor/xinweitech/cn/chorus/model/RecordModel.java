/*
 * Mutable holder for four int counters (decs, fres, trues, valids) and a time offset, read and
 * written through plain getters and setters with no checks; the sample above shows one record.
 */
package quanedor.xinweitech.cn.chorus.model;

public class RecordModel {

    /**
     * decs : 3
     * fres : 232
     * timeOffsets : 29
     * trues : 23
     * valids : 23
     */

    public int decs;
    public int fres;
    /**
     * Only this field is long, so offsets beyond the int range fit, while the counters stay int.
     */
    public long timeOffsets;
    public int trues;
    public int valids;

    public int getDecs() {
        return decs;
    }

    public void setDecs(int decs) {
        this.decs = decs;
    }

    public int getFres() {
        return fres;
    }

    public void setFres(int fres) {
        this.fres = fres;
    }

    public long getTimeOffsets() {
        return timeOffsets;
    }

    public void setTimeOffsets(long timeOffsets) {
        this.timeOffsets = timeOffsets;
    }

    public int getTrues() {
        return trues;
    }

    public void setTrues(int trues) {
        this.trues = trues;
    }

    public int getValids() {
        return valids;
    }

    public void setValids(int valids) {
        this.valids = valids;
    }
}
