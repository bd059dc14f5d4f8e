/*
 * Dialog offering a next button and a close button, inflated from app_singin_dialogs_layout with a
 * preferred width of 250. Every click is reported to PluginAgent first. Next calls the optional
 * InDialogDimssCallBack and then dismisses, while close just dismisses.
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

public class TheCoupleNextDailog extends BaseDialog implements View.OnClickListener {
    ImageView app_dialog_close;
    TextView app_dialog_next;
    InDialogDimssCallBack inDialogDimssCallBack;

    /**
     * Only this constructor supplies the callback. A dialog made with the empty constructor
     * dismisses on next without notifying anyone.
     */
    @SuppressLint("ValidFragment")
    public TheCoupleNextDailog(InDialogDimssCallBack inDialogDimssCallBack) {
        this.inDialogDimssCallBack = inDialogDimssCallBack;
    }

    public TheCoupleNextDailog() {
    }

    protected void init() {
        setPrefferedWidth(250);
        // The views are looked up in init, so the layout must hold both ids or the
        // setOnClickListener calls below fail on a null view.
        app_dialog_next = mView.findViewById(R.id.app_dialog_next);
        app_dialog_close = mView.findViewById(R.id.app_dialog_close);
        app_dialog_close.setOnClickListener(this);
        app_dialog_next.setOnClickListener(this);
    }

    protected int layout() {
        return R.layout.app_singin_dialogs_layout;
    }


    public void onClick(View view) {
        // The click is reported before the dismiss so the event is recorded while the view is
        // still attached.
        PluginAgent.onClick(view);
        switch (view.getId()) {
            case R.id.app_dialog_next:
                if (inDialogDimssCallBack != null) {
                    inDialogDimssCallBack.dissms();
                }
                dismiss();
                break;
            case R.id.app_dialog_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
