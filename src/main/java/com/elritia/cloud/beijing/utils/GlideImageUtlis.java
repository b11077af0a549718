/*
 * Loads poster images into ImageViews through Glide, with one drawable resource serving as both
 * placeholder and error image. Each public loader builds RequestOptions from a fit step
 * (CenterCrop or FitCenter), and cornered may add RoundedCorners after it. The options then go to
 * load, which drops the request when the context is unusable or the view is null. The blur loader
 * calls Glide itself: it crops the image, then runs it through BlurTransformation, which shrinks
 * it to a quarter size and box-blurs the small copy.
 */
package com.elritia.cloud.beijing.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

/**
 * Glide loads of the app's posters. The radius is in dp (0 = square corners); the placeholder
 * also shows when the load fails.
 */
public class GlideImageUtlis {

    /**
     * Cropped to fill the view, with rounded corners.
     */
    public static void ImageLoadIcon(Context context, String url, ImageView imageView, int placeholder, int radius) {
        // Transformations run in the order given, so the corners are cut from the already cropped
        // bitmap.
        load(context, url, imageView, placeholder, cornered(new CenterCrop(), context, radius));
    }

    /**
     * The whole picture inside the view (no crop), with rounded corners.
     */
    public static void ImageLoadTwoIcon(Context context, String url, ImageView imageView, int placeholder, int radius) {
        load(context, url, imageView, placeholder, cornered(new FitCenter(), context, radius));
    }

    /**
     * For waterfall (staggered) lists: the view takes the picture's own height for its width.
     */
    public static void ImageWaterLoadIcon(Context context, String url, ImageView imageView, int placeholder, int radius) {
        if (imageView == null) {
            return;
        }
        // Adjusting bounds lets the view resize to keep the drawable's aspect ratio, and
        // FIT_CENTER matches the FitCenter step, so the whole picture shows.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        load(context, url, imageView, placeholder, cornered(new FitCenter(), context, radius));
    }

    /**
     * Cropped to fill the view, square corners.
     */
    public static void ImageLoadNewIcon(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder, new RequestOptions().transform(new CenterCrop()));
    }

    /**
     * A blurred, cropped copy (background behind the splash poster).
     */
    public static void ImageLoadBlurIcon(Context context, String url, ImageView imageView) {
        if (!usable(context) || imageView == null) {
            return;
        }
        // The crop runs before the blur, so only the visible part is blurred; radius 25 becomes 25
        // / 4 = 6 pixels on the quarter-size copy.
        Glide.with(context).load(url).apply(new RequestOptions().transform(new CenterCrop(), new BlurTransformation(25))).into(imageView);
    }

    /**
     * A radius of zero or below, or a null context, gives the fit step alone; otherwise dp becomes
     * pixels first, e.g. 8 dp at density 2.0 gives (int) 16.5 = 16 px.
     */
    private static RequestOptions cornered(BitmapTransformation fit, Context context, int radiusDp) {
        if (radiusDp > 0 && context != null) {
            return new RequestOptions().transform(fit, new RoundedCorners(ScreenUtils.dip2px(context, radiusDp)));
        }
        return new RequestOptions().transform(fit);
    }

    private static void load(Context context, String url, ImageView imageView, int placeholder, RequestOptions options) {
        if (!usable(context) || imageView == null) {
            return;
        }
        // Glide.with(context) ties the request to the lifecycle of that context, which is why
        // usable checks it first.
        Glide.with(context)
                .load(url)
                .apply(options.placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Glide refuses loads for an activity that is already going away.
     */
    private static boolean usable(Context context) {
        if (context == null) {
            return false;
        }
        // A non-Activity context, such as the application context, always passes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * Blur by shrinking the picture and averaging each pixel with its neighbours (box blur on the
     * small copy), then letting the view scale it back up.
     */
    private static class BlurTransformation extends BitmapTransformation {
        /**
         * ID plus radius feeds the disk cache key, and equals/hashCode compare the radius, so
         * Glide caches the result separately for each radius.
         */
        private static final String ID = "com.elritia.cloud.beijing.utils.GlideImageUtlis.Blur";
        private final int radius;

        BlurTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // A sample of 4 turns a 1000x600 input into 250x150; Math.max keeps at least one pixel
            // for inputs smaller than 4 px.
            int sample = 4;
            int width = Math.max(1, toTransform.getWidth() / sample);
            int height = Math.max(1, toTransform.getHeight() / sample);
            // The small pool bitmap is the result; outWidth/outHeight are not used, so the view
            // scales this shrunken copy back up.
            Bitmap small = pool.get(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            // Scaling the canvas by 1/4 lets the full bitmap drawn at 0,0 fill the small one, and
            // FILTER_BITMAP_FLAG smooths the downscale.
            canvas.scale(1f / sample, 1f / sample);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(toTransform, 0, 0, paint);
            // The radius never falls below 1, so some blur is always applied.
            int r = Math.max(1, radius / sample);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            boxBlur(pixels, width, height, r);
            small.setPixels(pixels, 0, width, 0, 0, width, height);
            return small;
        }

        /**
         * The blur is separable: the horizontal pass writes into tmp, and the vertical pass writes
         * back into pixels, where transform reads the result.
         */
        private static void boxBlur(int[] pixels, int width, int height, int r) {
            int[] tmp = new int[pixels.length];
            pass(pixels, tmp, width, height, r, true);
            pass(tmp, pixels, width, height, r, false);
        }

        /**
         * Each output pixel is the mean of a window of 2r+1 pixels along the line, clipped at the
         * edges: with r = 6, i = 0 averages k = 0..6, so n = 7.
         */
        private static void pass(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
            int lines = horizontal ? height : width;
            int len = horizontal ? width : height;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < len; i++) {
                    long a = 0, red = 0, green = 0, blue = 0;
                    int n = 0;
                    for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                        int p = horizontal ? in[line * width + k] : in[k * width + line];
                        // >>> keeps the alpha byte from sign-extending, and each channel is masked
                        // to 0..255 before it is summed into a long.
                        a += (p >>> 24) & 0xff;
                        red += (p >> 16) & 0xff;
                        green += (p >> 8) & 0xff;
                        blue += p & 0xff;
                        n++;
                    }
                    int v = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (green / n) << 8 | (int) (blue / n);
                    if (horizontal) {
                        out[line * width + i] = v;
                    } else {
                        out[i * width + line] = v;
                    }
                }
            }
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // CHARSET is the UTF-8 charset that Glide's Key interface defines for cache keys.
            messageDigest.update((ID + radius).getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius;
        }
    }
}
