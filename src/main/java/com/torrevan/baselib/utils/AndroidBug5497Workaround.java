/*
 * Hooks a global layout listener onto the first child of the activity's content frame and resizes
 * that child whenever the visible window height changes. assistActivity must run after the content
 * view is set, because the constructor needs that child to exist.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * In full screen the window does not resize for the soft keyboard: shrink the content view to the
 * visible frame while the keyboard is up, and give it the full height back when it goes.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The instance is not stored anywhere; the listener lambda keeps it reachable through the
        // view tree observer.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChildOfContent);
    }

    private void resizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // usableHeightPrevious starts at 0, so the first layout always goes on; later calls with
        // an unchanged height return early.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        // A difference of more than a quarter of the screen means the keyboard is showing.
        boolean keyboardUp = fullHeight - usableHeightNow > fullHeight / 4;
        mChildOfContent.getLayoutParams().height = keyboardUp ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
