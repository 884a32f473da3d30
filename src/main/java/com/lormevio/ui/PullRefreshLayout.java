/*
 * Turns a downward drag at the top of the first child into a stretch of the zoom client's header.
 * onInterceptTouchEvent records where the finger went down and takes the gesture once it moves
 * down past the touch slop while the child cannot scroll further up. onTouchEvent then sets the
 * header to its origin height plus half the drag, and on release restores it and may call
 * onRefresh.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-zoom refresh: pulling down while the content is at its top stretches the client's header
 * by half the pull; letting go brings it back and, past the threshold, asks for a refresh.
 */
public class PullRefreshLayout extends FrameLayout {
    /** The stretchable header of the content. */
    public interface IPullZoomContentClient {
        int getContentOriginHeight();

        int getContentHeight();

        int getContentWidth();

        void setContentHeight(int height);

        void setContentWidth(int width);

        void setContentMargin(int left, int top, int right, int bottom);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int touchSlop;
    private final int refreshThreshold;
    private IPullZoomContentClient zoomClient;
    private OnRefreshListener refreshListener;
    private float downY;
    private boolean pulling;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels: at density 2 this is 120, so a 300 px drag (pull 150) refreshes and a
        // 200 px drag (pull 100) does not.
        refreshThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setZoomClient(IPullZoomContentClient client) {
        zoomClient = client;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && zoomClient != null
                && ev.getY() - downY > touchSlop && !isContentScrolled()) {
            // The slop test uses the raw drag distance, while the stretch later uses only half of
            // it.
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomClient == null) return false;
        // Halved and clamped at 0, so dragging above the down point never shrinks the header below
        // its origin height.
        int pull = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                zoomClient.setContentHeight(zoomClient.getContentOriginHeight() + pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                zoomClient.setContentHeight(zoomClient.getContentOriginHeight());
                // Only a lift can refresh; a cancelled gesture just restores the header.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull > refreshThreshold && refreshListener != null) {
                    refreshListener.onRefresh();
                }
                return true;
        }
        return false;
    }

    private boolean isContentScrolled() {
        // canScrollVertically(-1) is true while the child can still scroll up, that is, while it
        // is not at its top.
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }
}
