package com.zenlenix.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Text built piece by piece, each piece with its own span (colour, size...).
 */
public class SpannableBuilder extends SpannableStringBuilder {

    public SpannableBuilder append(CharSequence text, Object span) {
        int start = length();
        append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
