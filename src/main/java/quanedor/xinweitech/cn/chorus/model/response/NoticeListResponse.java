/*
 * Models a paged notice list. Each Notice carries an event type, read and target states, a title,
 * optional content, a sender id and a PushEvent holding a set of ids plus biz_code and choir_id.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class NoticeListResponse extends BaseResponse {


    /**
     * total_record : 1
     * current_data : [{"to_user_id":1,"update_time":1474512585000,"title":"ertw","from_user_id":0,"event_type":3035,"is_target":1,"push_event_attrs":{"choir_ts_id":198,"choir_ts_ks_id":10,"choir_ts_wkd_id":6,"choir_ts_wa_id":91,"choir_tsg_id":5,"choir_ts_wk_id":2},"is_read":1,"mg_id":1}]
     * total_page : 1
     */

    public Data data;

    public class Data {
        public int total_record;
        public int total_page;
        public List<Notice> current_data;
    }

    public class Notice {
        /**
         * to_user_id : 1
         * update_time : 1474512585000
         * title : ertw
         * from_user_id : 0
         * event_type : 3035
         * is_target : 1
         * push_event_attrs : {"choir_ts_id":198,"choir_ts_ks_id":10,"choir_ts_wkd_id":6,"choir_ts_wa_id":91,"choir_tsg_id":5,"choir_ts_wk_id":2}
         * is_read : 1
         * mg_id : 1
         */

        public int event_type;
        public int is_target;
        public int is_read;
        /**
         * The sample value 1474512585000 is beyond int range, so the time must be a long.
         */
        public long update_time;
        public String title;
        /**
         * The sample uses mg_id; msg_id is a separate field, and each is filled only when the
         * server sends that exact key.
         */
        public int mg_id;
        public int msg_id;
        public int from_user_id;
        public String content;
        public PushEvent push_event_attrs;
    }

    /**
     * The sample shows six ids; biz_code and choir_id are extra fields absent from it.
     */
    public class PushEvent {
        /**
         * choir_ts_id : 198
         * choir_ts_ks_id : 10
         * choir_ts_wkd_id : 6
         * choir_ts_wa_id : 91
         * choir_tsg_id : 5
         * choir_ts_wk_id : 2
         */

        public int choir_ts_id;
        public int choir_ts_ks_id;
        public int choir_ts_wkd_id;
        public int choir_ts_wa_id;
        public int choir_tsg_id;
        public int choir_ts_wk_id;
        public String biz_code;
        public int choir_id;
    }
}
