/*
 * Holds an event type code and a resource URL.
 */
package quanedor.xinweitech.cn.chorus.model;

public class EventInfo {
    /**
     * event_type is a boxed Integer, so it may be null, and unboxing it to int then throws.
     */
    private Integer event_type;
    private String resource_url;

    public Integer getEvent_type() {
        return event_type;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setEvent_type(Integer event_type) {
        this.event_type = event_type;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }
}
