package com.elritia.cloud.beijing.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player of the short video feed: the standard player with a cover picture loaded from the
 * poster URL.
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the picture at url as the cover, with res while it loads and when it cannot be loaded.
     */
    public void loadCoverImage(String url, int res) {
        if (TextUtils.isEmpty(url)) {
            getThumbImageView().setImageResource(res);
            return;
        }
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .placeholder(res)
                .error(res)
                .centerCrop()
                .into(getThumbImageView());
    }
}
