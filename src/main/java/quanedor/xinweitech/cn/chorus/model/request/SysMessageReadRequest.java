/*
 * Marks a system message read using a user number, a message id and a device id; equipId has no
 * accessors and is set through its public field.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class SysMessageReadRequest extends BaseRequest {
  public String userNo;
  public int sysMId;
  public String equipId;//设备id

  public int getSysMId() {
    return sysMId;
  }

  public String getUserNo() {
    return userNo;
  }

  public void setSysMId(int sysMId) {
    this.sysMId = sysMId;
  }

  public void setUserNo(String userNo) {
    this.userNo = userNo;
  }
}
