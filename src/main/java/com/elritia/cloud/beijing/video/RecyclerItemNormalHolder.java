/*
 * Binds one video feed item. It sets the title and description, configures a GSY video player
 * through a reused option builder, and shows praise and collect counts with icons chosen from the
 * item's flags. Its share, praise and collect buttons forward the position and model to listeners
 * set from outside. The option builder is refilled and applied to the player on every onBind, so a
 * recycled holder plays the new item's getLowSourceUrl source. Fullscreen callbacks toggle the
 * global mute: entering fullscreen unmutes and leaving it mutes again.
 */
package com.elritia.cloud.beijing.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.VideoAndPicModel;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class RecyclerItemNormalHolder extends RecyclerItemBaseHolder {

    protected Context context;

    /**
     * Passed to setPlayTag together with the bind position, so this list's player is identified by
     * this tag plus the row index.
     */
    public static final String TAG = "RecyclerView2List";

    SampleVideo gsyVideoPlayer;

    ImageView imageView;

    private ImageView btn_prise, btn_collect, btn_share;
    private TextView show_txt_prise, show_txt_collect;
    private TextView show_title, show_dec;

    /**
     * Created once per holder and reused; each onBind overwrites its settings before build applies
     * them to gsyVideoPlayer.
     */
    GSYVideoOptionBuilder gsyVideoOptionBuilder;

    public RecyclerItemNormalHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        gsyVideoPlayer = itemView.findViewById(R.id.videoView);
        btn_prise = itemView.findViewById(R.id.btn_prise);
        show_txt_prise = itemView.findViewById(R.id.show_txt_prise);
        show_txt_collect = itemView.findViewById(R.id.show_txt_collect);
        btn_collect = itemView.findViewById(R.id.btn_collect);
        btn_share = itemView.findViewById(R.id.btn_share);
        show_title = itemView.findViewById(R.id.show_title);
        show_dec = itemView.findViewById(R.id.show_dec);

        imageView = new ImageView(context);

        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

    }

    public void onBind(final int position, final VideoAndPicModel videoModel) {
        show_title.setText(videoModel.getResName());
        show_dec.setText(videoModel.getResDesc());

        // A fresh header map on every bind, handed to the player through setMapHeadData.
        Map<String, String> header = new HashMap<>();
        header.put("ee", "33");

        gsyVideoOptionBuilder
                .setIsTouchWiget(false)
                .setUrl(videoModel.getVideoInfo().getLowSourceUrl())
                .setVideoTitle("")
                .setCacheWithPlay(false)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag(TAG)
                .setMapHeadData(header)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(position)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        gsyVideoPlayer.isIfCurrentIsFullscreen();
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen mutes the shared GSYVideoManager instance, so sound
                        // stays off once the list view is back.
                        GSYVideoManager.instance().setNeedMute(true);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        // Casts the first callback argument to String and shows it as the title of
                        // the fullscreen player returned by getCurrentPlayer.
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }
                }).build(gsyVideoPlayer);

        // Concatenating with an empty string converts each count to a String before it is
        // displayed.
        show_txt_prise.setText(videoModel.getPraiseNum() + "");
        show_txt_collect.setText(videoModel.getCollectNum() + "");

        // A flag of 0 shows the not-praised icon and any other value shows the praised icon; the
        // collect flag below follows the same rule.
        if (videoModel.getIsPraise() == 0) {
            btn_prise.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_no_prise));
        } else {
            btn_prise.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_btn_prise));
        }

        if (videoModel.getIsCollect() == 0) {
            btn_collect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_no_collect));
        } else {
            btn_collect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_btn_collect));
        }

        // Each click handler captures this bind's position and model, so a rebind replaces the
        // handlers with ones for the new item. The matching listener must already be set, because
        // it is called without a null check.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShareListener.share(position, videoModel);
            }
        });

        // Replaces the player's own fullscreen button handler with resolveFullBtn.
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(gsyVideoPlayer);
            }
        });

        // Loads the cover from the model's poster URL, with R.drawable.placeholder supplied
        // alongside it.
        gsyVideoPlayer.loadCoverImage(videoModel.getResPosterUrl(), R.drawable.placeholder);

        btn_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPriseListener.click(position, videoModel);
            }
        });

        btn_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCollectListener.collect(position, videoModel);
            }
        });
    }

    /**
     * Opens window fullscreen with both flags passed as true; the fullscreen callbacks set in
     * onBind then unmute the player and set its title.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);
    }

    /**
     * Returns the same player instance that onBind configures.
     */
    public SampleVideo getPlayer() {
        return gsyVideoPlayer;
    }

    /**
     * Null until the matching setter is called; the click handlers in onBind dereference these
     * fields directly.
     */
    private RecyclerItemNormalHolder.onClickPriseListener onClickPriseListener;
    private RecyclerItemNormalHolder.onClickCollectListener onClickCollectListener;
    private RecyclerItemNormalHolder.onClickShareListener onClickShareListener;

    public void setOnclickPriseListener(onClickPriseListener onclickPriseListener) {
        this.onClickPriseListener = onclickPriseListener;
    }

    public void setOnClickCollectListener(onClickCollectListener onclickCollectListener) {
        this.onClickCollectListener = onclickCollectListener;
    }

    public void setOnClickShareListener(onClickShareListener onclickShareListener) {
        this.onClickShareListener = onclickShareListener;
    }

    /**
     * These interfaces also type the listener fields of RecylerItemPicHolder, so one
     * implementation can serve both item kinds.
     */
    public interface onClickPriseListener {
        void click(int position, VideoAndPicModel videoModel);
    }

    public interface onClickCollectListener {
        void collect(int position, VideoAndPicModel videoModel);
    }

    public interface onClickShareListener {
        void share(int position, VideoAndPicModel videoModel);
    }
}
