/*
 * CoordinatorLayout behavior that slides a floating action button down out of view as the app bar
 * scrolls up, keeping the two in step. The button's offset is proportional to how far the
 * AppBarLayout has moved, measured against the theme's action bar height.
 */
package com.sysalio.teog.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysalio.teog.R;

public class ScrollingFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    private int actionBarHeight;

    public ScrollingFABBehavior(Context context , AttributeSet attrs) {
        super(context , attrs);
        actionBarHeight = getActionBarHeight(context);
    }

    public int getActionBarHeight(Context context){
        // Reads actionBarSize from the current theme and returns 0 when the theme does not define
        // it.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int actionBarHeight = (int) ta.getDimension(0 , 0);
        // The TypedArray must be recycled after reading so it can be reused.
        ta.recycle();
        return actionBarHeight;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent , FloatingActionButton child , View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if(dependency instanceof AppBarLayout){
            int fabBottomMargin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            // Example: with a 56 px action bar and a 56 px button with a 16 px bottom margin, an
            // app bar at y -28 gives a ratio of -0.5. translationY is then -72 * -0.5 = 36, so the
            // button moves halfway down. At y -56 it moves the full 72 px, below its margin.
            float ratio = dependency.getY() / (float) actionBarHeight;
            float translationY = -distanceToScroll * ratio;
            child.setTranslationY(translationY);
        }
        // Returning true tells CoordinatorLayout that the button's position changed.
        return true;
    }
}
