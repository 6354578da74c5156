/*
 * Adds only a user number to the common BaseRequest fields.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class GroupSelectRequest extends BaseRequest {
  public String userNo;
}
