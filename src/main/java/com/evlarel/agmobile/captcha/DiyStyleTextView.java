/*
 * Text view that colors each match of a regular expression in any text it is given. Every setText
 * call passes through highlightText, which first collects the match positions and then attaches
 * one span per match, colored with the color field. With an empty pattern the text passes through
 * unchanged.
 */
package com.evlarel.agmobile.captcha;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiyStyleTextView extends AppCompatTextView {
    /**
     * Parallel lists filled from the same matcher: index i of each list describes one match, its
     * start offset and its text.
     */
    private ArrayList<Integer> matchStarts;

    private ArrayList<String> matchTexts;
    private String regex;
    private int color;

    public DiyStyleTextView(Context context) {
        super(context);
        this.regex = "";
        this.color = 0;
        this.matchStarts = new ArrayList();
        this.matchTexts = new ArrayList();
    }

    public DiyStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.regex = "";
        this.color = 0;
        this.matchStarts = new ArrayList();
        this.matchTexts = new ArrayList();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Passing false makes highlightText only return the spanned text, so super.setText runs
        // just once here.
        super.setText(this.highlightText(text, Boolean.valueOf(false)), type);
    }

    private CharSequence highlightText(CharSequence text, Boolean setToTextView) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder matchesSpannableString = new SpannableStringBuilder(text);
            // If setText runs from the superclass constructor, regex is still null, which
            // TextUtils.isEmpty treats as empty, so the lists are not touched before they are
            // created.
            if (!TextUtils.isEmpty(this.regex)) {
                this.matchStarts.clear();
                this.matchTexts.clear();
                Pattern pattern = Pattern.compile(this.regex);
                Matcher matcher = pattern.matcher(text);

                String match;
                while (matcher.find()) {
                    match = matcher.group();
                    this.matchTexts.add(match);
                    this.matchStarts.add(Integer.valueOf(matcher.start()));
                }

                // Example: the pattern \d+ on "code 42 ok" finds "42" at offset 5, so a span
                // covers 5 to 7. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
                // uncolored.
                for (int i = 0; i < this.matchStarts.size(); ++i) {
                    int spanStart = this.matchStarts.get(i);
                    match = this.matchTexts.get(i);
                    HighlightSpan highlightSpan = new HighlightSpan(match);
                    matchesSpannableString.setSpan(highlightSpan, spanStart, spanStart + match.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (setToTextView.booleanValue()) {
                super.setText(matchesSpannableString);
            }

            return matchesSpannableString;
        } else {
            if (setToTextView.booleanValue()) {
                super.setText(text);
            }

            return text;
        }
    }

    private class HighlightSpan extends ClickableSpan {

        public HighlightSpan(String str) {
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
        }

        @Override
        public void onClick(@NonNull View widget) {

        }
    }
}
