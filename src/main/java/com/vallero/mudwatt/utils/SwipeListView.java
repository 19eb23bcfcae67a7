package com.vallero.mudwatt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under the finger by up to the right view's width, uncovering
 * the button that each row keeps past its right edge. On release a row settles open or shut.
 * Vertical drags and taps are the list's own.
 */
public class SwipeListView extends ListView {
    private final int touchSlop;
    private int rightViewWidth;

    private View row;
    private int rowStartScroll;
    private float downX, downY;
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightViewWidth(int width) {
        rightViewWidth = width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                rowStartScroll = row == null ? 0 : row.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && row != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // The list lets go of the touch: no press or scroll of its own.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    row.setScrollX(Math.max(0, Math.min(rightViewWidth, rowStartScroll - (int) dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    row.setScrollX(row.getScrollX() > rightViewWidth / 2 ? rightViewWidth : 0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
