/*
 * Plays the reward animation. moveDownAnim shows layout, then moves coin and layout down 40 dp
 * together while both fade out over 1500 ms. When the animation ends, both views are hidden,
 * returned to rest, and only then is the optional callback run.
 */
package com.dorleno.solian.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.dorleno.common.utils.UIUtils;

/**
 * 奖励动画
 */
public class AnimationSetUtils {

    /**
     * 金币和奖励数字一起下移并淡出，结束后隐藏、复位，再回调 inTaskCallbrek（可为 null）
     */
    public static void moveDownAnim(final View coin, final View layout, final InTaskCallbrek inTaskCallbrek) {
        // Only layout is made visible here; coin keeps whatever visibility it already has.
        layout.setVisibility(View.VISIBLE);
        float distance = UIUtils.computeDP(40);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(coin, "translationY", 0, distance),
                ObjectAnimator.ofFloat(coin, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(layout, "translationY", 0, distance),
                ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f));
        set.setDuration(1500);
        // Resets translationY to 0 and alpha to 1 while hiding the views. Anything that later
        // shows them outside this method then finds them in place and fully opaque, not 40 dp
        // lower and transparent.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.GONE);
                layout.setTranslationY(0);
                layout.setAlpha(1f);
                coin.setVisibility(View.GONE);
                coin.setTranslationY(0);
                coin.setAlpha(1f);
                // Update runs only after the reset, so the callback sees both views hidden and at
                // rest.
                if (inTaskCallbrek != null) {
                    inTaskCallbrek.Update();
                }
            }
        });
        set.start();
    }
}
