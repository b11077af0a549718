/* Stand-in for XRichText (cn.droidlover.xrichtext), not served by any registry here: only the members this app calls. */
package cn.droidlover.xrichtext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TextView that shows an HTML text (Html.fromHtml) with its &lt;img&gt; pictures. The pictures are
 * fetched through the {@link ImageLoader} off the main thread and put in place as they arrive;
 * before each is placed, {@link Callback#onFix} may set its size and alignment. Taps on a picture
 * go to {@link Callback#onImageClick} with all picture sources, taps on a link to
 * {@link Callback#onLinkClick}; a link the callback does not take is opened in a browser.
 */
public class XRichText extends TextView {

    private static final String TAG = "XRichText";
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "XRichText-image");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Horizontal place of a picture in its line.
     */
    public enum Style {
        LEFT, CENTER, RIGHT
    }

    public interface Callback {
        /**
         * @param imageUrlList the sources of all pictures of the text, in order
         * @param position     index of the tapped picture in that list
         */
        void onImageClick(List<String> imageUrlList, int position);

        /**
         * @return true when the link was handled, false to let the view open it
         */
        boolean onLinkClick(String url);

        /**
         * Lets the caller set size and alignment of a picture before it is shown.
         */
        void onFix(ImageHolder holder);
    }

    /**
     * Callback that does nothing by itself; links fall through to the browser.
     */
    public static class BaseClickCallback implements Callback {
        @Override
        public void onImageClick(List<String> imageUrlList, int position) {
        }

        @Override
        public boolean onLinkClick(String url) {
            return false;
        }

        @Override
        public void onFix(ImageHolder holder) {
        }
    }

    /**
     * One picture of the text: its source and index, and the size (pixels; 0 = the picture's own
     * size, fitted to the view width) and alignment it is shown with.
     */
    public static class ImageHolder {
        private final String src;
        private final int position;
        private int width;
        private int height;
        private Style style = Style.CENTER;

        ImageHolder(String src, int position) {
            this.src = src;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    private Callback callback = new BaseClickCallback();
    private ImageLoader imageLoader;
    /**
     * Bumped on each text(); pictures that arrive for an older text are dropped.
     */
    private int generation;

    public XRichText(Context context) {
        super(context);
    }

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRichText callback(Callback callback) {
        this.callback = callback != null ? callback : new BaseClickCallback();
        return this;
    }

    public XRichText imageDownloader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Shows the HTML text and starts fetching its pictures.
     */
    public void text(String html) {
        final int current = ++generation;
        final List<ImageHolder> holders = new ArrayList<>();
        final List<PictureDrawable> drawables = new ArrayList<>();
        Html.ImageGetter getter = source -> {
            ImageHolder holder = new ImageHolder(source, holders.size());
            callback.onFix(holder);
            PictureDrawable drawable = new PictureDrawable();
            holders.add(holder);
            drawables.add(drawable);
            return drawable;
        };
        Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, getter, null)
                : Html.fromHtml(html == null ? "" : html, getter, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);

        List<String> sources = new ArrayList<>();
        for (ImageHolder holder : holders) {
            sources.add(holder.src);
        }
        final List<String> imageUrls = Collections.unmodifiableList(sources);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        for (ImageSpan image : images) {
            int index = drawables.indexOf(image.getDrawable());
            if (index < 0) {
                continue;
            }
            int start = text.getSpanStart(image);
            int end = text.getSpanEnd(image);
            final int position = index;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    callback.onImageClick(imageUrls, position);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            alignParagraph(text, start, end, holders.get(index).style);
        }
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = link.getURL();
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            text.removeSpan(link);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!callback.onLinkClick(url)) {
                        openLink(url);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(text);

        if (imageLoader == null) {
            return;
        }
        for (int i = 0; i < holders.size(); i++) {
            final ImageHolder holder = holders.get(i);
            final PictureDrawable drawable = drawables.get(i);
            final ImageLoader loader = imageLoader;
            LOADER.execute(() -> {
                Bitmap bitmap = null;
                try {
                    bitmap = loader.getBitmap(holder.src);
                } catch (Exception e) {
                    Log.w(TAG, "picture not loaded: " + holder.src, e);
                }
                final Bitmap loaded = bitmap;
                if (loaded == null) {
                    return;
                }
                post(() -> {
                    if (current != generation) {
                        return;
                    }
                    drawable.setBitmap(loaded, holder, availableWidth());
                    // Setting the same text again lays it out with the picture's new size.
                    setText(getText());
                });
            });
        }
    }

    private int availableWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    private static void alignParagraph(SpannableStringBuilder text, int start, int end, Style style) {
        int paragraphStart = start;
        while (paragraphStart > 0 && text.charAt(paragraphStart - 1) != '\n') {
            paragraphStart--;
        }
        int paragraphEnd = end;
        while (paragraphEnd < text.length() && text.charAt(paragraphEnd) != '\n') {
            paragraphEnd++;
        }
        if (paragraphEnd < text.length()) {
            paragraphEnd++;
        }
        Layout.Alignment alignment = style == Style.LEFT ? Layout.Alignment.ALIGN_NORMAL
                : style == Style.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        text.setSpan(new AlignmentSpan.Standard(alignment), paragraphStart, paragraphEnd, Spanned.SPAN_PARAGRAPH);
    }

    private void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + url, e);
        }
    }

    /**
     * Place holder of one picture: empty until its bitmap arrives, then the bitmap at the size
     * the holder asks for (or its own size), never wider than the text.
     */
    private static final class PictureDrawable extends Drawable {
        private Bitmap bitmap;

        PictureDrawable() {
            setBounds(0, 0, 0, 0);
        }

        void setBitmap(Bitmap bitmap, ImageHolder holder, int maxWidth) {
            this.bitmap = bitmap;
            int width = holder.width > 0 ? holder.width : bitmap.getWidth();
            int height = holder.height > 0 ? holder.height
                    : (holder.width > 0 ? bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()) : bitmap.getHeight());
            if (width > maxWidth && maxWidth > 0) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                Rect bounds = getBounds();
                canvas.drawBitmap(bitmap, null, bounds, null);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
