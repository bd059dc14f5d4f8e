/*
 * Selectable amount tile that inflates its own layout and handles its own touches. When the tile
 * is enabled, a touch down or up marks it checked, paints the selected colors through onFocus, and
 * asks its parent TransAmountBtnGroup to repaint every other tile as unselected, so only the
 * touched tile looks selected. setAmount both fills in the amount text and decides whether the
 * tile can be picked, showing the tips text on tiles that cannot.
 */
package com.dorleno.solian.cpt.user.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dorleno.solian.cpt.user.R;

import java.util.ArrayList;
import java.util.List;

public class TransAmountBtn extends FrameLayout implements View.OnTouchListener {

    private TextView cpt_user_tv_sell_amount, cpt_user_tv_tips;
    private View bg, mView;
    /**
     * Becomes true on touch; no code in this class sets it back to false.
     */
    public boolean isCheck = false;
    /**
     * onTouch checks this first, and false lets touches pass through without selecting the tile.
     */
    public boolean isEnableCheck = true;
    private List<TransAmountBtn> btn = new ArrayList<>();

    public TransAmountBtn(@NonNull Context context) {
        super(context);
        init();
    }

    public TransAmountBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TransAmountBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.cpt_user_layout_trans_amount, this);
        cpt_user_tv_sell_amount = findViewById(R.id.cpt_user_tv_sell_amount);
        cpt_user_tv_tips = findViewById(R.id.cpt_user_tv_tips);
        bg = findViewById(R.id.layout);
        // The listener lands on this view itself, because inflate with a root returns that root.
        mView.setOnTouchListener(this);
    }

    public void setAmount(String amount, boolean disableCheck) {
        // disableCheck true makes the button unselectable and shows the tips. false makes it
        // selectable and hides them. Clickability is set to the opposite of disableCheck.
        setClickable(!disableCheck);
        if (StringUtils.isEmpty(amount))
            cpt_user_tv_sell_amount.setText("");
        cpt_user_tv_sell_amount.setText(amount);
        if (disableCheck) {
            isEnableCheck = false;
            setTipsShow(VISIBLE);
        } else {
            isEnableCheck = true;
            setTipsShow(GONE);
        }
    }

    public void setTipsShow(int visibility) {
        cpt_user_tv_tips.setVisibility(visibility);
    }

    public void onFocus(boolean check) {
        if (!check) {
            // false restores the default background and the default color on both texts; true
            // applies the selected set.
            bg.setBackground(getResources().getDrawable(R.drawable.cpt_user_trans_amount_bg_def));
            cpt_user_tv_sell_amount.setTextColor(getResources().getColor(R.color.cpt_user_trans_amount_btn_txt_def));
            cpt_user_tv_tips.setTextColor(getResources().getColor(R.color.cpt_user_trans_amount_btn_txt_def));
        } else {
            bg.setBackground(getResources().getDrawable(R.drawable.cpt_user_trans_amount_bg));
            cpt_user_tv_sell_amount.setTextColor(getResources().getColor(R.color.cpt_user_trans_amount_btn_txt_select));
            cpt_user_tv_tips.setTextColor(getResources().getColor(R.color.cpt_user_trans_amount_btn_txt_select));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isEnableCheck()) {
            return false;
        }
        int action = event.getAction();
        // Both down and up select the tile, so one tap runs the selection twice and repaints the
        // same state.
        if (action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_UP == action) {
            isCheck = true;
            onFocus(isCheck);
            updateBtnState(getId());
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs, which lets the group's click listener fire.
        return false;
    }
    
    

    /**
     * Only reaches the group when it is the direct parent; in any other container, no other tile
     * is repainted.
     */
    public void updateBtnState(int id) {
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof TransAmountBtnGroup ) {
            ((TransAmountBtnGroup) viewParent).updateBtnState(id);
        }
    }

    public void setEnableCheck(boolean enableCheck) {
        isEnableCheck = enableCheck;
    }

    public boolean isEnableCheck() {
        return isEnableCheck;
    }
}
