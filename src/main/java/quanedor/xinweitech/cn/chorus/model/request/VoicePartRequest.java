/*
 * Holds the fields of a voice-part save request: one score id, two tempo values, a measure count,
 * a choir id and the list of VoicepartDetail entries.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;

public class VoicePartRequest {
    public long tune_score_id;
    public int speed;
    public String speed_note;
    public int measureNum;
    public int choir_id;
    public List<VoicepartDetail> voice_part_detail;

}
