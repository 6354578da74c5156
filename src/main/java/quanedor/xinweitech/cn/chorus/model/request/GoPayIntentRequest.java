/*
 * Serializable request holding a bill number; Lombok @Data generates its accessors and Jackson
 * names it bill_num.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class GoPayIntentRequest implements Serializable {
  @JsonProperty("bill_num")
  private String billNum;// 账单编号
}
