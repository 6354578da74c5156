/*
 * Paged message list query that also sends the device id.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class MessageListRequest extends CommonListRequest {
  public String equipId;//设备id
}
