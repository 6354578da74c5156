/*
 * Carries a voice part's code and flag strings; the public fields and the getter/setter pairs read
 * and write the same values.
 */
package quanedor.xinweitech.cn.chorus.model;

public class VoicePart {
public String code;
public String voice_part_flag;
public String getCode() {
  return code;
}

public String getVoice_part_flag() {
  return voice_part_flag;
}

public void setCode(String code) {
  this.code = code;
}

public void setVoice_part_flag(String voice_part_flag) {
  this.voice_part_flag = voice_part_flag;
}
}
