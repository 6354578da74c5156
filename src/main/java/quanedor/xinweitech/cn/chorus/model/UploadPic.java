/*
 * Upload options: a choir id, scale and image type strings, and int flags.
 */
package quanedor.xinweitech.cn.chorus.model;

public class UploadPic {
    public int choir_id;
    public String scale;
    public String image_type;
    public int isTune;
    public int isMultiple;
    public int isEdit;
}
