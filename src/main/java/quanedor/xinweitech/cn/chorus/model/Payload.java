/*
 * Data holder for an event payload with page, group and summary fields; its BaseModel hooks do
 * nothing, and parseDicMap always returns null.
 */
package quanedor.xinweitech.cn.chorus.model;

import androidx.annotation.Keep;

@Keep
public class Payload implements BaseModel {

    //通用类型
    public  int event_type;// 事件类型

    public  String  title;//网页标题
    public  String  url;//跳转URL

    public  String   groupId;//小组主键ID
    public  String   groupName;//小组名
    public  int   mg_id;//小组ID
    public String   mg_name;//小组名


    public  String  summary;//摘要信息


    public Extend extend ;//扩展数据
    /**
     * Inner and non-static, so creating an Extend needs an enclosing Payload instance.
     */
    public class Extend{
    }

    @Override
    public void allDicStr() {
    }

    @Override
    public DicMap parseDicMap(String key) {
        return null;
    }

    @Override
    public void parseAllDicMap() {
    }
}
