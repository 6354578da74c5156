/*
 * Lombok @Data adds accessors; isChangeSetUp is a Boolean, so it can be null.
 */
package quanedor.xinweitech.cn.chorus.model;

import lombok.Data;

@Data
public class SingSetUpToBack {
    private int chooseNum;
    private String midPath;   //midi的路径
    private Boolean isChangeSetUp;  //设置是否发生变化

}
