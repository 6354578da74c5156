/*
 * Stand-in for the pinyin index library (you.xiaochen): an item that the index sorts by the
 * pinyin of its Chinese name.
 */
package you.xiaochen.cn;

public interface CN {
    String chinese();
}
