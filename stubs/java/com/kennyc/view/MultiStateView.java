// Stand-in for com.kennyc.view.MultiStateView 1.x (not served): shows one of its content view
// (the child in the layout, state 0), error (1), empty (2) or loading (3) view, the last three
// inflated from the layouts app:msv_errorView, app:msv_emptyView and app:msv_loadingView;
// app:msv_viewState is the state it starts in.
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;

    public interface StateListener {
        void onStateChanged(int viewState);
    }

    private final View[] views = new View[4];
    private int viewState;
    private StateListener listener;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = {"msv_viewState", "msv_errorView", "msv_emptyView", "msv_loadingView"};
        for (int state = 0; state < names.length; state++) {
            int id = context.getResources().getIdentifier(names[state], "attr", context.getPackageName());
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{id});
            if (state == 0) {
                viewState = values.getInt(0, 0);
            } else if (values.getResourceId(0, 0) != 0) {
                views[state] = LayoutInflater.from(context).inflate(values.getResourceId(0, 0), this, false);
                addView(views[state]);
            }
            values.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Nothing checks that a content view was found, so with none, state 0 shows no view; the
        // library throws IllegalArgumentException from onFinishInflate instead.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != views[1] && child != views[2] && child != views[3]) {
                views[0] = child;
            }
        }
        show();
    }

    public View getView(int state) {
        return views[state];
    }

    public void setViewState(int state) {
        if (state == viewState) {
            return;
        }
        viewState = state;
        show();
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    private void show() {
        for (int state = 0; state < views.length; state++) {
            if (views[state] != null) {
                views[state].setVisibility(state == viewState ? VISIBLE : GONE);
            }
        }
    }
}
