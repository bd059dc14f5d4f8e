/*
 * Base activity that creates its presenter in onCreate, attaches itself as the presenter's view,
 * and detaches it in onDestroy, so the presenter's view reference is cleared when the screen goes
 * away. It also locks portrait orientation and resizes the window for the soft keyboard.
 * showProgressBar and hideProgressBar share one reusable loading dialog through setLoading.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.dorleno.solian.cpt.user.present.BasePersenter;

public abstract class BaseMvpActivity<V, T extends BasePersenter<V>> extends AppCompatActivity {

    protected T mPresent;
    protected ProgressDialog mLoadingProgressDialog;
    protected FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresent must not return null, because attachView is called on its result right
        // away; the cast to V only holds if the subclass itself implements V.
        mPresent = createPresent();
        mPresent.attachView((V) this);
        mFragmentManager = getSupportFragmentManager();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    protected Context getContext() {
        return this;
    }


    @Override
    protected void onDestroy() {
        mPresent.detach();
        super.onDestroy();
    }

    public void showProgressBar(String message) {
        setLoading(true, message, null);
    }

    public void hideProgressBar() {
        setLoading(false, null, null);
    }

    /**
     * Sets loading.
     *
     * @param isLoading  the is loading
     * @param message    the message
     * @param onCancelListener the on cancel listener
     */
    public void setLoading(boolean isLoading, String message,
                          DialogInterface.OnCancelListener onCancelListener) {
        if (isLoading) {
            // A dialog already on screen is reused and only its message and cancel listener
            // change, so repeated show calls do not stack dialogs.
            if (mLoadingProgressDialog == null || !mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog = ProgressDialog.show(getContext(), null, message);
                // Back cancels the dialog and fires onCancelListener, but a touch outside it does
                // not.
                mLoadingProgressDialog.setCancelable(true);
                mLoadingProgressDialog.setCanceledOnTouchOutside(false);
                mLoadingProgressDialog.setOnCancelListener(onCancelListener);
            } else {
                mLoadingProgressDialog.setTitle(null);
                mLoadingProgressDialog.setMessage(message);
                mLoadingProgressDialog.setOnCancelListener(onCancelListener);
            }
        } else {
            if (mLoadingProgressDialog != null) {
                mLoadingProgressDialog.dismiss();
                // Nulling the field makes the next showProgressBar build a fresh dialog.
                mLoadingProgressDialog = null;
            }
        }
    }

    protected abstract T createPresent();
}
