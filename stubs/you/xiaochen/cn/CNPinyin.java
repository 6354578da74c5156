/*
 * Stand-in for the pinyin index library: an item with the pinyin of its Chinese name, sorted by
 * that pinyin; the first character is the item's index letter ('#' when it starts with no letter).
 */
package you.xiaochen.cn;

public class CNPinyin<T extends CN> implements Comparable<CNPinyin<T>> {
    public final T data;
    final String pinyin;

    CNPinyin(T data, String pinyin) {
        this.data = data;
        this.pinyin = pinyin;
    }

    public char getFirstChar() {
        char c = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    @Override
    public int compareTo(CNPinyin<T> other) {
        char a = getFirstChar();
        char b = other.getFirstChar();
        if (a != b) {
            return a == '#' ? 1 : b == '#' ? -1 : Character.compare(a, b);
        }
        return pinyin.compareTo(other.pinyin);
    }
}
