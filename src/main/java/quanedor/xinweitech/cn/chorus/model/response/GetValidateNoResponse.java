/*
 * Wraps a single Sms object as the data of a BaseResponse.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.Sms;

public class GetValidateNoResponse extends BaseResponse {

    public Sms data;

}
