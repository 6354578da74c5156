/*
 * Serializable state for one selectable option that pairs display text with an untyped key, boxed
 * flags, a tip message, isfc and voice_part_id.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.io.Serializable;

public class CustomRadio implements Serializable {

     private String text;
     /**
      * key is typed Object, so callers cast it back on read. For the object to serialize, the
      * stored key must itself be Serializable.
      */
     private Object key;

    /**
     * The flags are boxed Boolean and default to unchecked, enabled and clickable. The setters
     * accept null, after which unboxing a getter's result throws NullPointerException.
     */
    private Boolean checked=false;
    private Boolean enabled=true;

    private int isfc;
    private String noClickableTipMsg;
    private long voice_part_id;

    private Boolean isClickable =true;

    public Boolean getChecked() {
        return checked;
    }

    public Boolean getClickable() {
        return isClickable;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public int getIsfc() {
        return isfc;
    }

    public Object getKey() {
        return key;
    }

    public String getNoClickableTipMsg() {
        return noClickableTipMsg;
    }

    public String getText() {
        return text;
    }

    public long getVoice_part_id() {
        return voice_part_id;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    /**
     * The accessor pair named clickable maps onto the field isClickable.
     */
    public void setClickable(Boolean clickable) {
        isClickable = clickable;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setIsfc(int isfc) {
        this.isfc = isfc;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public void setNoClickableTipMsg(String noClickableTipMsg) {
        this.noClickableTipMsg = noClickableTipMsg;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoice_part_id(long voice_part_id) {
        this.voice_part_id = voice_part_id;
    }

}
