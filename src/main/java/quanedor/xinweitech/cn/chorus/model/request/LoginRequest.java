/*
 * Login payload of five strings: login name, password, source, device uuid and a code. The fields
 * are package-private, so code outside this package uses the getters and setters. It does not
 * extend BaseRequest, so it carries no dt, role1 or version.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class LoginRequest {
  String login_name;
  String passwd;
  String source;
  String uuid;
  String code;

  public String getCode() {
    return code;
  }

  public String getLogin_name() {
    return login_name;
  }

  public String getPasswd() {
    return passwd;
  }

  public String getSource() {
    return source;
  }

  public String getUuid() {
    return uuid;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setLogin_name(String login_name) {
    this.login_name = login_name;
  }

  public void setPasswd(String passwd) {
    this.passwd = passwd;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
