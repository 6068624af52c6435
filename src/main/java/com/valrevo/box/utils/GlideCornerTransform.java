/*
 * Glide BitmapTransformation that center-crops to the requested size and then rounds the corners,
 * using a pixel radius computed once from dp. equals, hashCode and updateDiskCacheKey all depend
 * on the class ID and that radius, so Glide shares cached results only between instances with the
 * same radius.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：先居中裁剪到目标尺寸，再按 dp 半径切圆角
 */
public class GlideCornerTransform extends BitmapTransformation {

    private static final String ID = "com.valrevo.box.utils.GlideCornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * 圆角半径（px）
     */
    private final int radius;

    /**
     * @param context 上下文
     * @param dp      圆角半径（dp）
     */
    public GlideCornerTransform(Context context, float dp) {
        // Converts dp to px and rounds to the nearest pixel. At density 3.0 and 4 dp, 12.0 + 0.5
        // truncates to 12; at density 1.5 and 3 dp, 4.5 + 0.5 gives 5.
        this.radius = (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCornerTransform && ((GlideCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: any two instances with the same radius get the same hash.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as 4 big-endian bytes after the ID bytes, so different radii
        // produce different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
