/*
 * Models a paged list of member work records. data holds the totals and the current page of
 * CurrentData rows. Each row carries score figures, a measure range, time values, several ids and
 * two code/text pairs built from this file's own KeyValue. In the sample, total_record 11 with
 * total_page 2 means the 11 records are split across two pages.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class MemberinfoResponse extends BaseResponse {

    /**
     * total_record : 11
     * current_data : [{"choir_ts_ks_id":5,"group_item":{"code":"tsg_group_5","text":"女童声"},"choir_ts_wkd_id":1,"header_img":"201606011319c8d14bead76243df99cc37e4766743c6img.jpg","is_comment":0,"score":48,"key_sign_item":{"code":"key_sign_item_1","text":"D 大调"},"comment_level":"1","to_measure_num":17,"user_id":492,"end_time":1463276262050,"from_measure_num":1,"melody_score":19,"choir_ts_wk_id":6,"choir_ts_wa_id":25,"pub_time":1463276290601,"rhythm_score":73,"is_start":1,"submit_time":1463276273314,"choir_ts_wkd_id":6}]
     * total_page : 2
     */

    public MemberInfo data;


    public static class MemberInfo{
        public int total_record;
        public int total_page;
        public List<CurrentData> current_data;
    }

    public static class CurrentData {
        /**
         * choir_ts_ks_id : 5
         * group_item : {"code":"tsg_group_5","text":"女童声"}
         * choir_ts_wkd_id : 1
         * header_img : 201606011319c8d14bead76243df99cc37e4766743c6img.jpg
         * is_comment : 0
         * score : 48
         * key_sign_item : {"code":"key_sign_item_1","text":"D 大调"}
         * comment_level : 1
         * to_measure_num : 17
         * user_id : 492
         * end_time : 1463276262050
         * from_measure_num : 1
         * melody_score : 19
         * choir_ts_wk_id : 6
         * choir_ts_wa_id : 25
         * pub_time : 1463276290601
         * rhythm_score : 73
         * is_start : 1
         * submit_time : 1463276273314
         * choir_ts_wkd_id : 6
         */
        public int choir_ts_ks_id;
        public KeyValue group_item;
        public String header_img;
        public int is_comment;
        public int score;
        public KeyValue key_sign_item;
        public String comment_level;
        public int to_measure_num;
        public int user_id;
        /**
         * The sample value 1463276262050 exceeds the int maximum of 2147483647, which is why this
         * and the other time fields are long rather than int.
         */
        public long end_time;
        /**
         * Paired with to_measure_num; the sample row covers measures 1 through 17.
         */
        public int from_measure_num;
        public int melody_score;
        public int choir_ts_wk_id;
        public int choir_ts_wa_id;
        public String nick;
        public long pub_time;
        public int rhythm_score;
        public int is_answer;
        public long submit_time;
        public int choir_ts_wkd_id;
        public int is_end;
        public int is_start;

        public int lg_choir_ts_wa_id;

    }

    /**
     * Separate from the KeyValue types nested in other response classes, so instances cannot be
     * assigned from one to another.
     */
    public static class KeyValue{
        /**
         * code : tsg_group_5
         * text : 女童声
         */

        public String code;
        public String text;
    }

}
