/*
 * Shrinks the text one pixel at a time, from its current size, until a StaticLayout of the text
 * fits the padded height. The layout uses the padded width and the view's own line spacing and
 * font padding, so the trial matches how the view will wrap the text.
 */
package com.vallero.mudwatt.libs;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.vallero.mudwatt.utils.TextViewPlus;

/**
 * A TextViewPlus whose resizeText shrinks the text size until the text fits the view's height.
 */
public class AutoResizeTextView extends TextViewPlus {
    /**
     * In pixels, like getTextSize. A fractional start can end below it: 20.5 steps down to 8.5,
     * then 7.5, and the loop stops there.
     */
    private static final float MIN_TEXT_SIZE = 8f;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the view's size, so call it after layout. The result is never larger than the current
     * size.
     */
    public void resizeText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Not laid out yet: there is nothing to fit into.
        if (width <= 0 || height <= 0) return;

        // Trial sizes go on a copy, so the view's paint keeps its size until the final
        // setTextSize.
        TextPaint paint = new TextPaint(getPaint());
        float size = getTextSize();
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= height) break;
            size--;
        }
        // COMPLEX_UNIT_PX, because size came from getTextSize in pixels; the one-argument
        // setTextSize would read it as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
