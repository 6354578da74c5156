/*
 * Describes one work detail: ids, a measure range, speed values, group and voice-part lists, the
 * caller's earlier answer and attachments. Most nested types belong to this file, but
 * MyAnswerResult borrows KeyValue and OtherParam from WorkDetailResponse, and voice parts use the
 * shared model VoicepartDetail.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;

public class PdfWorkDetailResponse extends BaseResponse {


        public PdfWorkDetail data;


    public static class PdfWorkDetail{
        public long choir_ts_id;
        public long choir_ts_wk_id;
        public long choir_ts_wkd_id;
        public KeyValue group_item;
        /**
         * A separate count kept beside the from and to measure range; nothing here checks that
         * they agree.
         */
        public int measure_num;
        public int from_measure_num;
        public int to_measure_num;
        public String name;
        public int is_answer;
        public int is_comment;
        public List<Group> group_list;
        public GroupDetail group_detail;
        public MyAnswerResult answer_result;
        public int is_submit;
        public List<VoicepartDetail> voice_part_list;
        public VoicepartDetail voice_part_detail;
        public String remark;
        public float speed;
        public float speed_note;
        public int editable_voice_part;
        public int biz_id;
        public String biz_type;
        public String biz_code;
        public int display_ts_ill;
        /**
         * With no import for Attach, this resolves to the nested Attach below rather than the
         * model Attach used by CommentDetailResponse, so each entry holds id, file_url and type.
         */
        public List<Attach> attach_detail;



    }

    public class MyAnswerResult {


        public float speed;
        /**
         * Typed with WorkDetailResponse's nested classes, not this file's KeyValue, so objects
         * taken from that response's answer data fit these fields directly.
         */
        public WorkDetailResponse.KeyValue audio_sex_item;
        public float speed_note;
        public long submit_time;
        public int melody_score;
        public int rhythm_score;
        public int score;
        public String score_result;
        public String audio_url;
        public int is_comment;
        public long lg_choir_ts_wa_id;
        public WorkDetailResponse.OtherParam other_param;
    }

    public class GroupDetail {
        /**
         * choir_ts_wkd_id : 4
         * choir_tsg_id : 1
         * voice_part_item : {"code":"audio_sex_item_2","text":"女童声"}
         */

        public long choir_ts_wkd_id;
        public long choir_tsg_id;
        public KeyValue voice_part_item;
    }


    public class Group {
        /**
         * biz_type : group
         * choir_ts_wkd_id : 5
         * choir_tsg_id : 5
         * choir_ts_wk_id : 3
         * group_item : {"code":"tsg_group_5","text":"女童声"}
         */


        public String biz_code;
        public long choir_id;
        public long choir_ts_id;
        public long choir_tsg_id;
        public KeyValue group_item;
    }

    /**
     * Code plus text pair used by group_item and voice_part_item across this file.
     */
    public class KeyValue{
        public String code;
        public String text;

    }

    public class VoicePart{
        public long choir_tsg_id;
        public long voice_part_id;
        public KeyValue voice_part_item;

    }

    public class Attach{
        public long id;
        public String file_url;
        public String type;
    }
}
