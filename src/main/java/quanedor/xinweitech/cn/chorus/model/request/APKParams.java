/*
 * Carries an app name, a channel string and an integer current version.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class APKParams {
  public String appName;
  public String channel;
  public int curVersion;
}
