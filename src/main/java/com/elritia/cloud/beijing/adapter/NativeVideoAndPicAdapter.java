/*
 * Binds a list of VideoAndPicModel items into two row kinds: rows whose resType is "image" get an
 * image banner, and every other row gets a video player set up through GSYVideoOptionBuilder.
 * getItemViewType picks code 1 or 2, onCreateDefViewHolder inflates the layout for that code, and
 * convert fills the view by the same code, so all three must agree on the numbers. The videoView
 * field is shared across rows and reassigned each time a video row is bound. As a result,
 * getPlayer returns the player of the most recently bound video row, or null before any video row
 * has been bound.
 */
package com.elritia.cloud.beijing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.wenlvhao.ViewPicSampleAdapter;
import com.elritia.cloud.beijing.model.VideoAndPicModel;
import com.elritia.cloud.beijing.video.SampleVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class NativeVideoAndPicAdapter extends BaseQuickAdapter<VideoAndPicModel, BaseViewHolder> {
    private int screenWidth;              //屏幕宽度
    private RecyclerView parent;

    /**
     * Reassigned in convert for every type-2 row, so it points at the last bound video row's
     * player, which need not be the row on screen.
     */
    public SampleVideo videoView;


    public NativeVideoAndPicAdapter(List<VideoAndPicModel> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int type) {
        View view ;
        // Code 1 comes from getItemViewType for "image" rows; any other code, including 2, falls
        // to the video layout.
        if (type == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_res_pic_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_res_video_item, parent, false);
        }

        return new BaseViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        // resType must be non-null, and the match is case-sensitive, so "Image" is treated as a
        // video row.
        if (mData.get(position).getResType().equals("image")) {
            return 1;
        } else {
            return 2;
        }

    }

    @Override
    public void setNewData(List<VideoAndPicModel> data) {

        super.setNewData(data);
    }


    @Override
    protected void convert(BaseViewHolder holder, VideoAndPicModel item) {
        int position = holder.getPosition();
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case 1:
                BannerViewPager banner_new_view = holder.itemView.findViewById(R.id.banner_new_view);
                // When imageList is null the banner is not configured at all on this bind.
                if (item.getImageList() != null) {
                    // Copies the URL array into a list for create; for example, a two-element
                    // array gives a two-page banner.
                    List dataa = new ArrayList<String>();
                    String[] mimgList = item.getImageList();
                    for (int i = 0; i < mimgList.length; i++) {
                        dataa.add(mimgList[i]);
                    }
                    // Pages are built by ViewPicSampleAdapter(0) with corner radius 0, and both
                    // click listeners have empty bodies, so tapping a page does nothing. The
                    // indicator uses slide mode 0, gravity 4 and the two red colour resources.
                    // create comes last and takes the list built above.
                    banner_new_view.setRoundCorner(0)
                            .setOnPageClickListener((view, position1) -> {

                            })
                            .setAdapter(new ViewPicSampleAdapter(0))
                            .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                                @Override
                                public void onPageClick(View page, int position) {

                                }
                            }).setIndicatorSlideMode(0)
                            .setIndicatorVisibility(View.VISIBLE)
                            .setIndicatorGravity(4)
                            .setIndicatorSliderColor(mContext.getResources().getColor(R.color.red_normal_color), mContext.getResources().getColor(R.color.red_checked_color))
                            .create(dataa);
                }

                break;
            case 2:
                // Overwrites the shared field; see getPlayer.
                videoView = holder.itemView.findViewById(R.id.videoView);
                GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
                // The Wi-Fi tip is switched off both on the view itself and again in the option
                // builder below.
                videoView.setNeedShowWifiTip(false);
                // A fresh option set is built on every bind: looping, caching while playing, no
                // touch gestures on the widget, and landscape locked in fullscreen. The play tag
                // (TAG) and the holder position tie this player to this adapter and row.
                gsyVideoOption.setNeedShowWifiTip(false)
                        .setIsTouchWiget(false)
                        .setUrl(item.getVideoInfo().getRawSourceUrl())
                        .setLooping(true)
                        .setCacheWithPlay(true)
                        .setFullHideActionBar(false)
                        .setFullHideStatusBar(false)
                        .setRotateViewAuto(false)
                        .setLockLand(true)
                        .setPlayTag(TAG)
                        .setAutoFullWithSize(true)
                        .setShowFullAnimation(true)
                        .setNeedLockFull(true)
                        .setPlayPosition(holder.getPosition())
                        .setVideoAllCallBack(new GSYSampleCallBack() {
                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                            }

                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {
                                super.onQuitFullscreen(url, objects);
                            }
                        }).build(videoView);


                // The cover comes from resPosterUrl, with the placeholder drawable, and is set
                // after build(videoView).
                videoView.loadCoverImage(item.getResPosterUrl(), R.drawable.placeholder);
                break;
        }


    }

    /**
     * Gives the player of the last bound video row, or null if no video row has been bound yet.
     */
    public SampleVideo getPlayer() {
        return videoView;
    }

}
