/*
 * The server's answer when a score file is saved to the music library: the saved entry.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.common.MusicList;

public class MusicFileResponse extends BaseResponse {
    public MusicList data;
}
