// Stand-in for AVLoadingIndicatorView (com.wang.avi.AVLoadingIndicatorView), which no registry
// serves: a plain loading indicator - three dots, drawn still (no endless animation) - that
// layouts can hold, 40dp square unless the layout sizes it; show()/hide() toggle it.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultSize;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        // The indicator's color is fixed and attrs is never read, so XML settings such as the
        // indicator's name or color have no effect here. The real view reads them from its
        // attributes.
        paint.setColor(Color.parseColor("#FF8A00"));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w / 10f, h / 4f);
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(255 - i * 70);
            canvas.drawCircle(w * (i + 1) / 4f, h / 2f, radius, paint);
        }
    }
}
