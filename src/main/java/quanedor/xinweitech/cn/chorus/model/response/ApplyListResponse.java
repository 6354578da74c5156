/*
 * Models one page of a paged apply list: data gives the page and record totals plus the current
 * page's Apply entries, each with an id, name, status and two time strings.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class ApplyListResponse extends BaseResponse {

    /**
     * current_data : [{"choir_uuts_id":13,"create_time":"2017-04-11 18:32:04","update_time":"2017-04-11 18:32:04","status":0}]
     * total_page : 1
     * total_record : 1
     */

    public Data data;

    public class Data {
        public int total_page;
        public int total_record;
        public List<Apply> current_data;
    }

    public class Apply{
        /**
         * choir_uuts_id : 13
         * create_time : 2017-04-11 18:32:04
         * update_time : 2017-04-11 18:32:04
         * status : 0
         */

        public int choir_uuts_id;
        /**
         * name does not appear among the keys in the sample above, so it is only set when the
         * server sends it.
         */
        public String name;
        public String create_time;
        public String update_time;
        public int status;
    }
}
