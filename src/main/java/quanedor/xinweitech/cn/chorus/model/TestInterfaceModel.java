/*
 * What the native test module reports to the page: the step (business code), the HTTP status and
 * a message.
 */
package quanedor.xinweitech.cn.chorus.model;

public class TestInterfaceModel {
    public int businessCode;
    public int statusCode;
    public String msg;
}
