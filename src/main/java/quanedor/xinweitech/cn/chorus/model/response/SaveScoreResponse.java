/*
 * data is a boxed Long, so it can be null when no value is set, unlike a primitive long.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class SaveScoreResponse extends BaseResponse {

    public Long data;
}
