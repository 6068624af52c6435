/*
 * Loads remote images and drawable resources into ImageViews through the generated GlideApp entry
 * point. Each public loader builds a RequestOptions preset and most hand it to
 * setBitmapImageByOptionsAndScaleType. A preset sets placeholder and error drawables, disk caching
 * of the transformed resource, no animation, and an override size read from the view's width and
 * height at call time. That shared method and its two siblings first ask viewIsDestory whether the
 * Activity is gone. They then decode an RGB_565-preferred drawable and set the scale type only
 * when the image arrives. GIF URLs take loadGif instead.
 */
package com.valrevo.box.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valrevo.box.R;
import com.valrevo.box.hander.GlideApp;

/**
 * Glide加载图片的工具类
 */
public class GlideUtils {

    /**
     * Avatar preset: the memory cache is skipped, so every call decodes again from the disk cache
     * or the network. GlideCornerTransform is applied with 100.0F before storing, since RESOURCE
     * caching keeps the transformed image. One default head drawable serves as both placeholder
     * and error image.
     */
    public static void setUserIcon(Context context, ImageView imageView, String url) {
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true)
                .placeholder(R.drawable.default_head_portrait)
                .error(R.drawable.default_head_portrait)
                .transform(new GlideCornerTransform(context, 100.0F))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .override(imageView.getWidth(), imageView.getHeight());

        setBitmapImageByOptionsAndScaleType(context, imageView, url, ImageView.ScaleType.FIT_XY, requestOptions);
    }

    public static void setGameIcon(Context context, ImageView imageView, String url) {
        // The url must not be null. Only the exact suffixes ".gif" and ".GIF" count, so a URL
        // ending in ".Gif" takes the static path below and is not animated.
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            loadGif(context, imageView, url);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.picture_placeholder_big)
                    .error(R.drawable.picture_error_big)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .override(imageView.getWidth(), imageView.getHeight());

            setBitmapImageByOptionsAndScaleType(context, imageView, url, ImageView.ScaleType.FIT_XY, requestOptions);
        }
    }

    /**
     * No placeholder or error drawable is set, so this preset shows nothing of its own while
     * loading or after a failure; the caller chooses the scale type.
     */
    public static void setPictureWithNoPlaceholder(Context context, ImageView imageView, String url,
                                                   ImageView.ScaleType scaleType) {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .override(imageView.getWidth(), imageView.getHeight());

        setBitmapImageByOptionsAndScaleType(context, imageView, url, scaleType, requestOptions);
    }

    /**
     * Delegates with the horizontal placeholder and error drawables; call
     * setHorizontalPictureChangeHolder directly to supply other resource ids.
     */
    public static void setHorizontalPicture(Context context, ImageView imageView, String url, ImageView.ScaleType scaleType) {
        setHorizontalPictureChangeHolder(context, imageView, url, R.drawable.picture_placeholder_horizontal,
                R.drawable.picture_error_horizontal, scaleType);
    }

    public static void setHorizontalPictureChangeHolder(Context context, ImageView imageView, String url,
                                                        int placeHolderId, int errId, ImageView.ScaleType scaleType) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeHolderId)
                .error(errId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .override(imageView.getWidth(), imageView.getHeight());

        setBitmapImageByOptionsAndScaleType(context, imageView, url, scaleType, requestOptions);
    }

    /**
     * Unlike the other presets this one calls dontTransform, which drops any transformation from
     * the options, so the decoded image is cached and shown untransformed.
     */
    public static void setVerticalPicture(Context context, ImageView imageView, String url, ImageView.ScaleType scaleType) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.picture_placeholder_vertical)
                .error(R.drawable.picture_error_vertical)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .dontAnimate()
                .override(imageView.getWidth(), imageView.getHeight());

        setBitmapImageByOptionsAndScaleType(context, imageView, url, scaleType, requestOptions);
    }

    public static void setPictureWithNoBg(Context context, ImageView imageView, String url, ImageView.ScaleType scaleType) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.picture_placeholder_small_no_bg)
                .error(R.drawable.picture_error_small_no_bg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .override(imageView.getWidth(), imageView.getHeight());

        setBitmapImageByOptionsAndScaleType(context, imageView, url, scaleType, requestOptions);
    }

    /**
     * Fixed to CENTER_CROP, so a non-square image fills the view and its overflow is cut off; it
     * shares the big placeholder and error drawables with setGameIcon.
     */
    public static void setSquarePicture(Context context, ImageView imageView, String url) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.picture_placeholder_big)
                .error(R.drawable.picture_error_big)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .override(imageView.getWidth(), imageView.getHeight());

        setBitmapImageByOptionsAndScaleType(context, imageView, url, ImageView.ScaleType.CENTER_CROP, requestOptions);
    }

    public static void setBitmapImageByOptionsAndScaleType(Context context, final ImageView imageView, String url,
                                                           final ImageView.ScaleType scaleType, RequestOptions requestOptions) {
        // The context is cast to Activity, so callers pass an Activity; returning here means no
        // request is started for an Activity that is finishing or destroyed.
        if (viewIsDestory((Activity) context)) {
            return;
        }
        // PREFER_RGB_565 uses two bytes per pixel instead of four for images without alpha.
        GlideApp.with(context)
                .asDrawable()
                .format(DecodeFormat.PREFER_RGB_565)
                .load(url)
                .apply(requestOptions)
                .into(new DrawableImageViewTarget(imageView) {
                    // The scale type is set only here, on success, so placeholder and error
                    // drawables are drawn with whatever scale type the view already had.
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        super.onResourceReady(drawable, transition);
                        imageView.setImageDrawable(drawable);
                        imageView.setScaleType(scaleType);
                    }
                });
    }

    /**
     * Loads without a preset: no placeholder and no explicit disk strategy, only the small error
     * drawable and the view's current size. thumbnail(0.25f) on a 400x400 view first shows a
     * 100x100 copy until the full image arrives.
     */
    public static void setBitmapImage(Context context, final ImageView imageView, String url,
                                      final ImageView.ScaleType scaleType, float thumbnail) {
        if (viewIsDestory((Activity) context)) {
            return;
        }
        GlideApp.with(context)
                .asDrawable()
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.picture_error_small_no_bg)
                .load(url)
                .dontAnimate()
                .override(imageView.getWidth(), imageView.getHeight())
                //设置缩略图支持
                .thumbnail(thumbnail)
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        super.onResourceReady(drawable, transition);
                        imageView.setImageDrawable(drawable);

                        // A null scaleType leaves the view's scale type untouched.
                        if (scaleType != null) {
                            imageView.setScaleType(scaleType);
                        }
                    }
                });
    }

    /**
     * Same flow for a drawable resource id instead of a URL, with a fixed 0.3 thumbnail and FIT_XY
     * applied on success whatever the options say.
     */
    public static void setBitmapImageByOptions(Context context, final ImageView imageView, int resId,
                                               RequestOptions requestOptions) {
        if (viewIsDestory((Activity) context)) {
            return;
        }
        GlideApp.with(context)
                .asDrawable()
                .format(DecodeFormat.PREFER_RGB_565)
                .load(resId)
                .apply(requestOptions)
                .thumbnail(0.3f)
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        super.onResourceReady(drawable, transition);
                        imageView.setImageDrawable(drawable);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
    }

    /**
     * Unlike the other loaders this one skips the Activity check and applies no options; nothing
     * is cast, so any Context is accepted.
     */
    public static void loadGif(Context context, ImageView imageView, String url) {
        GlideApp.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    /**
     * A null Activity counts as destroyed. isDestroyed exists only from API 17 (JELLY_BEAN_MR1),
     * so older devices rely on isFinishing alone.
     */
    private static boolean viewIsDestory(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
