/*
 * The server's answer about a score file of the music library: its name, its files, its voice
 * parts and whether they can be edited.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;

public class MusicFileResponse extends BaseResponse {
    public MusicFile data;

    public static class MusicFile {
        public int choir_uts_id;
        public String name;
        public int editable_voice_part;
        public int display_ts_ill;
        public List<PdfWorkDetailResponse.Attach> files;
        public List<VoicepartDetail> voice_part_list;
    }
}
