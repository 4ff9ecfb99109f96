package com.pelvabex.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Keeps horizontal drags away from pull-to-refresh so child views can scroll sideways.
 */
public class CustomSwipeRefresh extends SwipeRefreshLayout {

  private float downX;
  private int touchSlop; // distance of a touch (in pixels) before the system thinks the user is scrolling

  public CustomSwipeRefresh(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Get the x coordinate of the ACTION_DOWN event
        downX = MotionEvent.obtain(event).getX();
        break;

      // Once horizontal travel exceeds touchSlop, this returns false without calling super, so the
      // layout never intercepts that move. Smaller moves still go to SwipeRefreshLayout.
      case MotionEvent.ACTION_MOVE:
        // getX() returns the x coordinate of the touch relative to this view.
        float x = event.getX();

        /* Compare the current touch x-coordinate with the x-coordinate on the start of swipe gesture.
           Reject the touch event if it is a horizontal swipe. */
        if (Math.abs(x - downX) > touchSlop)
          return false;
        break;
    }
    return super.onInterceptTouchEvent(event);
  }
}
