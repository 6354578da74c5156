/*
 * Read-only source of strings: a limit, a count, and items by index.
 */
package quanedor.xinweitech.cn.chorus.adapter;

public interface StringItemSource {

    int getLimit();

    int getCount();

    String getItem(int index);

}
