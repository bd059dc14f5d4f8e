/*
 * A non-cancelable two-button dialog, 250 wide, built from its own layout resource. Cancel cancels
 * it. OK calls the callback given to setOkListener and leaves the dialog open for the callback to
 * close.
 */
package com.dorleno.solian.cpt.user.dialog;

import android.view.View;
import android.widget.TextView;

import com.dorleno.common.dialog.BaseDialog;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.track.PluginAgent;

public class LoginOutDialog extends BaseDialog implements View.OnClickListener {

    private TextView cpt_user_btn_ok;
    private TextView cpt_user_btn_cancel;

    private LoginOutDialog.CallBack callBack;

    public LoginOutDialog() {
    }


    @Override
    protected int layout() {
        return R.layout.cpt_user_dialog_login_out;
    }

    @Override
    protected void init() {
         setPrefferedWidth(250);
        initView(mView);
    }

    private void initView(View rootView) {
        cpt_user_btn_ok = (TextView) rootView.findViewById(R.id.cpt_user_btn_ok);
        cpt_user_btn_ok.setOnClickListener(this);
        cpt_user_btn_cancel = (TextView) rootView.findViewById(R.id.cpt_user_btn_cancel);
        cpt_user_btn_cancel.setOnClickListener(this);
    }


    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        int id = v.getId();
        if (R.id.cpt_user_btn_cancel == id) {
            getDialog().cancel();
        } else if (R.id.cpt_user_btn_ok == id) {
            // Without a callback, OK is only reported to PluginAgent and the dialog stays open.
            if (null != callBack) {
                callBack.onSuccess();
            }
        }
    }

    /**
     * Must be called before the user can tap OK. A later call replaces the earlier callback.
     */
    public void setOkListener(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onSuccess();
    }
}
