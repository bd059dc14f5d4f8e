/*
 * A non-cancelable notice dialog showing a title, a logo and a submit button, whose text and click
 * handler come from a Builder. The Builder keeps one static instance: build() creates it when none
 * exists, copies the builder's values into it through the public setters, and returns it.
 * onDestroy clears that static reference when it points to this dialog. onResume pushes the stored
 * values into the views, so setters called after build take effect at the next resume.
 */
package com.dorleno.solian.cpt.user.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorleno.common.dialog.BaseDialog;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.track.PluginAgent;

public class IdentifyNotifyDialog extends BaseDialog implements View.OnClickListener {

    private TextView cpt_user_tv_title;
    private TextView cpt_user_tv_tips_des;
    private Button cpt_user_btn_submit;
    private ImageView cpt_user_btn_close;
    private ImageView cpt_user_im_logo;

    private String title;
    private View.OnClickListener btnListener;
    private int visibility;
    private int logoResId;
    private String btnTxt;
    private View.OnClickListener tipsListener;

    public IdentifyNotifyDialog() {
    }


    @Override
    protected int layout() {
        return R.layout.cpt_user_dialog_identify_notify;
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
        // Logo, title and description clicks also reach onClick, which reports them to PluginAgent
        // and does nothing more for them.
        cpt_user_im_logo.setOnClickListener(this);
        cpt_user_tv_title = (TextView) rootView.findViewById(R.id.cpt_user_tv_title);
        cpt_user_tv_title.setOnClickListener(this);
        cpt_user_tv_tips_des = (TextView) rootView.findViewById(R.id.cpt_user_tv_tips_des);
        cpt_user_tv_tips_des.setOnClickListener(this);
        cpt_user_btn_submit = (Button) rootView.findViewById(R.id.cpt_user_btn_submit);
        cpt_user_btn_submit.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        cpt_user_tv_title.setText(title);
        // logoResId stays 0 unless setLogo was called, because the Builder's int field defaults to
        // 0.
        cpt_user_im_logo.setImageResource(logoResId);
        cpt_user_btn_submit.setText(btnTxt);
        // Replaces the listener set in initView, so submit clicks go only to the caller's listener
        // and not to PluginAgent through onClick. A null listener leaves the button with no click
        // handler.
        cpt_user_btn_submit.setOnClickListener(btnListener);
        // Re-registers this dialog as the close listener on every resume, so close clicks always
        // reach onClick.
        cpt_user_btn_close.setOnClickListener(this);
        // The choice depends only on whether a tips listener is stored, and a listener from an
        // earlier build counts.
        if (null != tipsListener) {
            hiddenTipLayout(View.VISIBLE);
        } else {
            hiddenTipLayout(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next build makes a new dialog, so the shared one does not keep this activity alive.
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
        // Close clicks land here; onResume gives submit its own listener.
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
         * Static, so every Builder shares one dialog instance until it is destroyed. Each build
         * overwrites its fields and returns the same object.
         */
        private static IdentifyNotifyDialog dialog;
        /**
         * Each Builder starts with null strings and listeners and a zero logo, and these are
         * copied unchanged by build(). Any unset field therefore overwrites what a previous build
         * gave the shared dialog.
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

        /**
         * Creates the instance when none is alive. Later calls reconfigure and return it.
         */
        public IdentifyNotifyDialog build() {
            // 最终通过该方法创建dialog
            if (null == dialog) {
                dialog = new IdentifyNotifyDialog();
            }
            // For example, if one Builder sets the title "A" and a later Builder sets none, the
            // second build leaves the shared dialog with a null title.
            dialog.setTitle(title);
            // A null tips listener from this builder does not remove a listener stored by an
            // earlier build; see setTipsClick.
            dialog.setTipsClick(tipsListener);
            dialog.setSubmitListener(btnListener);
            dialog.setSubmitTxt(btnTxt);
            dialog.setLogo(logoResId);
            return dialog;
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
     * A non-null listener sets visibility to VISIBLE and is stored. A null one sets GONE but keeps
     * any listener stored by an earlier call.
     */
    public void setTipsClick(View.OnClickListener tipsListener) {
        if(null!=tipsListener){
            visibility = View.VISIBLE;
            this.tipsListener = tipsListener;
        }else{
            visibility = View.GONE;
        }

    }
}
