/*
 * The values every request carries, gathered in one object.
 */
package quanedor.xinweitech.cn.chorus.model;

/**
 * Each setter only stores its argument and returns nothing, so calls cannot be chained; there are
 * no getters, and nothing here checks or defaults a value, so a field that is never set stays null
 * for whatever reads the public fields.
 */
public class Header {
    public String app_name;
    public String app_version;
    public String equip_id;
    public String media_source;
    public String version;
    public String token;

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setEquip_id(String equip_id) {
        this.equip_id = equip_id;
    }

    public void setMedia_source(String media_source) {
        this.media_source = media_source;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
