/*
 * Carries a request exchanged with page script in two parts: entity with the choir and choir_ts
 * ids, and req_header with app, device, token and version data. Field names follow the keys of the
 * sample above, so keep them in step with that JSON. Every field is public and also has a getter
 * and setter, so both access paths see the same value.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.io.Serializable;

/**
 * 描述：乐谱js数据传递model
 */
public class ResourceAndroidJsBean implements Serializable{
    /**
     * entity : {"choir_id":2,"choir_ts_id":16}
     * req_header : {"app_name":"chorus","app_version":"2.3.2","equip_id":"<equip_id>","media_source":1,"token":"<token>","version":"v1"}
     */

    public ENtity entity;
    /**
     * Its name keeps the underscore of the req_header key.
     */
    public HEder req_header;

    public ENtity getEntity() {
        return entity;
    }

    public void setEntity(ENtity entity) {
        this.entity = entity;
    }

    public HEder getReq_header() {
        return req_header;
    }

    public void setReq_header(HEder req_header) {
        this.req_header = req_header;
    }



    /**
     * Static nested, so an ENtity can be created without an outer ResourceAndroidJsBean instance;
     * in the sample choir_id is 2 and choir_ts_id is 16.
     */
    public static class ENtity {
        /**
         * choir_id : 2
         * choir_ts_id : 16
         */

        public int choir_id;
        public int choir_ts_id;

        public int getChoir_id() {
            return choir_id;
        }

        public void setChoir_id(int choir_id) {
            this.choir_id = choir_id;
        }

        public int getChoir_ts_id() {
            return choir_ts_id;
        }

        public void setChoir_ts_id(int choir_ts_id) {
            this.choir_ts_id = choir_ts_id;
        }
    }

    /**
     * Also static nested; media_source is the only int in the header and every other value is a
     * string, as in the sample where media_source is 1.
     */
    public static class HEder {
        /**
         * app_name : chorus
         * app_version : 2.3.2
         * equip_id : <equip_id>
         * media_source : 1
         * token : <token>
         * version : v1
         */

        public String app_name;
        public String app_version;
        public String equip_id;
        public int media_source;
        public String token;
        public String version;

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getEquip_id() {
            return equip_id;
        }

        public void setEquip_id(String equip_id) {
            this.equip_id = equip_id;
        }

        public int getMedia_source() {
            return media_source;
        }

        public void setMedia_source(int media_source) {
            this.media_source = media_source;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
