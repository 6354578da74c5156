/*
 * Reuses VoicePartRequest as data, so a fetched voice-part detail has the same shape as a saved
 * one.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.request.VoicePartRequest;

public class VoicepartDetailResponse extends BaseResponse {


    public VoicePartRequest data;

}
