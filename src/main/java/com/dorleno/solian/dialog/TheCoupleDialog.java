/*
 * Dialog with a receive button and a close button, built from app_dialog_copuple at a preferred
 * width of 250. Each click first passes through PluginAgent for tracking. Receive then notifies
 * the optional InDialogDimssCallBack before dismissing, while close only dismisses.
 */
package com.dorleno.solian.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorleno.common.dialog.BaseDialog;
import com.dorleno.solian.R;
import com.dorleno.solian.Utils.InDialogDimssCallBack;
import com.dorleno.track.PluginAgent;

public class TheCoupleDialog extends BaseDialog implements View.OnClickListener {

    InDialogDimssCallBack inDialogDimssCallBack;
    TextView app_dialog_receive;
    ImageView dialog_close;

    /**
     * The callback is set only by this constructor. A dialog built with the no-argument
     * constructor has none, so receive behaves exactly like close.
     */
    @SuppressLint("ValidFragment")
    public TheCoupleDialog(InDialogDimssCallBack inDialogDimssCallBack) {
        this.inDialogDimssCallBack = inDialogDimssCallBack;
    }

    public TheCoupleDialog() {
    }

    @Override
    protected void init() {
        setPrefferedWidth(250);
        // Both views are looked up after mView exists, so the layout must contain both ids or the
        // listener calls below fail.
        app_dialog_receive = (TextView) mView.findViewById(R.id.app_dialog_receive);
        dialog_close = (ImageView) mView.findViewById(R.id.dialog_close);
        app_dialog_receive.setOnClickListener(this);
        dialog_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tracking runs before the switch, so both buttons are recorded even though the dialog is
        // dismissed right after.
        PluginAgent.onClick(view);
        switch (view.getId()) {
            case R.id.app_dialog_receive:
                if (inDialogDimssCallBack != null) {
                    inDialogDimssCallBack.dissms();
                }
                dismiss();
                break;
            case R.id.dialog_close:
                dismiss();
                break;
        }
    }

    @Override
    protected int layout() {
        return R.layout.app_dialog_copuple;
    }
}
