package com.gardebex.common.utils.datatimewheel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns drags and flings into onScroll deltas; message 0 steps a scroll or fling, message 1 steps
 * justification.
 */
public class WheelScroller {
    /**
     * Scrolling listener interface
     */
    public interface ScrollingListener {
        /**
         * Scrolling callback called when scrolling is performed.
         * @param distance the distance to scroll
         */
        void onScroll(int distance);

        /**
         * Starting callback called when scrolling is started
         */
        void onScrollStarted();

        /**
         * Callback called when scrolling is ended, before the view is justified
         */
        void onScrollFinished();

        /**
         * Finishing callback called after justifying
         */
        void onScrollStopped();
    }

    // Scrolling
    private GestureDetector gestureDetector;
    private boolean isScrolling;
    private float lastTouchY;
    private Context context;

    // Listener
    private ScrollingListener listener;
    private Scroller scroller;
    private int lastScrollY;

    /**
     * Constructor
     * @param context the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollingListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // So a finger held still is not taken as a long press mid-drag.
        gestureDetector.setIsLongpressEnabled(false);
        
        scroller = new Scroller(context);
        
        this.listener = listener;
        this.context = context;
    }

    /**
     * Set interpolator for list scrolling.
     * @param interpolator
     * @see #scroller
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        // The old scroller is stopped first, so a running animation is dropped, not continued.
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scroll the list with.
     * @param distance Scrolling distance
     * @param time Scrolling duration
     */
    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        // Animation starts at y 0, so lastScrollY must too; time 0 means 400 ms.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
        sendMessage(0);
        beginScrolling();
    }

    /**
     * Stops scrolling
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    /**
     * Handles Touch event
     * @param event the motion event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {            
            case MotionEvent.ACTION_MOVE:
                // Truncated to int; lastTouchY moves only on a nonzero step, so moves of 0.6 then
                // 1.2 past the last point report 1.
                int distance = (int)(event.getY() - lastTouchY);
                if (distance != 0) {
                    beginScrolling();
                    listener.onScroll(distance);
                    lastTouchY = event.getY();
                }
                break;
                
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Stops any animation and pending message so the wheel halts under the finger.
                scroller.forceFinished(true);
                cancelMessages();
                break;
        }
        
        // the gestureDetector later handles
        // this ACTION_DOWN event,so the return must be true...
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            // A release that is not a fling justifies here; a fling finishes through message 0.
            onScrollFinished();
        }
        return true;
    }
    
    /**
     * Cancel all messages
     */
    private void cancelMessages() {
        // cancel all messages in scrollHandler
        // Clean up any pending messages with code and what equal to msg.
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);//MESSAGE_JUSTIFY
    }

    /**
     * Do something when scrolling work Finished.
     */
    private void onScrollFinished(){
        // 停止动画
        listener.onScrollFinished();
        // 在动画停止后调整位置
        sendMessage(1);//MESSAGE_JUSTIFY
    }

    /**
     * 取消旧消息并发送新消息
     * @param message
     */
    private void sendMessage(int message) {
        cancelMessages();
        // Keeps at most one message pending, so only one loop runs.
        scrollHandler.sendEmptyMessage(message);
    }

    /**
     * 开始滚动
     */
    private void beginScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStarted();
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 获取当前的滚动坐标
            scroller.computeScrollOffset();
            // delta negates the scroller's movement, so currY 0 to 30 reports -30; fling passes
            // -velocityY to match drag direction.
            int currY = scroller.getCurrY();
            // 坐标差
            int delta = lastScrollY - currY;
            // 当前位置
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            // 接近终点时强制结束滚动
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                // Both are ints, so the check means equal; the scroller then ends without waiting
                // out its duration.
                scroller.forceFinished(true);
            }
            // Message 0 ending calls onScrollFinished, which queues message 1; any scroll the
            // listener starts there runs under message 1 until endScrolling.
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == 0) {
                onScrollFinished();
            } else {
                endScrolling();
            }
        }
    };
    
    /**
     * Finishes scrolling
     */
    void endScrolling() {
        // Guarded so onScrollStopped fires once per onScrollStarted.
        if (isScrolling) {
            listener.onScrollStopped();
            isScrolling = false;
        }
    }

    // gesture listener
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Do scrolling in onTouchEvent() since onScroll() are not call immediately
            // when user touch and move the wheel
            return true;
        }
        
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            final int maxInt = Integer.MAX_VALUE;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -maxInt, maxInt);
            // MESSAGE_SCROLL
            sendMessage(0);
            return true;
        }
    };
}
