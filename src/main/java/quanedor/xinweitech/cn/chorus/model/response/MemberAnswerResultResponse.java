/*
 * Describes one member's graded answer: total, melody and rhythm scores, audio address, two tempo
 * values, a code/text voice pair, comment state and extra parameters. score_result travels as a
 * string, and ScoreResult matches the keys of that string's sample content, with its per-note
 * items reusing ScoreResponse.ScoreItem.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class MemberAnswerResultResponse extends BaseResponse {


    /**
     * score : 71
     * audio_url : h
     * score_result : {"list":[{"midi":1,"duration":1,"star":1,"start":1,"correct_time":1,"end_time":1,"napic":1,"melody_score":1,"rhythm_score":1,"start_freq":1,"end_freq":1},{"midi":2,"duration":2,"star":2,"start":2,"correct_time":2,"end_time":2,"napic":2,"melody_score":2,"rhythm_score":2,"start_freq":2,"end_freq":2}],"start":64,"melody_score":48,"rhythm_score":96}
     * melody_score : 48
     * rhythm_score : 96
     * speed : 60
     * audio_sex_item : {"code":"audio_sex_item_2","text":"女童声"}
     * speed_note : hhj
     * submit_time : 2016-06-01 13:20:04
     * start : 64
     * is_comment : 1
     * other_param : {"frequency_timeDiff":"1,2,3,4,5,6,7,8"}
     */

    public MemberAnswerResult data;


    public static class MemberAnswerResult{
        public int score;
        public String audio_url;
        public int melody_score;
        public int rhythm_score;
        public float speed;
        public KeyValue audio_sex_item;
        public float speed_note;
        public int is_comment;
        public long submit_time;
        public int start;
        public OtherParam other_param;
        /**
         * Held as raw text rather than a ScoreResult object, so callers must parse it themselves
         * before they can read the note list.
         */
        public String score_result;
        public int lg_choir_ts_wa_id;
    }

    public class OtherParam {
        /**
         * frequency_timeDiff : 1,2,3,4,5,6,7,8
         */

        public String frequency_timeDiff;
    }

    public static class KeyValue{
        public String code;
        public String text;
    }

    /**
     * Fields line up with score_result's sample keys list, start, melody_score and rhythm_score,
     * plus an overall score.
     */
    public static class ScoreResult{
        public int score;
        public int melody_score;
        public int rhythm_score;
        public List<ScoreResponse.ScoreItem> list;
        public int start;
    }

}
