/*
 * Container that gathers its direct TransAmountBtn children on the first layout pass and keeps
 * only one of them drawn as selected. Each tile reports a touch through updateBtnState, which
 * repaints every other listed tile as unselected. Clicks on tiles are reported to PluginAgent and
 * then passed to a single TransAmountListener.
 */
package com.dorleno.solian.cpt.user.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorleno.track.PluginAgent;

import java.util.ArrayList;
import java.util.List;

public class TransAmountBtnGroup extends RelativeLayout implements View.OnClickListener {
    private List<TransAmountBtn> btn = new ArrayList<>();

    private boolean isInit = false;

    private TransAmountListener mListener;

    private View mView;

    public TransAmountBtnGroup(Context context) {
        super(context);
    }

    public TransAmountBtnGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TransAmountBtnGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {

        // Runs only once, so tiles added after the first layout are not listed: they get no click
        // listener and are never reset.
        if (isInit)
            return;
        isInit = true;

        btn.clear();

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof TransAmountBtn) {
                btn.add((TransAmountBtn) childAt);
                childAt.setOnClickListener(this);
            }
        }
    }

    /**
     * Until the first layout the list is empty, so this does nothing.
     */
    public void updateBtnState(int id) {

        for (int i = 0; i < btn.size(); i++) {
            TransAmountBtn transAmountBtn = btn.get(i);
            if (transAmountBtn.getId() != id) {
                transAmountBtn.onFocus(false);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        init();
    }

    /**
     * Returns the live list, not a copy, so callers who change it also change what updateBtnState
     * walks.
     */
    public List<TransAmountBtn> getBtnList() {
        return btn;
    }


    public interface TransAmountListener {
        public void onClick(View view);
    }

    /**
     * A null listener is ignored, so the previous listener stays in place.
     */
    public void setOnClickListener(TransAmountListener listener) {
        if (listener != null)
            this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
