/*
 * A single static center-crop that scales a bitmap uniformly and draws it onto a new bitmap of the
 * requested size, dropping whatever overflows on the longer side.
 */
package cn.zendarel.tsg.mpush.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.zendarel.tsg.mpush.base.log.Logger;

/**
 * 居中裁剪图片（与 ImageView 的 CENTER_CROP 相同）
 */
public class ImageCenterCropUtil {

    /**
     * 把 source 等比缩放到刚好铺满 width x height，再裁掉居中以外的部分。
     * 参数无效或处理失败时返回 null。
     */
    public static Bitmap transform(Bitmap source, int width, int height) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();
            if (srcWidth <= 0 || srcHeight <= 0) {
                return null;
            }
            // When the sizes already match, the source itself is returned rather than a copy, so
            // recycling the result also recycles the source.
            if (srcWidth == width && srcHeight == height) {
                return source;
            }
            float scale;
            float dx = 0;
            float dy = 0;
            // Cross-multiplying compares the aspect ratios without division. A relatively wider
            // source is scaled to fit the height and shifted left. Example: 200x100 into 100x100
            // gives 20000 > 10000, so scale is 1 and dx = (100 - 200) * 0.5 = -50.
            if (srcWidth * height > width * srcHeight) {
                scale = (float) height / (float) srcHeight;
                dx = (width - srcWidth * scale) * 0.5f;
            } else {
                scale = (float) width / (float) srcWidth;
                dy = (height - srcHeight * scale) * 0.5f;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // The offsets are snapped to whole pixels by adding 0.5 and truncating toward zero;
            // with the example's dx of -50 this gives -49.
            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

            // getConfig can return null for some bitmaps, and ARGB_8888 is used in that case.
            Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
            Bitmap result = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            return result;
        } catch (Exception | Error e) {
            Logger.logException(e);
        }
        return null;
    }
}
