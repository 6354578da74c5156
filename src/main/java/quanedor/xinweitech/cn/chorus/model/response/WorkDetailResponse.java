/*
 * Describes a full work: score file urls, tempo, key sign, groups, voice parts, tones, model and
 * interrupt settings, answer state and product use. Most nested types are defined here. ScoreItem
 * comes from ScoreResponse, UseList from this package and the play volumes from the model
 * VoicePart. PdfWorkDetailResponse reuses this class's KeyValue and OtherParam.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import lombok.Data;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class WorkDetailResponse extends BaseResponse {


    public WorkDetail data;

    public static class WorkDetail {
        public int choir_ts_wk_id;
        public String name;
        public int measure_num;
        public int from_measure_num;
        public String score_result;
        public String xml_url;
        public String abc_url;
        public String choir_name;
        public float speed;
        public KeyValue key_sign_item;
        public float speed_note;
        public List<TuneList> tune_score_group_list;
        public KeyValue group_item;
        public String mid_url;
        public VoicePartDetail voice_part_detail;
        public List<VoicePart> voice_part_list;
        public List<Tones> tones;
        public int staff_type;
        public int choir_ts_wkd_id;
        public int to_measure_num;
        public int is_staff_change;
        public int model;
        public int is_submit;
        public int is_comment;
        public ModelDetail model_detail;
        public int submit_min_score;
        public int is_answer;
        /**
         * Uses the top-level UseList in this package, the same entry type that UseListResponse
         * returns.
         */
        public List<UseList> product_use_list;
        public ChoirScoreAnswer choir_tune_score_answer;
        public ChoirScore choir_tune_score_config;
        public String xml_json_url;
        public MyAnswerResult answer_result;
        public OtherParam other_param;
        public int is_all_measure;
        public int is_speed;
        public float ori_speed;
        public int vip_switch;
    }
    @Data
    public class Tones {
        public String code;
        public String name;
        public int weight;
        public String audio_type;
        public String audio_key;
        public String localPath;
    }

    public class OtherParam {
        public String frequency_timeDiff;
    }

    public class MyAnswerResult {

        public float speed;
        public KeyValue audio_sex_item;
        public float speed_note;
        public long submit_time;
        public int melody_score;
        public int rhythm_score;
        public int score;
        public long lg_choir_ts_wa_id;
        public String score_result;
        public String audio_url;
        public int is_comment;
        public OtherParam other_param;
    }

    public class KeyValue{
        public String code;
        public String text;

    }

    public class VoicePart{
        public String voice_part_flag;
        public String mid_url;
        public String xml_url;
        public int choir_tsg_id;
        public KeyValue voice_part_item;
        public String mid_key;
        public String xml_key;

    }

    /**
     * Shares url, flag, group id and item fields with VoicePart; VoicePart adds mid_key and
     * xml_key, while this class adds choir_ts_wkd_id.
     */
    public class VoicePartDetail{
        public String mid_url;
        public String xml_url;
        public String voice_part_flag;
        public int choir_tsg_id;
        public KeyValue voice_part_item;
        public int choir_ts_wkd_id;


    }

    public class TuneList{
        public int is_default;
        public int choir_ts_ks_id;
        public int choir_tsg_id;
        public KeyValue group_item;
    }



    /**
     * Bundles one key sign variant's files and tempo: mid, xml, abc and json urls, two keys, a
     * measure count and speed values, tagged by key_sign_item.
     */
    public class KeySign{
        public String mid_url;
        public String xml_url;
        public String abc_url;
        public String xml_json_url;
        public int measure_num;
        public String xml_key;
        public String mid_key;
        public float speed;
        public int choir_ts_ks_id;
        public float speed_note;
        public KeyValue key_sign_item;
    }

    /**
     * Static, so a ChoirScore can be built without an enclosing WorkDetailResponse; it groups the
     * key sign variants, voice parts, groups and tones for one score.
     */
    public static class ChoirScore {
        public String name;
        public List<KeySign> tune_score_key_sign_list;
        public List<VoicePart> tune_score_key_sign_group_list;
        public List<TuneList> tune_score_group_list;
        public List<Tones> tones;
        public int staff_type;
        public int is_staff_change;
    }
    public static class ChoirScoreAnswer {
        public int choir_tsa_id;
        public String audio;
        public int score;
        public int rhythm_score;
        public int melody_score;
        public int star;
        public float speed;
        public String audio_url;
        public KeyValue audio_sex_item;
        public KeyValue key_sign_item;
        public KeyValue voice_part_item;
        public int from_measure_num;
        public int to_measure_num;
        public int choir_tsg_id;
        public int choir_ts_ks_id;
        public float speed_note;
        public MyPlaySetting play_setting;
    }

    /**
     * Reuses ScoreResponse.ScoreItem for its note list and adds a stabscore figure that
     * ScoreResponse.Score lacks.
     */
    public class SingScoreResult {
        public int score;
        public int star;
        public int rhythm_score;
        public int melody_score;
        public int stabscore;
        public List<ScoreResponse.ScoreItem> list;
    }
    public class MyPlaySetting {
        /**
         * Fully qualified because the nested VoicePart in this class would otherwise shadow the
         * model class of the same name.
         */
        public List<quanedor.xinweitech.cn.chorus.model.VoicePart> voice_part_volumes;
    }

    /**
     * Two int settings plus a list of KeyValue voice part items.
     */
    public class ModelDetail{
        public int is_add_interrupt;
        public int is_play_accompaniment;
        public int is_play_spec;
        public List<KeyValue> interrupt_voice_part_items;
    }


}
