/*
 * Holds a music list result: two int state values and a list of common MusicList entries. The
 * sample also shows a description key that has no field here, so that value is not stored.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.common.MusicList;

public class MusicListResponse extends BaseResponse {
    /**
     * data : {"is_import_choir":0,"is_user_auth":0,"list":[{"choir_ts_id":284,"name":"Download Free Mile High Club","unit_ids":[],"states":[],"lg_choir_ts_id":"","import_path":""}],"description":"下载对象授权"}
     */

    public Data data;

    public class Data {
        /**
         * is_import_choir : 0
         * is_user_auth : 0
         * list : [{"choir_ts_id":284,"name":"Download Free Mile High Club","unit_ids":[],"states":[],"lg_choir_ts_id":"","import_path":""}]
         * description : 下载对象授权
         */

        public int is_import_choir;
        public int is_user_auth;
        public List<MusicList> list;

    }


}
