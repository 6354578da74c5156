/*
 * Paged list query on top of BaseRequest: the search word, user number and group id are public
 * fields, while the filter conditions and the start and limit window are private and reached only
 * through accessors.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import java.util.List;

import quanedor.xinweitech.cn.chorus.model.Conds;

public class CommonListRequest extends BaseRequest {
  public String word;
  public String userNo;
  public String groupId;
  private List<Conds> conds;
  /**
   * start and limit stay 0 until their setters are called; groupId has no accessor and is set
   * through the field.
   */
  private int start;
  private int limit;

  public List<Conds> getConds() {
    return conds;
  }

  public int getLimit() {
    return limit;
  }

  public int getStart() {
    return start;
  }

  public String getUserNo() {
    return userNo;
  }

  public String getWord() {
    return word;
  }

  public void setConds(List<Conds> conds) {
    this.conds = conds;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public void setUserNo(String userNo) {
    this.userNo = userNo;
  }

  public void setWord(String word) {
    this.word = word;
  }
}
