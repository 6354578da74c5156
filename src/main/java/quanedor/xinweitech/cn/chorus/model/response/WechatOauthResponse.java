/*
 * Holds an OAuth result: an int is_bind_mobile value, a source string and a uuid string.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class WechatOauthResponse extends BaseResponse {
    /**
     * is_bind_mobile : 0
     * source : 123
     * uuid : 14
     */

    public WechatOauth data;


    public class WechatOauth {


        public int is_bind_mobile;
        public String source;
        public String uuid;
    }
}
