/*
 * Error report carrying the BaseRequest fields plus scene, source, ids, a description, an
 * interface error code and an extension string.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class ErrorDiscoverRequest extends BaseRequest {
  public int rdm;
  public int scene;// 场景
  public int source;//来源
  public int kcmType;
  public String userNo;
  public int qccId;
  public int qcsId;
  public String desc;//描述
  public String msqId;
  public String code;//接口错误代号
  public String extend;//扩充字段

}
