package com.vallero.mudwatt.libs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Scrolls itself back and forth on a background thread, one pixel per delay milliseconds, between
 * 0 and maxScroll. The thread starts paused at construction, so nothing moves until resumeMoving
 * is called.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView implements Runnable
{
    private static final String TAG = "CustomHorizontalScrollView";
    private int scrollX = 0;
    private int dx = 1;
    private int maxScroll = 0;
    private Thread thread = null;
    private int delay = 10;

    private Object mPauseLock;
    private boolean mPaused;
    private boolean mFinished;

    public CustomHorizontalScrollView(Context context) {
        super(context);

        initThread();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initThread();
    }

    private void initThread() {
        mPauseLock = new Object();
        mPaused = true;
        mFinished = false;

        thread = new Thread(this);
        thread.start();
    }

    public void initScrollValues() {
        synchronized (mPauseLock) {
            scrollX = 0;
            dx = 1;
        }

        // Sends through the handler so the jump to 0 runs on the handler's thread.
        mhandler.sendEmptyMessage(0);
    }

    /**
     * Call this method when you no longer need to
     * use this object.  It stops the thread
     * Once stopped, this object can not be reused
     */
    public void stopMoving(){
        Log.d(TAG, "Stopped");
        synchronized (mPauseLock) {
            mFinished = true;
            mPauseLock.notifyAll();
        }
    }


    /**
     * Call this method to pause the scrolling thread
     */
    public void pauseMoving(){
        Log.d(TAG, "Paused");
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }

    /**
     * Call this method to resume or start
     * the thread that is scrolling
     */
    public void resumeMoving(){
        Log.d(TAG, "Resumed");
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }



    /**
     * Determines the maximum x
     * position before the scroll view
     * changes direction and also sets the
     * interval between pixel translation
     * @param value is the maximum x value in
     *              pixels.  Use -1 or 0 to ignore
     * @param delay is the number of milliseconds to
     *              wait before moving the view 1 pixel
     *              along the horizontal axis.
     */
    public void setMaxScrollValueAndDelay(int value, int delay){
        this.maxScroll = value;
        this.delay = delay;
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before initThread
     * starts the worker that sends to it. The scroll itself runs on the handler's thread, not the
     * worker.
     */
    private Handler mhandler= new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            smoothScrollTo(scrollX, 0);
        }
    };

    @Override
    public void run()
    {
        while (!mFinished) {
            // With maxScroll 0 or -1, scrollX never changes, so the view holds its position.
            synchronized (mPauseLock) {
                if(maxScroll > 0)
                    scrollX += dx;
            }

            // On passing either end, reverse and wait one second. scrollX is not clamped: with
            // maxScroll 100 it reaches 101 before turning, and -1 at the other end.
            if ((maxScroll > 0 && scrollX > maxScroll) || (scrollX < 0))
            {
                synchronized (mPauseLock) {
                    dx *= -1;
                }

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            mhandler.sendEmptyMessage(0);

            try
            {
                Thread.sleep(delay);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // The pause check comes after each step, so one more step can run after pauseMoving.
            synchronized (mPauseLock) {
                while (mPaused && !mFinished) {
                    try {
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // Touching stops the automatic scroll so it does not fight the user's drag.
            pauseMoving();
        } else if(ev.getAction() == MotionEvent.ACTION_UP) {
            // Continue from where the user left the view; set before resuming, so the next step
            // does not jump back.
            scrollX = getScrollX();
            //Done touching, so move again little by little.
            resumeMoving();
        }

        return super.onTouchEvent(ev);
    }
}
