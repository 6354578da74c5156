/*
 * Reports app and device details along with a mobile number.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import app.util.DeviceUtils;

import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class MobileRequest extends BaseRequest {
  public String appName;//	app的名称
  /**
   * These values come from utility calls as each instance is constructed, so every request reports
   * the version, system, model and user agent current at that moment.
   */
  public String version = AppUtils.getVersionName();//	客户端版本号
  public String sysVersion = DeviceUtils.getSysVersion();// 手机操作系统版本号
  public String phoneModel = DeviceUtils.getBrand() + ":" + DeviceUtils.getModel();//	手机品牌(型号)
  public String webView = AppUtils.getUserAgent();// webView的userAgent

  public String mobile;
}
