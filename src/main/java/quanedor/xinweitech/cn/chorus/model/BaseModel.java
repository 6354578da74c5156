/*
 * Serializable contract with dictionary hooks, one returning a DicMap for a type string.
 */
package quanedor.xinweitech.cn.chorus.model;

import java.io.Serializable;

public interface BaseModel extends Serializable {

     void parseAllDicMap();

     DicMap parseDicMap(String type);

     void allDicStr();
}
