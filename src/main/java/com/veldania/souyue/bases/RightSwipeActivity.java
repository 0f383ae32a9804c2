/*
 * Lets a screen close on a right fling. setCanRightSwipe(true) creates one GestureDetector, and
 * dispatchTouchEvent feeds it every touch while swiping is allowed.
 */
package com.veldania.souyue.bases;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A screen that a swipe to the right closes like the back button, when allowed. */
public class RightSwipeActivity extends BaseActivity {
    private boolean canRightSwipe;
    private GestureDetector detector;

    public void setCanRightSwipe(boolean can) {
        canRightSwipe = can;
        if (can && detector == null) {
            detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    // A fling counts when it moves more than 200 px right and less than 100 px up
                    // or down; for example, a fling from x 100 to x 350 with 40 px of drift closes
                    // the screen.
                    if (canRightSwipe && e1 != null && e2.getX() - e1.getX() > 200
                            && Math.abs(e2.getY() - e1.getY()) < 100) {
                        onBackPressClick(null);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fling the detector reports as handled is consumed here and never reaches the child
        // views.
        if (canRightSwipe && detector != null && detector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
