/*
 * A TextWatcher that keeps an EditText to at most maxLength characters and shows the current count
 * as "length/max" in a counter view. All the work happens in onTextChanged, which reads the
 * EditText's text directly instead of the callback arguments.
 */
package com.hz.ack.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class MaxLengthWatcher implements TextWatcher {
    private int maxLength = 0;
    private EditText editText = null;
    TextView counterView;

    public MaxLengthWatcher(int maxLength, EditText editText, TextView counterView) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.counterView = counterView;
    }

    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        Editable editable = editText.getText();
        int length = editable.length();
        if (length > maxLength) {
            int selectEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            // 截取新字符串
            String newStr = str.substring(0, maxLength);
            editText.setText(newStr);
            editable = editText.getText();
            // 新字符串的长度
            int newLen = editable.length();
            // 旧光标位置超过字符串长度
            if (selectEndIndex > newLen) {
                selectEndIndex = editable.length();
            }
            // 设置新光标所在的位置
            Selection.setSelection(editable, selectEndIndex);
            counterView.setText(maxLength + "/" + maxLength);
        } else {
            counterView.setText(length + "/" + maxLength);
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
