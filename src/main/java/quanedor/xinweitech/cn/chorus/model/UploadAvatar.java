/*
 * Holds an avatar upload's name, type and file path as public fields.
 */
package quanedor.xinweitech.cn.chorus.model;

/**
 * @Description :上传头像
 */

public class UploadAvatar {
    public String name;
    public String type;
    public String filePath;
}
