/*
 * Registration payload: login name, password, SMS validation code and SMS id. The first three
 * fields are package-private and sms_id is public, but all four have getters and setters. Unlike
 * most requests here it does not extend BaseRequest.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class RegistRequest {
  String login_name;
  String passwd;
  String validate_code;
  public String sms_id;
  public String getLogin_name() {
    return login_name;
  }

  public String getPasswd() {
    return passwd;
  }

  public String getSms_id() {
    return sms_id;
  }

  public String getValidate_code() {
    return validate_code;
  }

  public void setLogin_name(String login_name) {
    this.login_name = login_name;
  }

  public void setPasswd(String passwd) {
    this.passwd = passwd;
  }

  public void setSms_id(String sms_id) {
    this.sms_id = sms_id;
  }

  public void setValidate_code(String validate_code) {
    this.validate_code = validate_code;
  }
}
