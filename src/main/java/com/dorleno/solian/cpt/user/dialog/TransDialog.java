/*
 * A non-cancelable transaction dialog with a title, a logo, a submit button and an optional tips
 * row that holds a clickable text. A Builder keeps one static instance: build() creates it if none
 * is alive, writes the builder's values into it, and returns it, and onDestroy clears the
 * reference. onResume applies the stored values to the views. The tips row is shown, and its text
 * wired to the tips listener, only when a listener is set.
 */
package com.dorleno.solian.cpt.user.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorleno.common.dialog.BaseDialog;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.track.PluginAgent;

public class TransDialog extends BaseDialog implements View.OnClickListener {

    private TextView cpt_user_tv_click_txt;
    private TextView cpt_user_tv_title;
    private TextView cpt_user_tv_tips_des;
    private LinearLayout cpt_user_layout_tips;
    private Button cpt_user_btn_submit;
    private ImageView cpt_user_btn_close;
    private ImageView cpt_user_im_logo;

    private String title;
    private View.OnClickListener btnListener;
    private int visibility;
    private int logoResId;
    private String btnTxt;
    private View.OnClickListener tipsListener;

    public TransDialog() {
    }


    @Override
    protected int layout() {
        return R.layout.cpt_user_dialog_transaction;
    }

    @Override
    protected void init() {
        setPrefferedWidth(250);
        initView(mView);
    }

    private void initView(View rootView) {
        cpt_user_btn_close = (ImageView) rootView.findViewById(R.id.cpt_user_btn_close);
        cpt_user_btn_close.setOnClickListener(this);
        cpt_user_im_logo = (ImageView) rootView.findViewById(R.id.cpt_user_im_logo);
        cpt_user_im_logo.setOnClickListener(this);
        cpt_user_tv_title = (TextView) rootView.findViewById(R.id.cpt_user_tv_title);
        cpt_user_tv_title.setOnClickListener(this);
        cpt_user_tv_tips_des = (TextView) rootView.findViewById(R.id.cpt_user_tv_tips_des);
        cpt_user_tv_tips_des.setOnClickListener(this);
        cpt_user_tv_click_txt = (TextView) rootView.findViewById(R.id.cpt_user_tv_click_txt);
        cpt_user_tv_click_txt.setOnClickListener(this);
        cpt_user_btn_submit = (Button) rootView.findViewById(R.id.cpt_user_btn_submit);
        cpt_user_btn_submit.setOnClickListener(this);
        cpt_user_layout_tips = (LinearLayout) rootView.findViewById(R.id.cpt_user_layout_tips);
        // The row starts hidden. onResume then applies the visibility computed in setTipsClick.
        cpt_user_layout_tips.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The view takes the field's value before hiddenTipLayout rewrites it below, and both come
        // from the same tipsListener check, so they agree. If setTipsClick was never called, the
        // field is 0, which equals View.VISIBLE.
        cpt_user_layout_tips.setVisibility(visibility);
        cpt_user_tv_title.setText(title);
        cpt_user_im_logo.setImageResource(logoResId);
        cpt_user_btn_submit.setText(btnTxt);
        // Replaces the listener set in initView, so submit clicks go only to the caller's
        // listener. A null leaves the button without a handler.
        cpt_user_btn_submit.setOnClickListener(btnListener);
        if (null != tipsListener) {
            hiddenTipLayout(View.VISIBLE);
            // The click text gets the caller's listener in place of this dialog. Without a tips
            // listener it keeps this dialog, which ignores its clicks.
            cpt_user_tv_click_txt.setOnClickListener(tipsListener);
        } else {
            hiddenTipLayout(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance is dropped with this dialog, so it keeps no views, listeners or
        // activity once it is gone; the next build makes a new one.
        if (Builder.dialog == this) {
            Builder.dialog = null;
        }
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        int id = v.getId();
        // Only the close button is acted on. Other views routed here are just reported to
        // PluginAgent.
        if (R.id.cpt_user_btn_close == id) {
            getDialog().cancel();
        }
    }

    private void hiddenTipLayout(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Builder类，通过该类设置布局和监听器等参数，最后调用build()方法创建dialog对象
     */
    public static class Builder {
        /**
         * Static, so all Builders share one TransDialog. Each build reconfigures and returns the
         * same instance until that dialog is destroyed.
         */
        private static TransDialog dialog;
        /**
         * Start as null and 0 for each new Builder. build() copies them all, so unset values
         * overwrite the shared dialog's earlier ones.
         */
        private String title;
        private View.OnClickListener btnListener;
        private int visibility;
        private int logoResId;
        private String btnTxt;
        private View.OnClickListener tipsListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setTipsClick(View.OnClickListener tipsListener) {
            this.tipsListener = tipsListener;
            return this;
        }
        public Builder setSubmitListener(View.OnClickListener btnListener) {
            this.btnListener = btnListener;
            return this;
        }

        public Builder setSubmitTxt(String btnTxt) {
            this.btnTxt = btnTxt;
            return this;
        }


        public Builder setLogo(int logoResId) {
            this.logoResId = logoResId;
            return this;
        }

        public TransDialog build() {
            // 最终通过该方法创建dialog
            if (null == dialog) {
                dialog = new TransDialog();
            }
            // All five values are rewritten on every build. A null tips listener hides the row and
            // clears the previous listener.
            dialog.setTitle(title);
            dialog.setTipsClick(tipsListener);
            dialog.setSubmitListener(btnListener);
            dialog.setSubmitTxt(btnTxt);
            dialog.setLogo(logoResId);
            return dialog;
        }

        /**
         * Dismisses the shared instance if one exists and does nothing otherwise. Because the
         * field is static, any Builder can dismiss a dialog built by another.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }

        }

    }

    public void setTitle(String title) {
        this.title = title;
    }



    public void setLogo(int logoResId) {
        this.logoResId = logoResId;
    }

    public void setSubmitTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    public void setSubmitListener(View.OnClickListener btnListener) {
        this.btnListener = btnListener;
    }


    /**
     * A null listener sets visibility to GONE and drops a tipsListener from an earlier build.
     */
    public void setTipsClick(View.OnClickListener tipsListener) {
        if(null!=tipsListener){
            visibility = View.VISIBLE;
            this.tipsListener = tipsListener;
        }else{
            visibility = View.GONE;
            this.tipsListener = null;
        }

    }
}
