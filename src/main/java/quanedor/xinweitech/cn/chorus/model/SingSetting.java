/*
 * Settings for one singing session: a mode and several int flags, a vce audio link, a score link,
 * a watermark, a type_item and a measure range, each a public field and most with getters and
 * setters.
 */
package quanedor.xinweitech.cn.chorus.model;

public class SingSetting {


    /**
     * mode : 1
     * isMan : 1
     * sMeasure : 0
     * eMeasure : 1
     * vce : http://media.example/system/chorus_upload/20170502/play/1/2hb53vizbpfivbzpngsrvoqq.flac
     * score : http://media.example/system/chorus_upload/20170506/xml/RSYQPIIQOM2RES5K5XFU5O33.xml
     */

    public int mode;
    /**
     * isMan, showAc and clickAble are int flags, not booleans; the sample sets isMan to 1.
     */
    public int isMan;
    public int showAc;
    public int clickAble;
    /**
     * In the sample, vce and score hold full links, one to an audio file and one to a score
     * document.
     */
    public String vce;
    public String score;
    public String waterMark;
    /**
     * type_item has no accessor and is reached only through the field.
     */
    public TypeItem type_item;
    /**
     * In the sample the range runs from sMeasure 0 to eMeasure 1.
     */
    public int sMeasure;
    public int eMeasure;

    public int getClickAble() {
        return clickAble;
    }

    public void setClickAble(int clickAble) {
        this.clickAble = clickAble;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    public int getShowAc() {
        return showAc;
    }

    public void setShowAc(int showAc) {
        this.showAc = showAc;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIsMan() {
        return isMan;
    }

    public void setIsMan(int isMan) {
        this.isMan = isMan;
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

    public String getVce() {
        return vce;
    }

    public void setVce(String vce) {
        this.vce = vce;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
