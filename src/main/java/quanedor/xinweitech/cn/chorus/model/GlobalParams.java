/*
 * Envelope with a type string and a MyUserInfo payload holding pageName, code and an untyped
 * userInfo.
 */
package quanedor.xinweitech.cn.chorus.model;

public class GlobalParams {

    public String type;

    public MyUserInfo data;

    public static class MyUserInfo {
        public String pageName;
        public String code;
        public Object userInfo;
    }

    /**
     * These nested static classes each hold one public string and need no outer instance to be
     * created.
     */
    public static class AccessToken {
        public String access_token;
    }

    public static class headerimg {
        public String header_img;
    }

    public static class NiceName {
        public String nick;
    }


    public MyUserInfo getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(MyUserInfo data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

}
