/*
 * A dictionary entry of the server: a code and its display text.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.io.Serializable;

public class TypeItem implements Serializable {
    public String code;
    public String text;
}
