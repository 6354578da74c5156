/*
 * Groups a list of ScoreResponse.ScoreItem entries with a vce string and start and end measures.
 * getList returns the stored list itself, so changes made through it affect this object, and a
 * list that was never set comes back null.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.response.ScoreResponse;

public class SingResult {
    public List<ScoreResponse.ScoreItem> list;
    public String vce;
    public int eMeasure;
    public int sMeasure;

    public List<ScoreResponse.ScoreItem> getList() {
        return list;
    }

    public void setList(List<ScoreResponse.ScoreItem> list) {
        this.list = list;
    }

    public String getVce() {
        return vce;
    }

    public void setVce(String vce) {
        this.vce = vce;
    }

    public int geteMeasure() {
        return eMeasure;
    }

    public void seteMeasure(int eMeasure) {
        this.eMeasure = eMeasure;
    }

    public int getsMeasure() {
        return sMeasure;
    }

    public void setsMeasure(int sMeasure) {
        this.sMeasure = sMeasure;
    }
}
