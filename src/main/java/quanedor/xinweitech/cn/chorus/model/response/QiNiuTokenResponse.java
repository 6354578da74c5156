/*
 * Wraps an upload grant under data: a token, a separate upload token, a url and a key, all
 * strings.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class QiNiuTokenResponse extends BaseResponse {

    public Token data;

    public class Token{
        public String token;
        public String upload_token;
        public String url;
        public String key;
    }
}
