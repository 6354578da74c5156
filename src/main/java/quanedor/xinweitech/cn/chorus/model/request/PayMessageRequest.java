/*
 * Serializable pair of a type code string and message text, with Lombok-generated accessors.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class PayMessageRequest implements Serializable {

  private String type;// 1 pdf 功能信息，2音频 功能信息 3体验词 4试用期

  private String message;//  信息
}
