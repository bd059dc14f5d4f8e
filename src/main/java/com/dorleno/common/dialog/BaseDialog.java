/*
 * Base DialogFragment that inflates the subclass layout into mView and then runs init. In onStart
 * it makes the window background transparent and, when a width was set, fixes the window width in
 * pixels converted from dp.
 */
package com.dorleno.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorleno.common.utils.UIUtils;

/**
 * 弹框基类：onCreateView 里把 layout() 填充到 mView，再调用 init()。
 * 窗口背景透明，宽度用 setPrefferedWidth 设定（dp），不设时由内容决定。
 */
public abstract class BaseDialog extends DialogFragment {

    protected View mView;

    /**
     * 弹框宽度，单位 dp，0 表示不指定
     */
    private int prefferedWidth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and the default theme (0).
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // 子类重写 isCancelable() 决定能否用返回键和点外面关闭
        setCancelable(isCancelable());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView is assigned before init so subclasses can find their views in it.
        mView = inflater.inflate(layout(), container, false);
        init();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown as a plain embedded fragment, so there is
        // no window to style.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (prefferedWidth > 0) {
                // The width is applied on every start, so a width set while the dialog is showing
                // takes effect only at the next onStart. Example: 280 dp at density 3 gives 840
                // px.
                window.setLayout(UIUtils.computeDP(prefferedWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * 弹框的布局
     */
    protected abstract int layout();

    /**
     * mView 填充好之后初始化控件
     */
    protected abstract void init();

    /**
     * 设置弹框宽度，单位 dp
     */
    public void setPrefferedWidth(int prefferedWidth) {
        this.prefferedWidth = prefferedWidth;
    }
}
