/*
 * Serializable request holding a choir id as a nullable Long, named choir_id by Jackson.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class PayIntentRequest implements Serializable {

  @JsonProperty("choir_id")
  private Long choirId;// 合唱队id
}
