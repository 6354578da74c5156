/*
 * An integer key and text pair that implements BaseModel with hooks that do nothing; parseDicMap
 * always returns null.
 */
package quanedor.xinweitech.cn.chorus.model;

public class DicMap implements BaseModel {
    private static final long serialVersionUID = 1L;


    public int getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DicMap() {

    }

    public DicMap(int key, String text) {
        this.key = key;
        this.text = text;
    }


    /**
     * key starts at -1, so a default-constructed entry is distinct from one keyed 0.
     */
    public int key=-1;
    public String text;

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
