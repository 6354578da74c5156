/*
 * Exposes the common User only through a getter, so callers cannot replace it.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.common.User;

public class UserResponse extends BaseResponse {


    private User data;

    public User getData() { return this.data; }

}
