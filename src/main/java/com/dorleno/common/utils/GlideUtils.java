/*
 * Loads an image URL into an ImageView through Glide, with center crop and rounded corners.
 */
package com.dorleno.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class GlideUtils {

    /**
     * 居中裁剪并切圆角，radius 单位 dp
     */
    public static void ImgGlide(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs first, so the corners are cut on the cropped image. The radius is
        // converted from dp to px, e.g. 6 dp at density 2 gives 12 px.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(UIUtils.computeDP(radius)));
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
