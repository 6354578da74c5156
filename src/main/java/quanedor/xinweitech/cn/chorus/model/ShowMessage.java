/*
 * Message shown to the user: a type tag, text, a show flag, an optional confirm title and event
 * info, exposed through public fields and matching getters and setters.
 */
package quanedor.xinweitech.cn.chorus.model;

public class ShowMessage {


    /**
     * type : stoporplay
     * msg : 停止播放midi
     * show : 1 :show 0: hidden
     */

    public String type;
    public String msg;
    /**
     * An int rather than a boolean, so values other than 1 and 0 pass through unchecked.
     */
    public int show;
    public String confirm_title;
    public EventInfo eventInfo;

    public String getConfirm_title() {
        return confirm_title;
    }

    public void setConfirm_title(String confirm_title) {
        this.confirm_title = confirm_title;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }



}
