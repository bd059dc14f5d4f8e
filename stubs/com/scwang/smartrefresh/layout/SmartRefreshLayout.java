// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// no registry serves. A FrameLayout (inflatable from XML) around one scrolling content view, its
// first child:
// - dragging down while the content is at its top pulls the content down (half the finger's
//   distance); released at 60dp or more it stays there and the listener's onRefresh runs, until
//   finishRefresh(delayed, ..) puts it back after delayed ms;
// - dragging up while the content is at its end does the same upwards with onLoadMore, ended by
//   finishLoadMore(..);
// - a shorter drag springs back. The text of the state is drawn in the uncovered strip;
// - autoRefresh(delayed, duration, dragRate) does a refresh from code: after delayed ms the
//   content is pulled down (dragRate times the 60dp), and duration ms later onRefresh runs.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final float triggerDistance;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnRefreshLoadMoreListener listener;
    private int state = IDLE;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * density;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The success flag is ignored here: the content only slides back after the delay. The real
     * layout passes success on to its header, which shows a finished or a failed state.
     */
    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING) {
                    state = IDLE;
                    moveContent(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    /**
     * The success flag is ignored and the content returns at once. The real layout passes success
     * to its footer.
     */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == LOADING) {
            state = IDLE;
            moveContent(0);
        }
        return this;
    }

    /** Starts a refresh from code (see the file comment); false when one is already running. */
    public boolean autoRefresh(int delayed, final int duration, final float dragRate) {
        if (state != IDLE) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != IDLE) {
                    return;
                }
                state = REFRESHING;
                moveContent(triggerDistance * dragRate);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (state == REFRESHING && listener != null) {
                            listener.onRefresh(SmartRefreshLayout.this);
                        }
                    }
                }, Math.max(0, duration));
            }
        }, Math.max(0, delayed));
        return true;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** True when a drag of dy starts a pull: past the slop, and the content can't scroll that way. */
    private boolean startsPull(float dy) {
        if (Math.abs(dy) <= touchSlop) {
            return false;
        }
        View content = content();
        int direction = dy > 0 ? -1 : 1;
        return content == null || !content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (startsPull(dy)) {
                    dragging = true;
                    pullingDown = dy > 0;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != IDLE) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsPull(dy)) {
                    dragging = true;
                    pullingDown = dy > 0;
                }
                if (dragging) {
                    moveContent(pullOffset(dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP ? pullOffset(dy) : 0);
                }
                return true;
            default:
                return true;
        }
    }

    private float pullOffset(float dy) {
        return pullingDown ? Math.max(0, dy * DRAG_RATE) : Math.min(0, dy * DRAG_RATE);
    }

    private void release(float offset) {
        if (offset >= triggerDistance) {
            state = REFRESHING;
            moveContent(triggerDistance);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (offset <= -triggerDistance) {
            state = LOADING;
            moveContent(-triggerDistance);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            moveContent(0);
        }
    }

    /**
     * The translation is set in one step with no animation, unlike the real layout, which animates
     * its header and footer into and out of place.
     */
    private void moveContent(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = content();
        float offset = content != null ? content.getTranslationY() : 0;
        if (offset > 0) {
            String text = state == REFRESHING ? "正在刷新..." : offset >= triggerDistance ? "释放立即刷新" : "下拉可以刷新";
            canvas.drawText(text, getWidth() / 2f, offset / 2f + textPaint.getTextSize() / 2f, textPaint);
        } else if (offset < 0) {
            String text = state == LOADING ? "正在加载..." : -offset >= triggerDistance ? "释放立即加载" : "上拉加载更多";
            canvas.drawText(text, getWidth() / 2f, getHeight() + offset / 2f + textPaint.getTextSize() / 2f, textPaint);
        }
    }
}
