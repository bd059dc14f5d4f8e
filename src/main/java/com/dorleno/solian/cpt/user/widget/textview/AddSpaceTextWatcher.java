/*
 * Reformats the text each time it changes. format strips every space, regroups the characters with
 * addSpace using the sizes from getGroups, and writes the result back only if it differs. It then
 * restores the cursor to the same character position. The isChanging flag stops that write-back
 * from re-entering format through afterTextChanged.
 */
package com.dorleno.solian.cpt.user.widget.textview;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时自动插入空格分组显示，并限制含空格的总长度。创建时即挂到 EditText 上。
 * 身份证号按 6-4-4-4 分组，如 "110101 1990 0101 123X"（18 位加 3 个空格共 21 个字符）。
 * getTextNotSpace 返回去掉空格后的内容，提交时使用。
 */
public class AddSpaceTextWatcher implements TextWatcher {

    public enum SpaceType {
        /**
         * 身份证号：6-4-4-4
         */
        IDCardNumberType
    }

    private final EditText editText;
    private SpaceType spaceType = SpaceType.IDCardNumberType;
    private boolean isChanging = false;

    public AddSpaceTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        // This replaces any filters already set on the EditText, and the limit counts spaces as
        // well as digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        // Reformats the current text straight away, so a type change applies without waiting for
        // the next edit.
        format(editText.getText());
    }

    public String getTextNotSpace() {
        return editText.getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        format(s);
    }

    private void format(Editable s) {
        if (isChanging || s == null) {
            return;
        }
        String current = s.toString();
        String formatted = addSpace(current.replace(" ", ""));
        if (formatted.equals(current)) {
            return;
        }
        // 光标前的非空格字符数不变，按此找回新位置
        int cursor = editText.getSelectionEnd();
        if (cursor < 0 || cursor > current.length()) {
            cursor = current.length();
        }
        // The cursor is remembered as the number of non-space characters before it. Typing the
        // tenth character of "1101011990" gives 10. Walking "110101 1990" until 10 non-space
        // characters have passed leaves the cursor at 11, after the last digit.
        int chars = current.substring(0, cursor).replace(" ", "").length();
        int newCursor = 0;
        int seen = 0;
        while (newCursor < formatted.length() && seen < chars) {
            if (formatted.charAt(newCursor) != ' ') {
                seen++;
            }
            newCursor++;
        }

        isChanging = true;
        s.replace(0, s.length(), formatted);
        isChanging = false;
        int length = editText.getText().length();
        editText.setSelection(Math.min(newCursor, length));
    }

    private String addSpace(String text) {
        int[] groups = getGroups();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < groups.length && index < text.length(); i++) {
            // The last group takes everything that is left, so characters beyond the grouped
            // lengths stay in the final group instead of starting a new one.
            int end = i == groups.length - 1 ? text.length() : Math.min(index + groups[i], text.length());
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(text, index, end);
            index = end;
        }
        return sb.toString();
    }

    private int[] getGroups() {
        switch (spaceType) {
            case IDCardNumberType:
            default:
                return new int[]{6, 4, 4, 4};
        }
    }
}
