/*
 * Fields sent with every request subclass, filled when the object is constructed.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import app.util.AppPrefs;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

public class BaseRequest {

  public int dt = 1;//操作系统
  /**
   * Read from AppPrefs at construction, so AppGlobals.appContext must be set before any request is
   * created.
   */
  public int role1 = AppPrefs.getRole(AppGlobals.appContext);//角色
  public int ver;//版本号
  public String interVer;//接口版本号
}
