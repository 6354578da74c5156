/*
 * Carries a singing score: overall, rhythm and melody figures, a star rating, per-note ScoreItem
 * entries and an audio url. Other responses reuse its ScoreItem for their note lists.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.io.Serializable;
import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class ScoreResponse extends BaseResponse {

    public int type = 1;
    public Score data;
    public String quid;

    public static class Score implements Serializable {
        public int score;
        public int rhythm_score;
        /**
         * Starts at -1 so an unset melody score stays distinguishable from a real score of 0.
         */
        public int melody_score = -1;
        public float star;
        public List<ScoreItem> list;
        /**
         * Typed Object, so Java serialization of a Score succeeds only if the object stored here
         * is itself Serializable; the same holds for pitch and for the runtime class of list.
         */
        public Object rhythm;
        public String audio_url;
        public Object pitch;
        public String twScsId;
    }

    public static class ScoreItem implements Serializable {
        public int star;
        public int duration;
        public int correct_freq;
        public int end_freq;
        public int midi;
        public long correct_time;
        public double score;
        public double rhythm_score;
        public double melody_score;
        public long start_time;
        public long end_time;
        public int tie_number;
        public int start_freq;
        public int code;
    }
}
