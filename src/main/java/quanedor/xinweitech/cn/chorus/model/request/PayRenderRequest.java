/*
 * Serializable request holding only a title, with Lombok-generated accessors.
 */
package quanedor.xinweitech.cn.chorus.model.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class PayRenderRequest implements Serializable {
  private String title;

}
