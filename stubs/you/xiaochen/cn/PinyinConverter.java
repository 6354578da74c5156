/*
 * Stand-in for the pinyin index library: turns items' Chinese names into pinyin through pinyin4j
 * and sorts them by it.
 */
package you.xiaochen.cn;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinConverter {
    public static <T extends CN> ArrayList<CNPinyin<T>> toPinyinList(List<T> items) {
        ArrayList<CNPinyin<T>> list = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                list.add(new CNPinyin<>(item, toPinyin(item.chinese())));
            }
        }
        Collections.sort(list);
        return list;
    }

    static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            try {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toUpperCase(c)));
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
