/*
 * Holds one comment's detail: text, level, the commenting user's nick and header image, a time
 * value and its attached files as model Attach items.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.Attach;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class CommentDetailResponse extends BaseResponse {


    public CommentDetail data;


    public static class CommentDetail{
        public String content;
        public String level;
        public String user_header_img;
        public String user_nick;
        public int choir_ts_wc_id;
        public long time;
        public List<Attach> attach_list;

    }


}
