package com.ixderio.agmobile.common.lib.validate;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 按字节长度限制输入：ASCII 字符计 1，其余字符（如汉字）计 2，与界面上按 GB2312 字节计数的方式一致。
 * Input that does not fit is cut at the last whole character that fits.
 */
public class MaxLengthInputFilter implements InputFilter {

    private final int maxLength;

    public MaxLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int room = maxLength - kept;
        if (room <= 0) {
            return "";
        }
        int i = start;
        while (i < end) {
            int w = width(source.charAt(i));
            if (w > room) {
                break;
            }
            room -= w;
            i++;
        }
        if (i == end) {
            // everything fits: keep the source as it is
            return null;
        }
        return source.subSequence(start, i);
    }

    private static int length(CharSequence text, int start, int end) {
        int len = 0;
        for (int i = start; i < end; i++) {
            len += width(text.charAt(i));
        }
        return len;
    }

    private static int width(char c) {
        return c < 0x80 ? 1 : 2;
    }
}
