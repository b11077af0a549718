/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * A share target. There is no vendor SDK here: {@link #share(ShareParams)} hands the title, text and
 * link to Android's own share sheet and reports onComplete once the sheet is shown (onError when
 * it cannot be shown).
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    /** The action reported to the listener for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                Context context = MobSDK.getContext();
                try {
                    if (context == null) {
                        throw new IllegalStateException("MobSDK.init was not called");
                    }
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    if (!TextUtils.isEmpty(params.title)) {
                        send.putExtra(Intent.EXTRA_SUBJECT, params.title);
                        send.putExtra(Intent.EXTRA_TITLE, params.title);
                    }
                    send.putExtra(Intent.EXTRA_TEXT, shareText(params));
                    Intent chooser = Intent.createChooser(send, TextUtils.isEmpty(params.title) ? "分享" : params.title);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooser);
                } catch (ActivityNotFoundException | IllegalStateException | SecurityException e) {
                    if (listener != null) {
                        listener.onError(Platform.this, ACTION_SHARE, e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** The text line(s) followed by the link (url, else titleUrl, else siteUrl). */
    private static String shareText(ShareParams params) {
        String link = firstNonEmpty(params.url, params.titleUrl, params.siteUrl);
        StringBuilder text = new StringBuilder();
        String body = firstNonEmpty(params.text, params.title);
        if (body != null) {
            text.append(body);
        }
        if (link != null && (body == null || !body.contains(link))) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(link);
        }
        return text.toString();
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return null;
    }

    /** What to share. */
    public static class ShareParams {
        String title;
        String titleUrl;
        String text;
        String imageUrl;
        String site;
        String url;
        String siteUrl;
        int shareType;

        public ShareParams() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
