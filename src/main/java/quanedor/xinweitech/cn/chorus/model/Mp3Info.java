/*
 * Two public fields: a path string and an int volum with no stated range.
 */
package quanedor.xinweitech.cn.chorus.model;

public class Mp3Info {
    public String path;
    public int volum;
}
