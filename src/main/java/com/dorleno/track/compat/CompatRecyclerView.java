/*
 * RecyclerView subclass whose constructors and layout-manager setter pass straight through to the
 * support library, adding only a log tag constant.
 */
package com.dorleno.track.compat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CompatRecyclerView extends RecyclerView {
    /**
     * Public so that other tracking code can tag log lines with it; nothing in this class reads
     * it.
     */
    public static final String TAG = "Tracker_Recycler";

    public CompatRecyclerView(Context context) {
        super(context);
    }

    public CompatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }
}
