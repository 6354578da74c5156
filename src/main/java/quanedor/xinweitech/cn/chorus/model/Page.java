/*
 * Plain holder that mirrors the server's page object: paging position and size, two ids, and a
 * Conds filter, accessed either directly as fields or through the matching getters and setters.
 */
package quanedor.xinweitech.cn.chorus.model;

/**
 * Description: 对应服务器的page字段
 */


public class Page {

    public int page;//当前分页
    public int size;//每页展示条数
    public int mg_id;//课本id
    public int msg_id;//课程id
    public Conds conds;//条件

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getMg_id() {
        return mg_id;
    }

    public void setMg_id(int mg_id) {
        this.mg_id = mg_id;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    /**
     * Returns null until setConds is called, because no default Conds is created.
     */
    public Conds getConds() {
        return conds;
    }

    public void setConds(Conds conds) {
        this.conds = conds;
    }
}
