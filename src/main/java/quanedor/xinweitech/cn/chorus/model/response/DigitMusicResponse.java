/*
 * Returns three integer ids plus an isVip value under data; isVip is kept as an int, not a
 * boolean.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class DigitMusicResponse extends BaseResponse {


    public DigitData data;


    public static class DigitData{
        public int choir_id;
        public int choir_ts_id;
        public int choir_tsg_id;
        public int isVip;
    }
}
