// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.SwipeBackLayout), which no registry
// serves. attachToActivity moves the window's content (the decor view's first child) into this
// layout. A drag that starts within 20dp of the left edge and goes right moves the content with
// the finger; released past a third of the width it finishes the activity (no exit animation),
// otherwise the content goes back. setEnableGesture(false) turns the gesture off.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final int edgeSize;
    private final int touchSlop;
    private final Paint scrimPaint = new Paint();

    private Activity activity;
    private View content;
    private boolean enable = true;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrimPaint.setColor(Color.argb(0x66, 0, 0, 0));
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable || content == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                dragging = false;
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && tracking && dx > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveContent(Math.max(0, dx));
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                // Here the content jumps straight to the full width and the activity finishes at
                // once. The library's SwipeBackLayout instead lets the content slide off the
                // screen and only then finishes. In the library a rightward fling also finishes
                // the activity, whatever the distance; this stub ignores velocity.
                if (dragging && dx > getWidth() / 3f) {
                    moveContent(getWidth());
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    moveContent(0);
                }
                dragging = false;
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveContent(0);
                dragging = false;
                tracking = false;
                return true;
            default:
                return tracking;
        }
    }

    private void moveContent(float x) {
        content.setTranslationX(x);
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float x = child.getTranslationX();
        if (child == content && x > 0) {
            canvas.drawRect(0, 0, x, getHeight(), scrimPaint);
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
