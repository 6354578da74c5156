/*
 * Describes one sight-singing item: the user, a set of choir ids, business codes, a measure range
 * and display flags. Only some fields have getters and setters; others, such as isVip,
 * choir_ts_wa_id, constraint and type_item, are reached only as public fields.
 */
package quanedor.xinweitech.cn.chorus.model;

public class SightSing {


    /**
     * type : sight_sing
     * isVip : 0
     * isOwner : 0
     * user_id : 12
     * choir_ts_id : 351
     * choir_ts_wa_id : 447
     * choir_uts_id : 9
     * choir_ts_wkd_id : 587
     * constraint : {"to_measure_num":8,"from_measure_num":1}
     */


    public int isVip;
    public int isOwner;
    public int user_id;
    public int choir_ts_id;
    public int choir_tsg_id;
    /**
     * Starts at -1 while every other id defaults to 0, so an unassigned value here can be told
     * apart from a real id 0.
     */
    public int lg_choir_ts_wa_id = -1;
    public int choir_ts_wa_id;
    public int choir_ts_ks_id;
    public int choir_ts_wk_id;
    public int choir_id;
    public int choir_uts_id;
    public int choir_ts_wkd_id;
    /**
     * buss_code and biz_code are separate fields, and only buss_code has accessors.
     */
    public String buss_code;
    public String biz_code;
    public Constraint constraint;
    public String type;
    public TypeItem type_item;
    public boolean iscommentview = false;   //是否点击的评论视图

    public String getBuss_code() {
        return buss_code;
    }

    public void setBuss_code(String buss_code) {
        this.buss_code = buss_code;
    }

    public int getChoir_ts_wk_id() {
        return choir_ts_wk_id;
    }

    public void setChoir_ts_wk_id(int choir_ts_wk_id) {
        this.choir_ts_wk_id = choir_ts_wk_id;
    }

    public int getChoir_ts_wkd_id() {
        return choir_ts_wkd_id;
    }

    public void setChoir_ts_wkd_id(int choir_ts_wkd_id) {
        this.choir_ts_wkd_id = choir_ts_wkd_id;
    }

    public int getChoir_ts_ks_id() {
        return choir_ts_ks_id;
    }

    public void setChoir_ts_ks_id(int choir_ts_ks_id) {
        this.choir_ts_ks_id = choir_ts_ks_id;
    }

    /**
     * Named isIscommentview so that the JavaBean getter pattern for the boolean field
     * iscommentview holds.
     */
    public boolean isIscommentview() {
        return iscommentview;
    }

    public void setIscommentview(boolean iscommentview) {
        this.iscommentview = iscommentview;
    }

    public int getChoir_id() {
        return choir_id;
    }

    public void setChoir_id(int choir_id) {
        this.choir_id = choir_id;
    }

    public int getChoir_tsg_id() {
        return choir_tsg_id;
    }

    public void setChoir_tsg_id(int choir_tsg_id) {
        this.choir_tsg_id = choir_tsg_id;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getChoir_ts_id() {
        return choir_ts_id;
    }

    public void setChoir_ts_id(int choir_ts_id) {
        this.choir_ts_id = choir_ts_id;
    }


    public int getChoir_uts_id() {
        return choir_uts_id;
    }

    public void setChoir_uts_id(int choir_uts_id) {
        this.choir_uts_id = choir_uts_id;
    }


    /**
     * Inner, not static: creating a Constraint needs an enclosing SightSing instance. In the
     * sample the range runs from measure 1 to measure 8.
     */
    public class Constraint {
        /**
         * to_measure_num : 8
         * from_measure_num : 1
         */

        public int to_measure_num;
        public int from_measure_num;

    }
}
