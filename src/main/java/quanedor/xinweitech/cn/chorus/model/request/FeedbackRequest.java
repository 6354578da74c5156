/*
 * User feedback: an integer type, user number, text content and contact.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class FeedbackRequest extends BaseRequest {
  public int type;

  public String userNo;

  public String content;

  public String contact;

}
