/*
 * Base for presenters that hold their view only weakly: attachView wraps it, detach clears and
 * nulls the reference, and subclasses implement fetch.
 */
package com.dorleno.solian.cpt.user.present;

import java.lang.ref.WeakReference;

public abstract class BasePersenter<T> {
    protected WeakReference<T> mViewRef;

    //弱引用，避免内存泄漏
    public void attachView(T view){
        mViewRef=new WeakReference<T>(view);
    }

    //释放资源
    public void detach(){

        if(mViewRef!=null){
            mViewRef.clear();
            mViewRef=null;
        }
    }

    public abstract void fetch();
}
