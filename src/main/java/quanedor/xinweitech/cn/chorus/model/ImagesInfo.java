/*
 * Two public strings with no accessors or validation.
 */
package quanedor.xinweitech.cn.chorus.model;

public class ImagesInfo {
    public String src;          //图片地址
    public String key;     //关联的id
}
