// Stand-in for SmartRefreshLayout: pull-down-to-refresh and pull-up-to-load-more around one content child.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * This stub draws no header or footer and only slides the content by half the finger's travel,
 * whereas SmartRefreshLayout shows a header view while pulling down and a footer view while
 * pulling up.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int mTouchSlop;
    private final float mThreshold;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mFooterTranslationContent = true;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    /** false: pulling up to load more leaves the content in place. */
    public void setEnableFooterTranslationContent(boolean enable) {
        mFooterTranslationContent = enable;
    }

    @Override
    public void finishRefresh() {
        resetContent();
    }

    public void finishLoadmore() {
        resetContent();
    }

    private View content() {
        return getChildAt(0);
    }

    private void resetContent() {
        if (content() != null) content().animate().translationY(0).setDuration(200).start();
    }

    /** Follows the gesture; true once it has become a pull down (refresh) or up (load more). */
    private boolean track(MotionEvent ev) {
        View content = content();
        if (content == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = 0;
        } else if (mDragging == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop && mRefreshListener != null && !content.canScrollVertically(-1)) mDragging = 1;
            else if (dy < -mTouchSlop && mLoadmoreListener != null && !content.canScrollVertically(1)) mDragging = -1;
        }
        return mDragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        View content = content();
        float offset = (ev.getY() - mDownY) / 2;
        offset = mDragging > 0 ? Math.max(offset, 0) : Math.min(offset, 0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging > 0 || mFooterTranslationContent) content.setTranslationY(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dragging = mDragging;
                mDragging = 0;
                boolean passed = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= mThreshold;
                if (!passed) {
                    resetContent();
                } else if (dragging > 0) {
                    content.setTranslationY(mThreshold);
                    mRefreshListener.onRefresh(this);
                } else {
                    if (mFooterTranslationContent) content.setTranslationY(-mThreshold);
                    mLoadmoreListener.onLoadmore(this);
                }
                break;
        }
        return true;
    }
}
