/*
 * Holds a target url and a pop flag as public fields.
 */
package quanedor.xinweitech.cn.chorus.model;

public class ReplaceModel {
    public boolean pop;
    public String url;

}
