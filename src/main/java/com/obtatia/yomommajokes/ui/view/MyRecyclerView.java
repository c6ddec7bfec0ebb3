/*
 * RecyclerView that can be locked against user scrolling and keeps a running vertical scroll
 * offset. When scrollable is false it stops intercepting touches and rejects ACTION_DOWN, so it
 * gets no further events of that gesture. The scroll listener adds every reported dy to scrolledY,
 * which getCurrentScrollY returns.
 */
package com.obtatia.yomommajokes.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {

    protected boolean scrollable = true;
    /**
     * Running sum of dy: scrolling down 120 then up 40 gives 80.
     */
    protected int scrolledY;

    public MyRecyclerView(Context context) {
        this(context, null, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledY += dy;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch(e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Returning false for DOWN makes the view receive no more events of that gesture;
                // other actions of a gesture already started still reach super.
                return scrollable && super.onTouchEvent(e);
        }

        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When locked, touches are never intercepted, so child views keep them.
        if (scrollable) {
            return super.onInterceptTouchEvent(e);
        }
        return false;
    }

    public int getCurrentScrollY() {
        return scrolledY;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
