/*
 * The common envelope of every server answer: a code, a message, and an error text that falls
 * back to the message where the server only sends msg.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public int code;
    public String msg;
    public String errMsg;

    public BaseResponse() {
    }

    public BaseResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrMsg() {
        return errMsg != null ? errMsg : msg;
    }
}
