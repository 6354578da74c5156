/*
 * User record stored with ORMLite, keyed by a user_id the app supplies rather than one the
 * database generates. Profile fields, the access and refresh tokens with their expiry, login name,
 * password and the isLogin flag are table columns, while cancel state, userNo, headerImgUrl and
 * current_choir stay in memory only. Choir membership is kept as one comma-joined string in
 * choirstr. BaseModel support is a Gson parse into DicMap plus two empty hooks.
 */
package quanedor.xinweitech.cn.chorus.model.common;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;

import quanedor.xinweitech.cn.chorus.model.BaseModel;
import quanedor.xinweitech.cn.chorus.model.Choir;
import quanedor.xinweitech.cn.chorus.model.DicMap;

import annotation.DataModel;

@DataModel
public class User implements BaseModel {
  /**
   * id = true makes user_id the primary key, so two records with the same user_id map to one row.
   */
  @DatabaseField(id = true)
  public long user_id;
  public int is_cancel;//	注销状态, 1注销申请中，0普通注销
  public long cancel_time;
  public int is_allow_cancel;	//是否允许注销, 1可以，0不可以
  public int userNo;
  public String headerImgUrl;
  @DatabaseField
  public String sourceId;
  @DatabaseField
  public int source;
  @DatabaseField
  public String header_img;
  @DatabaseField
  public String userName;
  @DatabaseField
  public String nick;
  @DatabaseField
  public String mobile;
  @DatabaseField
  public String email;
  @DatabaseField
  public int isFirstLogin = 0;
  @DatabaseField
  public String choirstr;// 合唱队list，用逗号拼接
  /**
   * Not a column, so it is lost whenever the user is reloaded from the table and must be set
   * again.
   */
  public Choir current_choir;// 当前登录的合唱队
  @DatabaseField
  public String access_token;
  @DatabaseField
  public String refresh_token;
  @DatabaseField
  public long expire_time;
  @DatabaseField
  public String loginName;
  @DatabaseField
  public String password;

  /**
   * Starts at 0 for a new object and is reached through isLogin() and setLogin(), which return and
   * take an int, not a boolean.
   */
  @DatabaseField
  public int isLogin = 0;

  public String getAccess_token() {
    return access_token;
  }

  public String getEmail() {
    return email;
  }

  public long getExpire_time() {
    return expire_time;
  }

  public String getMobile() {
    return mobile;
  }

  public String getNick() {
    return nick;
  }

  public String getPassword() {
    return password;
  }

  public String getRefresh_token() {
    return refresh_token;
  }

  public int getSource() {
    return source;
  }

  public String getSourceId() {
    return sourceId;
  }

  public String getUserName() {
    return userName;
  }

  public void setAccess_token(String access_token) {
    this.access_token = access_token;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setExpire_time(long expire_time) {
    this.expire_time = expire_time;
  }

  /**
   * Returns the raw int flag, so callers compare the number themselves rather than testing a
   * boolean.
   */
  public int isLogin() {
    return isLogin;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setLogin(int login) {
    isLogin = login;

  }

  public void setNick(String nick) {
    this.nick = nick;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setRefresh_token(String refresh_token) {
    this.refresh_token = refresh_token;
  }

  public void setSource(int source) {
    this.source = source;
  }

  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  @Override
  public DicMap parseDicMap(String string) {
    // Same as in MusicList: a fresh Gson maps the whole string onto DicMap and throws on malformed
    // JSON.
    return new Gson().fromJson(string, DicMap.class);
  }

  @Override
  public void allDicStr() {

  }

  @Override
  public void parseAllDicMap() {

  }
}
