/*
 * Password reset payload extending BaseRequest, so it also carries dt, role1, ver and interVer. It
 * holds a validation code, new password, SMS id, mobile, login name, source and uuid;
 * validate_code, passwd and login_name are package-private and the rest public, and every field
 * has a getter and setter.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class ResetPasswordRequest extends BaseRequest {
  String validate_code;
  String passwd;
  public String sms_id;
  public String mobile;
  String login_name;
  public String source;
  public String uuid;

  public String getLogin_name() {
    return login_name;
  }

  public String getMobile() {
    return mobile;
  }

  public String getPasswd() {
    return passwd;
  }

  public String getSms_id() {
    return sms_id;
  }

  public String getSource() {
    return source;
  }

  public String getUuid() {
    return uuid;
  }

  public String getValidate_code() {
    return validate_code;
  }

  public void setLogin_name(String login_name) {
    this.login_name = login_name;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setPasswd(String passwd) {
    this.passwd = passwd;
  }

  public void setSms_id(String sms_id) {
    this.sms_id = sms_id;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public void setValidate_code(String validate_code) {
    this.validate_code = validate_code;
  }
}
