/*
 * Returns the saved voice parts as a List of VoicepartDetail, the same type that VoicePartRequest
 * sends.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;

public class SaveVoicePartResponse extends BaseResponse {

    public List<VoicepartDetail> data;
}
