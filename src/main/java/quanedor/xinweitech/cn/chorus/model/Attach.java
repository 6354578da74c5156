/*
 * Holds one attachment record as public fields with matching getters and setters, so it can be
 * filled either by direct field access or through bean accessors. No accessor validates or
 * transforms its value.
 */
package quanedor.xinweitech.cn.chorus.model;

public class Attach {
    /**
     * The id is a primitive int, so an unset record reads as 0.
     */
    public int choir_ts_wca_id;
    public int duration;
    public String file_exd;
    public String file_key;
    public String file_type;
    public String mine_type;
    /**
     * Nothing here checks that url is non-null or well formed.
     */
    public String url;

    public int getChoir_ts_wca_id() {
        return choir_ts_wca_id;
    }

    public int getDuration() {
        return duration;
    }

    public String getFile_exd() {
        return file_exd;
    }

    public String getFile_key() {
        return file_key;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getMine_type() {
        return mine_type;
    }

    public String getUrl() {
        return url;
    }

    public void setChoir_ts_wca_id(int choir_ts_wca_id) {
        this.choir_ts_wca_id = choir_ts_wca_id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFile_exd(String file_exd) {
        this.file_exd = file_exd;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setMine_type(String mine_type) {
        this.mine_type = mine_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
