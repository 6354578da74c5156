/*
 * One product entry: type, app name, numeric id and an expireTime that needs a long, since the
 * sample's 14-digit value exceeds int range.
 */
package quanedor.xinweitech.cn.chorus.model.response;

public class UseList {


    /**
     * productType : io
     * appName : 全民音乐学
     * productId : 2
     * expireTime : 15144214422222
     */

    public String productType;
    public String appName;
    public int productId;
    public long expireTime;
}
