/*
 * Serializable message record marked @Keep, with a DicMap type and an int isRead flag. Its
 * BaseModel hooks do nothing, and parseDicMap returns null.
 */
package quanedor.xinweitech.cn.chorus.model;

import androidx.annotation.Keep;

@Keep
public class Message implements BaseModel{
    private static final long serialVersionUID = 1L;

    public String content;

    public String groupId;

    public int isRead;

    public String url;

    public DicMap type;

    public String title;

    public String createTime;

    public int sysMesId;



    @Override
    public void parseAllDicMap() {

    }

    @Override
    public DicMap parseDicMap(String type) {
        return null;
    }

    @Override
    public void allDicStr() {

    }
}
