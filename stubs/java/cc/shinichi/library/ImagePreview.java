// Stand-in for the BigImageViewer (ImagePreview) library (not served by any registry here): only the members this app calls.
package cc.shinichi.library;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;

/**
 * Full-screen image preview: a dialog showing one image of the list at a time. A tap on the left
 * third shows the previous image, on the right third the next one, in the middle closes; with
 * setEnableUpDragClose(true) a swipe up also closes. No download button is shown.
 */
public class ImagePreview {

    private static ImagePreview sInstance;

    private Context context;
    private List<String> imageList = new ArrayList<>();
    private int index;
    private boolean enableUpDragClose;
    private boolean showDownButton;
    private int downIconResId;
    private OnBigImagePageChangeListener bigImagePageChangeListener;

    public static synchronized ImagePreview getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePreview();
        }
        return sInstance;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enableUpDragClose) {
        this.enableUpDragClose = enableUpDragClose;
        return this;
    }

    /**
     * The flag is only stored and start never reads it, so no download button ever appears, unlike
     * the library, where true shows one. setDownIconResId is likewise kept and never used.
     */
    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    public ImagePreview setBigImagePageChangeListener(OnBigImagePageChangeListener bigImagePageChangeListener) {
        this.bigImagePageChangeListener = bigImagePageChangeListener;
        return this;
    }

    /**
     * Opens the preview with the settings given so far; the singleton drops its context afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void start() {
        final Context context = this.context;
        final List<String> images = new ArrayList<>(imageList);
        final boolean upDragClose = enableUpDragClose;
        final OnBigImagePageChangeListener listener = bigImagePageChangeListener;
        this.context = null;
        if (context == null || images.isEmpty()) {
            return;
        }
        final int[] current = {Math.max(0, Math.min(index, images.size() - 1))};

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(images.get(current[0])).into(imageView);

        final float[] down = new float[2];
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    down[0] = event.getX();
                    down[1] = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int width = v.getWidth();
                    if (upDragClose && down[1] - event.getY() > v.getHeight() / 4f) {
                        dialog.dismiss();
                    } else if (event.getX() < width / 3f || event.getX() > width * 2 / 3f) {
                        int next = current[0] + (event.getX() < width / 3f ? -1 : 1);
                        if (next >= 0 && next < images.size()) {
                            current[0] = next;
                            Glide.with(context).load(images.get(next)).into(imageView);
                            if (listener != null) {
                                listener.onPageSelected(next);
                            }
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
    }
}
