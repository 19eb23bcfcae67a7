/*
 * Overrides setPressed, which the view system calls as a touch presses or releases the view, to
 * switch between half and full opacity.
 */
package com.vallero.mudwatt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that dims while it is pressed.
 */
public class ClickEffectImageView extends ImageView {
    private static final float PRESSED_ALPHA = 0.5f;

    public ClickEffectImageView(Context context) {
        super(context);
    }

    public ClickEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Runs on every pressed-state change, so an alpha set elsewhere is replaced at the next
        // press or release.
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
