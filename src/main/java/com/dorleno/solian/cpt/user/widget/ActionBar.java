/*
 * A title bar view that inflates its own layout into this FrameLayout and looks up its three child
 * views once. After that, callers change it only through the setter methods.
 */
package com.dorleno.solian.cpt.user.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorleno.solian.cpt.user.R;

/**
 * 页面标题栏：左侧图标按钮、居中标题、右侧文字按钮。两侧按钮设置后才显示。
 */
public class ActionBar extends FrameLayout {

    private ImageView mLeftBtn;
    private TextView mTitleTv;
    private TextView mRightTv;

    public ActionBar(@NonNull Context context) {
        super(context);
        // Every constructor ends in init, so a bar created in code is set up the same way as one
        // inflated from XML.
        init();
    }

    public ActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout as a child of this bar. The three
        // ids below must exist in that layout, or findViewById returns null.
        LayoutInflater.from(getContext()).inflate(R.layout.cpt_user_layout_action_bar, this);
        mLeftBtn = findViewById(R.id.cpt_user_action_left);
        mTitleTv = findViewById(R.id.cpt_user_action_title);
        mRightTv = findViewById(R.id.cpt_user_action_right);
        mLeftBtn.setVisibility(GONE);
        mRightTv.setVisibility(GONE);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Calling this again replaces both the icon and the listener; this class has no method to hide
     * the button once it is shown.
     */
    public void setLeftActionButton(int resId, OnClickListener listener) {
        mLeftBtn.setImageResource(resId);
        mLeftBtn.setOnClickListener(listener);
        mLeftBtn.setVisibility(VISIBLE);
    }

    public void setRightTextActionButton(String text, OnClickListener listener) {
        mRightTv.setText(text);
        mRightTv.setOnClickListener(listener);
        mRightTv.setVisibility(VISIBLE);
    }
}
