/*
 * Holds a string s and a start and end measure, reached through public fields or through getters
 * whose names keep the lowercase s and e prefixes.
 */
package quanedor.xinweitech.cn.chorus.model;

public class SingAnimResult {
    public String s;
    public int sMeasure;// 需要起始小节
    public int eMeasure;//需要截止小节

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public int getsMeasure() {
        return sMeasure;
    }

    public void setsMeasure(int sMeasure) {
        this.sMeasure = sMeasure;
    }

    public int geteMeasure() {
        return eMeasure;
    }

    public void seteMeasure(int eMeasure) {
        this.eMeasure = eMeasure;
    }
}
