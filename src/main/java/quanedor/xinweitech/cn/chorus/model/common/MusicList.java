/*
 * List item used both for score categories and for chorus work entries, parsed from JSON and
 * stored through ORMLite. Fields tagged @DatabaseField become table columns; the untagged ones
 * live only in memory. It implements CN by returning name as its Chinese label, and BaseModel with
 * a Gson-based parseDicMap and two empty dictionary hooks.
 */
package quanedor.xinweitech.cn.chorus.model.common;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;

import quanedor.xinweitech.cn.chorus.model.BaseModel;
import quanedor.xinweitech.cn.chorus.model.DicMap;

import annotation.DataModel;

import you.xiaochen.cn.CN;

/**
 * description：音谱列表，用于合唱作品分类和合唱作品列表
 */
@DataModel
public class MusicList implements CN, BaseModel {

    // ***************************************************************/
    //                              合唱作品分类 Start
    // **************************************************************/
    @DatabaseField
    public String buss_code;
    @DatabaseField
    public int buss_id;

    // ***************************************************************/
    //                              合唱作品分类 End
    // **************************************************************/


    // ***************************************************************/
    //                              合唱作品列表 Start
    // **************************************************************/
    @DatabaseField
    public int choir_uts_id;
    /**
     * Not annotated, so this field and the two after it are not stored in the table; objects read
     * back from the table hold 0 for them.
     */
    public int editable_voice_part;
    public int is_import_choir;
    public int is_owner;
    @DatabaseField
    public String localFileName;

    // ***************************************************************/
    //                              合唱作品列表 End
    // **************************************************************/


    /**
     * 分类的标题名称 logo
     */
    @DatabaseField
    public String logo;

    /**
     * 标题名如 S AA声部
     */
    @DatabaseField
    public String name;

    /**
     * 分类的标识位
     */
    @DatabaseField
    public String type;

    /**
     * 返回名称作为对应的中文
     */
    @Override
    public String chinese() {
        // Returns name as is, so a null name gives a null label.
        return name;
    }


    /**
     * The database assigns this key when a row is created, and ORMLite writes it back into the
     * object.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /**
     * 1.表示管理员，0表示普通成员（只在合唱作品列表解析使用）
     */
    @DatabaseField
    public int status;


    @Override
    public DicMap parseDicMap(String string) {
        // Builds a new Gson on every call and maps the whole string onto DicMap; malformed JSON
        // makes Gson throw instead of returning.
        return new Gson().fromJson(string, DicMap.class);
    }

    @Override
    public void allDicStr() {

    }

    @Override
    public void parseAllDicMap() {
    }
}
