/*
 * A Glide transformation that crops the centre square of an image, paints it as a circle and
 * strokes a border ring on top. The border width is converted to px once, and that value together
 * with the colour drives equals, hashCode and the disk cache key. Glide therefore treats instances
 * with equal width and colour as one transformation.
 */
package com.dorleno.solian.cpt.user.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆形头像：居中裁成圆形，外圈画一道边框。borderWidth 以 dp 计，这里换算成 px。
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.dorleno.solian.cpt.user.utils.glide.GlideCircleTransform";

    private final Paint mBorderPaint;
    private final float mBorderWidth;
    private final int mBorderColor;

    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        // For example, 2 dp on a density-3 screen gives 6 px.
        mBorderWidth = context.getResources().getDisplayMetrics().density * borderWidth;
        mBorderColor = borderColor;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is ignored; the result is always the size of the cropped
        // square.
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // Half the border is trimmed from the shorter side. For a 200x300 image with a 6 px
        // border, size = (int)(200 - 3) = 197, so x = 1 and y = 51. If the border is too wide,
        // size falls back to the full shorter side.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        if (size <= 0) {
            size = Math.min(source.getWidth(), source.getHeight());
        }
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A stroke is centred on its radius, so pulling it in by half the width keeps the ring
        // inside the bitmap. With r = 98.5 and a 6 px border, the ring is drawn at 95.5 and spans
        // 92.5 to 98.5.
        float borderRadius = r - mBorderWidth / 2;
        canvas.drawCircle(r, r, borderRadius, mBorderPaint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleTransform) {
            GlideCircleTransform other = (GlideCircleTransform) o;
            return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(mBorderWidth) * 17 + mBorderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mBorderWidth + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }
}
