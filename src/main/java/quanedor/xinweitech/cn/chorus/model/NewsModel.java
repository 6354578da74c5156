/*
 * Holds one entry's code, mg_id, name, unread count and update_time as public fields with getters
 * and setters.
 */
package quanedor.xinweitech.cn.chorus.model;

public class NewsModel {
    public String code;

    public int mg_id;

    public String name;

    /**
     * No bound is enforced, so the setter also accepts negative counts.
     */
    public int unread_count;

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * update_time is a long, and the code gives it no unit.
     */
    public long update_time;

    public void setCode(String code){
        this.code = code;
    }
    public String getCode(){
        return this.code;
    }
    public void setMg_id(int mg_id){
        this.mg_id = mg_id;
    }
    public int getMg_id(){
        return this.mg_id;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
    public void setUnread_count(int unread_count){
        this.unread_count = unread_count;
    }
    public int getUnread_count(){
        return this.unread_count;
    }
}
