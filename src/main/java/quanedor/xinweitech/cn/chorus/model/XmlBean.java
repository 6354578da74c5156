/*
 * Wraps a score text so that it reaches the score page as one JSON field.
 */
package quanedor.xinweitech.cn.chorus.model;

public class XmlBean {
    public String xml;

    public XmlBean(String xml) {
        this.xml = xml;
    }
}
