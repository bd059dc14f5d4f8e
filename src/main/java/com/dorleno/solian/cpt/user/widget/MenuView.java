/*
 * Profile menu row that inflates one item layout and exposes setters that change which of its
 * parts are shown. The row starts with the description and both icons as the layout defines them,
 * the tip icon and tip text invisible, and the head text and right text gone. Each setter then
 * shows its own part and may hide another; for example, the head text replaces both the left icon
 * and the description.
 */
package com.dorleno.solian.cpt.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorleno.solian.cpt.user.R;

public class MenuView extends FrameLayout {

    private TextView mDesTv;

    private TextView desHead;
  
    private ImageView mLeftIcon;
    
    private ImageView mRightIcon;

    private TextView rightDes;


    private ImageView mTipIcon;

    private TextView mTipDes;

    
    public MenuView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Passing 0 as defStyleAttr routes both XML inflation and code construction through init.
     */
    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.cpt_user_profile_item_layout, this);
        mDesTv = findViewById(R.id.des);
        mLeftIcon = findViewById(R.id.leftIcon);
        mRightIcon = findViewById(R.id.rightIcon);
        mTipIcon = findViewById(R.id.tip_icon);
        // INVISIBLE keeps the tip icon's space in the row, unlike the GONE used for the head and
        // right text below.
        mTipIcon.setVisibility(INVISIBLE);
        mTipDes = findViewById(R.id.tip_des);
        mTipDes.setVisibility(INVISIBLE);
        desHead = findViewById(R.id.des_head);
        desHead.setVisibility(GONE);
        rightDes = findViewById(R.id.right_des);
        rightDes.setVisibility(GONE);
    }
    
    public void setDesTv(String des){
        mDesTv.setText(des);
    }
    

    public void setLeftIcon(int resId){
        mLeftIcon.setImageResource(resId);
    }

    
    public void setTipIconVisible(int visibility){
        mTipIcon.setVisibility(visibility);
    }
    
    public void setTipDes(String des){
        mTipDes.setText(des);
        // This overload always uses a fixed grey and leaves the tip icon unchanged.
        mTipDes.setTextColor(Color.parseColor("#999999"));
        mTipDes.setVisibility(VISIBLE);
    }
    
    public void setTipDes(String des, int tipIconResId, int textColor){

        mTipDes.setText(des);
        mTipDes.setTextColor(textColor);
        mTipDes.setVisibility(VISIBLE);
        // An id of zero or less removes the tip icon and its space. A positive id shows the icon,
        // and if setting the image fails, the error is swallowed with the icon already visible.
        if(tipIconResId <= 0){
            mTipIcon.setVisibility(GONE);
        }else{
            mTipIcon.setVisibility(VISIBLE);
            try{
                mTipIcon.setImageResource(tipIconResId);
                mTipIcon.setVisibility(VISIBLE);
            }catch (Exception e){
            }
        }
    }

    public void setHeadDes(String desHead) {
        mLeftIcon.setVisibility(GONE);
        this.desHead.setText(desHead);
        this.desHead.setVisibility(VISIBLE);
        // The description is made INVISIBLE, not GONE, so it still takes up space in the row.
        this.mDesTv.setVisibility(INVISIBLE);
    }
    
    public void setRightDes(String rightDes){
        // The right text takes the place of the right icon, which is removed with GONE.
        mRightIcon.setVisibility(GONE);
        this.rightDes.setText(rightDes);
        this.rightDes.setVisibility(VISIBLE);
    }

    /**
     * textColor is passed to setTextColor, so it must be a color value, not a resource id. This
     * overload also hides the tip text.
     */
    public void setRightDes(String rightDes, int textColor){
        mRightIcon.setVisibility(GONE);
        this.rightDes.setText(rightDes);
        this.rightDes.setTextColor(textColor);
        this.rightDes.setVisibility(VISIBLE);
        this.mTipDes.setVisibility(INVISIBLE);
    }

    public void  hiddenLeftIcon(){
        mLeftIcon.setVisibility(GONE);
    }

    public void hiddenRightIcon() {
        mRightIcon.setVisibility(GONE);
    }
}
