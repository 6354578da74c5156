/*
 * Describes one file in a create or save request: name, key, extension, size, duration, URL,
 * creation time, type strings, the voice part ids it belongs to, a selection flag, an upload key
 * and an int id. Every field is public and also has a plain getter and setter, so both routes read
 * and write the same value. Lists of these are carried by MusicSaveRequest.
 */
package quanedor.xinweitech.cn.chorus.model.request;

public class CreateFiles {
  public String file_name;
  public String file_key;
  public String exd_name;
  public long file_size;
  public long time_len;
  public int curr_select;
  public String file_url;
  public long create_time;
  /**
   * Same field name as in VoicepartDetail, whose comment lists values such as mp3, PDF and xml.
   */
  public String file_mine_type;
  public String type;
  /**
   * Both voice part ids are longs, matching the long voice_part_id in VoicepartDetail, while this
   * class's own id is an int.
   */
  public long voice_part_id;
  public long voice_part_rs_id;
  public String upload_key;
  public int id;

  public long getCreate_time() {
    return create_time;
  }

  public int getCurr_select() {
    return curr_select;
  }

  public String getExd_name() {
    return exd_name;
  }

  public String getFile_key() {
    return file_key;
  }

  public String getFile_mine_type() {
    return file_mine_type;
  }

  public String getFile_name() {
    return file_name;
  }

  public long getFile_size() {
    return file_size;
  }

  public String getFile_url() {
    return file_url;
  }

  public int getId() {
    return id;
  }

  public long getTime_len() {
    return time_len;
  }

  public String getType() {
    return type;
  }

  public String getUpload_key() {
    return upload_key;
  }

  public long getVoice_part_id() {
    return voice_part_id;
  }

  public long getVoice_part_rs_id() {
    return voice_part_rs_id;
  }

  public void setCreate_time(long create_time) {
    this.create_time = create_time;
  }

  public void setCurr_select(int curr_select) {
    this.curr_select = curr_select;
  }

  public void setExd_name(String exd_name) {
    this.exd_name = exd_name;
  }

  public void setFile_key(String file_key) {
    this.file_key = file_key;
  }

  public void setFile_mine_type(String file_mine_type) {
    this.file_mine_type = file_mine_type;
  }

  public void setFile_name(String file_name) {
    this.file_name = file_name;
  }

  public void setFile_size(long file_size) {
    this.file_size = file_size;
  }

  public void setFile_url(String file_url) {
    this.file_url = file_url;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setTime_len(long time_len) {
    this.time_len = time_len;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUpload_key(String upload_key) {
    this.upload_key = upload_key;
  }

  public void setVoice_part_id(long voice_part_id) {
    this.voice_part_id = voice_part_id;
  }

  public void setVoice_part_rs_id(long voice_part_rs_id) {
    this.voice_part_rs_id = voice_part_rs_id;
  }
}
