/*
 * Regroups the characters typed into an EditText with a separator, a space by default, and keeps
 * the cursor after the same character. beforeTextChanged records the old length and empties
 * digitBuffer. onTextChanged copies the new text into it and raises the formatting flag.
 * afterTextChanged strips and reinserts separators, writes the text back and restores the cursor,
 * and the flag stops the callbacks fired by that write-back from formatting again.
 */
package com.sollario.mall.base.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class BlankSpaceTextWatcher implements TextWatcher {
    protected EditText editText;
    protected int previousLength = 0;
    private int currentLength = 0;
    /**
     * Set by onTextChanged when the length changed and is over 3; afterTextChanged does its work
     * only while it is true.
     */
    protected boolean formatting = false;
    protected int cursorPosition = 0;
    protected char[] charBuffer;
    /**
     * Holds the text after the change, then the same characters regrouped.
     */
    protected StringBuffer digitBuffer = new StringBuffer();
    protected int spaceCount = 0;
    /**
     * True gives groups of 3, 4, 4, ... ("13812345678" becomes "138 1234 5678"); false gives
     * groups of 4.
     */
    private boolean groupFirstThree = true;
    protected char separator = ' ';


    public BlankSpaceTextWatcher(EditText editText) {
        this.editText = editText;
    }


    /**
     * 格式化输入内容，按分组位置插入分隔符
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            //格式化的时候，得到当前光标所在位置
            cursorPosition = editText.getSelectionEnd();
            // Digits left of the cursor, so the cursor lands after the same digit once the groups
            // are rebuilt. Text set into an empty field keeps the cursor at its end.
            int digitsBefore = 0;
            for (int i = 0; i < digitBuffer.length() && (i < cursorPosition || previousLength == 0); i++) {
                if (digitBuffer.charAt(i) != separator) {
                    digitsBefore++;
                }
            }
            //去除空格
            int index = 0;
            while (index < digitBuffer.length()) {
                if (digitBuffer.charAt(index) == separator) {
                    digitBuffer.deleteCharAt(index);
                    continue;
                }
                index++;
            }
            //在适当的位置添加空格
            for (int i = 0; i < digitBuffer.length(); i++) {
                if (groupFirstThree) {
                    // Each insert shifts the rest right, so separators land at 3, 8, 13, ...:
                    // "13812345678" becomes "138 12345678" at i=3, then "138 1234 5678" at i=8.
                    if (i == 3 || ((i - 3) % 5) == 0) {
                        digitBuffer.insert(i, separator);
                    }
                } else {
                    if (i == 4 || ((i - 4) % 5) == 0) {
                        digitBuffer.insert(i, separator);
                    }
                }

            }

            cursorPosition = 0;
            // Walks the new text until the same count of non-separators is passed; typing 5 after
            // "138 1234" gives 8 digits before, so the cursor goes to 10 in "138 1234 5".
            while (digitsBefore > 0 && cursorPosition < digitBuffer.length()) {
                if (digitBuffer.charAt(cursorPosition++) != separator) {
                    digitsBefore--;
                }
            }

            charBuffer = new char[digitBuffer.length()];
            digitBuffer.getChars(0, digitBuffer.length(), charBuffer, 0);

            String str = digitBuffer.toString();

            //当光标超过最大长度时，不偏移光标
            if (cursorPosition > str.length()) {
                cursorPosition = str.length();
            } else if (cursorPosition < 0) {
                cursorPosition = 0;
            }

            // setText runs the watcher again; formatting is still true here, so the nested
            // onTextChanged clears it and the nested afterTextChanged does nothing.
            editText.setText(str);

            Selection.setSelection(editText.getText(), cursorPosition);

            formatting = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        previousLength = s.length();
        // Emptied so the append in onTextChanged leaves only the new text.
        if (digitBuffer.length() > 0)
            digitBuffer.delete(0, digitBuffer.length());
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separator) {
                len++;
            }
        }
        spaceCount = len;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        currentLength = s.length();
        digitBuffer.append(s.toString());
        //长度变化且超过3位时才格式化；格式化过程中 setText 触发的回调不再格式化
        if (currentLength != previousLength) {
            if (currentLength > 3 && !formatting) {
                formatting = true;
            } else {
                formatting = false;
            }
        } else {
            formatting = false;
        }
    }
}
