/*
 * A non-cancelable dialog that asks the user to confirm a name and ID card number supplied by the
 * caller. setOkListener stores the callback and both strings, and onResume copies the strings into
 * the text views, so the setter must run before the dialog resumes. Cancel cancels the dialog and
 * calls CrashUtils.removeUser. OK calls the callback without dismissing, and close dismisses.
 */
package com.dorleno.solian.cpt.user.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorleno.common.dialog.BaseDialog;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.track.PluginAgent;

public class IdentifyConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView cpt_user_btn_ok;
    private TextView cpt_user_btn_cancel;
    private ImageView cpt_user_btn_close;
    private TextView cpt_user_tv_user_name;
    private TextView cpt_user_tv_id_card;

    private IdentifyConfirmDialog.CallBack callBack;
    private String userName;
    private  String idCard;

    public IdentifyConfirmDialog() {
    }


    @Override
    protected int layout() {
        return R.layout.cpt_user_dialog_identify_confirm;
    }

    @Override
    protected void init() {
         // Sets the preferred width through the BaseDialog helper before the views are looked up.
         setPrefferedWidth(250);
        initView(mView);
    }

    private void initView(View rootView) {
        cpt_user_btn_ok = (TextView) rootView.findViewById(R.id.cpt_user_btn_ok);
        cpt_user_btn_ok.setOnClickListener(this);
        cpt_user_btn_cancel = (TextView) rootView.findViewById(R.id.cpt_user_btn_cancel);
        cpt_user_btn_cancel.setOnClickListener(this);
        cpt_user_btn_close = (ImageView) rootView.findViewById(R.id.cpt_user_btn_close);
        cpt_user_btn_close.setOnClickListener(this);
        cpt_user_tv_user_name = (TextView) rootView.findViewById(R.id.cpt_user_tv_user_name);
        cpt_user_tv_id_card = (TextView) rootView.findViewById(R.id.cpt_user_tv_id_card);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The text is rewritten on every resume, so calling setOkListener again before the next
        // resume changes what is shown. A null string shows as empty text.
        cpt_user_tv_id_card.setText(idCard);
        cpt_user_tv_user_name.setText(userName);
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
            CrashUtils.removeUser();
        } else if (R.id.cpt_user_btn_ok == id) {
            // OK leaves the dialog open, so the callback is responsible for closing it. With no
            // callback, the click is only reported to PluginAgent.
            if (null != callBack) {
                callBack.onSuccess();
            }
        } else if (R.id.cpt_user_btn_ok == id) {
            dismiss();
        } else if (R.id.cpt_user_btn_close == id) {
            dismiss();
        }
    }

    /**
     * Replaces any earlier callback and strings. The new values reach the views at the next
     * onResume.
     */
    public void setOkListener(CallBack callBack,String userName, String idCard) {
        this.callBack = callBack;
        this.userName = userName;
        this.idCard = idCard;
    }

    public interface CallBack {
        void onSuccess();
    }
}
