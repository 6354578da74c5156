/*
 * Carries an app update check result whose data gives the current version, download address, size
 * text, update notes and a boolean flag.
 */
package quanedor.xinweitech.cn.chorus.model.response;

import quanedor.xinweitech.cn.chorus.model.BaseResponse;

public class ApkupdateResponse extends BaseResponse {


    /**
     * curVersion : 1
     * downloadUrl : 1
     * size : 1
     * upContent : 1
     * ifManUp : true
     */

    public ApkData data;


    public class ApkData{
        public String curVersion;
        public String downloadUrl;
        /**
         * Kept as text, so any numeric use of the size needs parsing first.
         */
        public String size;
        public String upContent;
        public boolean ifManUp;
    }

}
