/*
 * Describes one voice part of a work: its id, file URL and file type, name and code, owning id, an
 * accompaniment flag and a key/value item taken from the PDF work detail response.
 */
package quanedor.xinweitech.cn.chorus.model;

import quanedor.xinweitech.cn.chorus.model.response.PdfWorkDetailResponse;

/**
 * 声部详情
 */
public class VoicepartDetail {
    public long voice_part_id;
    public String file_url;
    public String file_mine_type; // 文件类型，"mp3、PDF、xml"等
    public String voice_part_name;
    public String voice_part_code;
    public long choir_tsg_id;
    public int is_fc;       // 是否是伴奏
    public PdfWorkDetailResponse.KeyValue voice_part_item;
}
