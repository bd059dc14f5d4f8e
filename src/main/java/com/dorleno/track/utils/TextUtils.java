package com.dorleno.track.utils;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public abstract class TextUtils {

    /**
     * Indices 0 to 15 map to Chinese numerals. Anything else, negatives included, comes back as
     * decimal digits, e.g. 16 gives "16".
     */
    public static String numberToChinese(final int index_number) {
        final String[] number = {"零", "一", "二", "三", "四", "五", "六", "七", "八",
                "九", "十", "十一", "十二", "十三", "十四", "十五"};
        if (index_number < number.length && index_number >= 0) {
            return number[index_number];
        }
        return "" + index_number;
    }

    public static <T> String implode(String choice, T[] data, String func) {
        return implode(choice, data, func, null, null);
    }

    /**
     * @param choice  分隔符
     * @param data    需要转换字符串的列化
     * @param func    处理方法
     * @param leftKH  左括号
     * @param rightKH 右括号
     */
    public static <T> String implode(String choice, T[] data, String func,
                                     String leftKH, String rightKH) {
        // A null or empty array yields "" before the brackets are defaulted.
        if (data == null || data.length == 0) {
            return "";
        }
        if (leftKH == null) {
            leftKH = "";
        }
        if (rightKH == null) {
            rightKH = "";
        }
        final int length = data.length;
        StringBuilder mStringBuilder = new StringBuilder();
        // Each element is joined by string concatenation, so a null element becomes "null".
        // Example: ",", {1, 2}, "[", "]" gives "[1],[2]".
        if (isEmpty(func)) {
            mStringBuilder.append(leftKH + data[0] + rightKH);
            for (int i = 1; i < length; i++) {
                mStringBuilder.append(choice);
                mStringBuilder.append(leftKH + data[i] + rightKH);
            }
        } else {
            try {
                // func is resolved as a public no-argument method on the array's declared
                // component type, not on each element's runtime class. Any lookup or invoke
                // failure is rethrown wrapped in RuntimeException.
                Method funcM = data.getClass().getComponentType()
                        .getMethod(func);
                mStringBuilder.append(leftKH + funcM.invoke(data[0]) + rightKH);
                for (int i = 1; i < length; i++) {
                    mStringBuilder.append(choice);
                    mStringBuilder.append(leftKH + funcM.invoke(data[i]) + rightKH);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return mStringBuilder.toString();
    }

    public static String[] explode(String choice, String data) {
        // Null or empty input returns an empty array rather than the single-element {""} that
        // split would produce.
        if (isEmpty(data)) {
            return new String[0];
        }
        return data.split(Pattern.quote(choice));
    }

    public static boolean isEmpty(String str) {
        return (str == null) || (str.equals(""));
    }

    /**
     * Escapes the following characters with the equivalent XML character
     * entity.
     * <ul>
     * <li>< <b>to</b> &lt;</li>
     * <li>> <b>to</b> &gt;</li>
     * <li>& <b>to</b> &amp; (a numeric reference like &#123; is kept)</li>
     * <li>" <b>to</b> &quot;</li>
     * <li>' <b>to</b> &apos;</li>
     * </ul>
     *
     * @param unescapedStr The XML value that should be escaped.
     * @return the escaped value of the specified string, or the original
     * string if it doesn't need escaping.
     */
    public static String escapeForXML(String unescapedStr) {
        if (unescapedStr == null) {
            return null;

        } else {
            char[] quot = "&quot;".toCharArray();
            char[] apos = "&apos;".toCharArray();
            char[] amp = "&amp;".toCharArray();
            char[] lt = "&lt;".toCharArray();
            char[] gt = "&gt;".toCharArray();

            char[] charArray = unescapedStr.toCharArray();
            int arrayCount = charArray.length;

            // First buffer result
            StringBuilder buffer = new StringBuilder((int) (arrayCount * 1.3));

            // offset marks the start of the pending run of unchanged characters. Runs are copied
            // in bulk only when an escape is written, so unescaped text is never copied char by
            // char.
            int offset = 0;
            int x = 0;

            for (; x < arrayCount; x++) {
                char c = charArray[x];
                // All five escaped characters are at or below '>', so this one comparison skips
                // most characters.
                if (c <= '>') {
                    if (c == '<') {
                        if (x > offset) {
                            buffer.append(charArray, offset, x - offset);
                        }
                        offset = x + 1;
                        buffer.append(lt);
                    } else if (c == '>') {
                        if (x > offset) {
                            buffer.append(charArray, offset, x - offset);
                        }
                        offset = x + 1;
                        buffer.append(gt);
                    } else if (c == '&') {
                        // Leave an existing numeric reference such as &#123; untouched
                        if (arrayCount <= x + 5 || charArray[x + 1] != '#' || !Character.isDigit(charArray[x + 2])
                                || !Character.isDigit(charArray[x + 3]) || !Character.isDigit(charArray[x + 4])
                                || charArray[x + 5] != ';') {
                            // An '&' not followed by '#', exactly three digits and ';' is escaped.
                            // The length check also keeps the lookahead in bounds. Example:
                            // "&#123;" is kept, while "&#12;" and "&#1234;" become "&amp;#12;" and
                            // "&amp;#1234;".
                            if (x > offset) {
                                buffer.append(charArray, offset, x - offset);
                            }
                            offset = x + 1;
                            buffer.append(amp);
                        }
                    } else if (c == '"') {
                        if (x > offset) {
                            buffer.append(charArray, offset, x - offset);
                        }
                        offset = x + 1;
                        buffer.append(quot);
                    } else if (c == '\'') {
                        if (x > offset) {
                            buffer.append(charArray, offset, x - offset);
                        }
                        offset = x + 1;
                        buffer.append(apos);
                    }
                }
            }

            // offset is still 0 only if nothing was escaped, so the same instance is returned.
            if (offset == 0) {
                return unescapedStr;
            } else {
                // Flush the unchanged run after the last escape.
                if (x > offset) {
                    buffer.append(charArray, offset, x - offset);
                }
                return buffer.toString();
            }
        }
    }


}
