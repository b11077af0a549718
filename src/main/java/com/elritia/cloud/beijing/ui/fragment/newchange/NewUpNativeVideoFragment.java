/*
 * Shows a vertical, one-page-at-a-time feed of videos and pictures and lets the user praise,
 * collect and share the page on screen. initData asks the presenter for the first list, and
 * pulling up asks for more; initVideoList installs a list and initRefreshVideoList passes a later
 * one to the same adapter. On every page change the page callback stops or starts GSYVideoManager
 * playback and wires the selected page's praise, collect and share listeners. Praise and collect
 * post JSON bodies through the presenter, and initPraiseData and initCollectData then update the
 * views captured when the button was clicked. Sharing opens a ShareDialog and passes the chosen
 * target to ShareSDK or to the clipboard.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.NativeVideoOrPicAdapter;
import com.elritia.cloud.beijing.base.BaseFragment;
import com.elritia.cloud.beijing.model.VideoAndPicModel;
import com.elritia.cloud.beijing.model.VideoCollectModel;
import com.elritia.cloud.beijing.model.VideoPraiseModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.present.change.NewUpNativeVideoPresent;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.dialog.ShareDialog;
import com.elritia.cloud.beijing.utils.PhoneUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.video.RecyclerItemNormalHolder;
import com.elritia.cloud.beijing.video.RecylerItemPicHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewUpNativeVideoFragment extends BaseFragment<NewUpNativeVideoPresent> {

    private ViewPager2 vpVideos;
    /**
     * Views of whichever page was selected last; onPageSelected reassigns them on every page
     * change.
     */
    private ImageView btnPrise, btn_collect, btn_share;
    private TextView show_txt_prise, show_txt_collect;
    /**
     * Views of the page whose praise or collect button was clicked last. The reply handlers write
     * only to these, so a reply updates the page that sent the request even if the user has swiped
     * on since. initCollectData dereferences replyCollect, so a collect request must go out before
     * its reply is handled.
     */
    private ImageView replyPrise, replyCollect;
    private TextView replyTxtPrise, replyTxtCollect;
    /**
     * Created in initVideoList; initRefreshVideoList uses it, so initVideoList has to run first.
     */
    private NativeVideoOrPicAdapter mDZDWAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Acts on the host activity's window, so the whole activity gets a transparent status bar
        // with content laid out behind it, and the feed can reach the top edge of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_up_native_video;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView runs before the data request because initVideoList calls vpVideos.setAdapter
        // and needs the pager to be found already.
        initView();
        initNetData();
    }

    private void initNetData() {
        getP().getEbookData();
    }

    private void initView() {
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        // Only load-more does anything here, because refresh is turned off below. finishLoadMore
        // is called as soon as getRefreshEbookData returns, not when the new list is installed.
        refreshLayout.setOnLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getP().getRefreshEbookData();
                refreshLayout.finishLoadMore();
            }
        });
        refreshLayout.setEnableRefresh(false);
        vpVideos = getView().findViewById(R.id.vpVideos);
        vpVideos.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Keeps up to 10 pages on each side of the current one attached, so nearby pages keep
        // their views and holders while the user swipes back and forth.
        vpVideos.setOffscreenPageLimit(10);
        vpVideos.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //当页面发生跳转，就会选中跳转后的页面，如果上一页是在播放状态，那么就需要释放掉
                int playPosition = GSYVideoManager.instance().getPlayPosition();
                if (playPosition >= 0) {
                    //释放掉上一页播放的视频
                    if (GSYVideoManager.instance().getPlayTag().equals("RecyclerView2List")
                            && playPosition != position) {
                        GSYVideoManager.releaseAllVideos();
                        playPosition(position);
                    }
                } else {//页面切换时释放，如果当前切换的页面位置上是自动播放视频的Item则自动播放该类视频
                    if (vpVideos.getAdapter().getItemViewType(position) == 2) {
                        playPosition(position);
                    } else {//否则释放掉所有视频
                        GSYVideoManager.releaseAllVideos();
                    }
                }
                // 获取到即将被选中的item
                RecyclerView recyclerView = (RecyclerView) vpVideos.getChildAt(0);
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                //如果是视频发起的变化
                if (vpVideos.getAdapter().getItemViewType(position) == 2) {
                    // The praise, collect and share views of the selected page are kept in fields.
                    // Replies to praise and collect requests update the views of the page that
                    // sent the request, which are captured when it is clicked.
                    RecyclerItemNormalHolder holder = (RecyclerItemNormalHolder) viewHolder;
                    btnPrise = holder.itemView.findViewById(R.id.btn_prise);
                    show_txt_prise = holder.itemView.findViewById(R.id.show_txt_prise);

                    btn_collect = holder.itemView.findViewById(R.id.btn_collect);
                    show_txt_collect = holder.itemView.findViewById(R.id.show_txt_collect);

                    btn_share = holder.itemView.findViewById(R.id.btn_share);

                    // When the user is not logged in (getUpUserInfo returns null), the one-key
                    // login opens and nothing is sent. Otherwise this page's praise views become
                    // the reply target and the request is sent.
                    holder.setOnclickPriseListener(new RecyclerItemNormalHolder.onClickPriseListener() {
                        @Override
                        public void click(int position, VideoAndPicModel data) {
                            if (getUpUserInfo() == null) {
                                LoginOneKeyActivity.launch(context);
                            } else {
                                replyPrise = holder.itemView.findViewById(R.id.btn_prise);
                                replyTxtPrise = holder.itemView.findViewById(R.id.show_txt_prise);
                                // pubId is turned into a string by concatenation, so a pubId of 42
                                // gives a body like {"fingerprint":"<device id>","pubId":"42"}.
                                HashMap<String, Object> testParams = new HashMap<>();
                                testParams.put("fingerprint", PhoneUtils.getDeviceId());
                                testParams.put("pubId", data.getPubId() + "");
                                // FormBody.create is the static RequestBody.create, so the body is
                                // raw JSON sent with a JSON media type, not form-encoded.
                                RequestBody testBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),
                                        new Gson().toJson(testParams));
                                getP().getPraiseData(testBody);
                            }
                        }
                    });

                    holder.setOnClickCollectListener(new RecyclerItemNormalHolder.onClickCollectListener() {
                        @Override
                        public void collect(int position, VideoAndPicModel data) {
                            // Uses the same login check as praise. The body is the same
                            // fingerprint and pubId JSON, sent to the collect call instead.
                            if (getUpUserInfo() == null) {
                                LoginOneKeyActivity.launch(context);
                            } else {
                                HashMap<String, Object> testParams = new HashMap<>();
                                testParams.put("fingerprint", PhoneUtils.getDeviceId());
                                testParams.put("pubId", data.getPubId() + "");
                                RequestBody testBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),
                                        new Gson().toJson(testParams));
                                // The reply target is set before getCollectData, so
                                // initCollectData has views to update even if the reply comes back
                                // at once.
                                replyCollect = holder.itemView.findViewById(R.id.btn_collect);
                                replyTxtCollect = holder.itemView.findViewById(R.id.show_txt_collect);
                                getP().getCollectData(testBody);
                            }
                        }
                    });

                    holder.setOnClickShareListener(new RecyclerItemNormalHolder.onClickShareListener() {
                        @Override
                        public void share(int position, VideoAndPicModel data) {
                            // Only a non-empty resType equal to "image" gets the image-detail
                            // page; any other value, including null or empty, gets the detail
                            // page. Example: resType "image" and pubId 42 give the H5 link base
                            // plus "/#/views/talent_learning/image-detail?id=42".
                            if (!TextUtils.isEmpty(data.getResType()) && data.getResType().equals("image")) {
                                String titleUrl = Api.getH5LinkUrl() + "/#/views/talent_learning/image-detail?id=" + data.getPubId() + "";
                                showShare(data.getResName(), data.getResDesc(), data.getResPosterUrl(), titleUrl);
                            } else {
                                String titleUrl = Api.getH5LinkUrl() + "/#/views/talent_learning/detail?id=" + data.getPubId() + "";
                                showShare(data.getResName(), data.getResDesc(), data.getResPosterUrl(), titleUrl);
                            }
                        }
                    });
                } else {
                    // Any view type other than 2 is cast to the picture holder. Its listeners use
                    // the interface types declared on RecyclerItemNormalHolder, and their login
                    // check, request bodies, reply targets and share links match the video branch.
                    RecylerItemPicHolder holder = (RecylerItemPicHolder) viewHolder;
                    btnPrise = holder.itemView.findViewById(R.id.btn_prise);
                    show_txt_prise = holder.itemView.findViewById(R.id.show_txt_prise);

                    btn_collect = holder.itemView.findViewById(R.id.btn_collect);
                    show_txt_collect = holder.itemView.findViewById(R.id.show_txt_collect);

                    btn_share = holder.itemView.findViewById(R.id.btn_share);

                    // Same praise flow as the video branch: login when there is no user, otherwise
                    // capture this page's views and send the fingerprint and pubId JSON.
                    holder.setOnclickPriseListener(new RecyclerItemNormalHolder.onClickPriseListener() {
                        @Override
                        public void click(int position, VideoAndPicModel data) {
                            if (getUpUserInfo() == null) {
                                LoginOneKeyActivity.launch(context);
                            } else {
                                replyPrise = holder.itemView.findViewById(R.id.btn_prise);
                                replyTxtPrise = holder.itemView.findViewById(R.id.show_txt_prise);
                                HashMap<String, Object> testParams = new HashMap<>();
                                testParams.put("fingerprint", PhoneUtils.getDeviceId());
                                testParams.put("pubId", data.getPubId() + "");
                                RequestBody testBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),
                                        new Gson().toJson(testParams));
                                getP().getPraiseData(testBody);
                            }
                        }
                    });

                    // Same collect flow as the video branch, with the reply views captured before
                    // the request is sent.
                    holder.setOnClickCollectListener(new RecyclerItemNormalHolder.onClickCollectListener() {
                        @Override
                        public void collect(int position, VideoAndPicModel data) {
                            if (getUpUserInfo() == null) {
                                LoginOneKeyActivity.launch(context);
                            } else {
                                HashMap<String, Object> testParams = new HashMap<>();
                                testParams.put("fingerprint", PhoneUtils.getDeviceId());
                                testParams.put("pubId", data.getPubId() + "");
                                RequestBody testBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),
                                        new Gson().toJson(testParams));
                                replyCollect = holder.itemView.findViewById(R.id.btn_collect);
                                replyTxtCollect = holder.itemView.findViewById(R.id.show_txt_collect);
                                getP().getCollectData(testBody);
                            }
                        }
                    });

                    // Same link choice as the video branch: "image" maps to image-detail,
                    // everything else to detail.
                    holder.setOnClickShareListener(new RecyclerItemNormalHolder.onClickShareListener() {
                        @Override
                        public void share(int position, VideoAndPicModel data) {
                            if (!TextUtils.isEmpty(data.getResType()) && data.getResType().equals("image")) {
                                String titleUrl = Api.getH5LinkUrl() + "/#/views/talent_learning/image-detail?id=" + data.getPubId() + "";
                                showShare(data.getResName(), data.getResDesc(), data.getResPosterUrl(), titleUrl);
                            } else {
                                String titleUrl = Api.getH5LinkUrl() + "/#/views/talent_learning/detail?id=" + data.getPubId() + "";
                                showShare(data.getResName(), data.getResDesc(), data.getResPosterUrl(), titleUrl);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public NewUpNativeVideoPresent newP() {
        return new NewUpNativeVideoPresent(this);
    }

    /**
     * Builds a new adapter on each call, so the pager shows only the given list and its pages
     * start again from the first item.
     */
    public void initVideoList(List<VideoAndPicModel> data) {
        mDZDWAdapter = new NativeVideoOrPicAdapter(data, context);
        vpVideos.setAdapter(mDZDWAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // GSYVideoManager is reached through a static instance, so its playback has to follow this
        // fragment's lifecycle: it resumes here, pauses in onPause and is released in onDestroy.
        GSYVideoManager.onResume(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Reuses the adapter from initVideoList and hands the new list to setListData instead of
     * building a new adapter.
     */
    public void initRefreshVideoList(List<VideoAndPicModel> data) {
        mDZDWAdapter.setListData(data);
    }

    /**
     * Looks up the holder the same way onPageSelected does and starts the player only for view
     * type 2; for any other type it does nothing.
     */
    private void playPosition(int position) {
        RecyclerView recyclerView = (RecyclerView) vpVideos.getChildAt(0);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        //开始播放视频
        if (vpVideos.getAdapter().getItemViewType(position) == 2) {
            RecyclerItemNormalHolder holder = (RecyclerItemNormalHolder) viewHolder;
            holder.getPlayer().startPlayLogic();
        }
    }

    /**
     * Requires a praise request to have been sent first, because it sets replyPrise and
     * replyTxtPrise. The icon is always set to the praised state; only the count comes from the
     * reply.
     */
    public void initPraiseData(VideoPraiseModel data) {
        replyPrise.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_btn_prise));
        replyTxtPrise.setText(data.getPraiseNum() + "");
    }

    /**
     * Only the exact string "yes" shows the collected icon; any other value shows the
     * not-collected icon. The count always comes from the reply. Example: isCollect "no" and
     * collectNum 7 give the not-collected icon and the text "7".
     */
    public void initCollectData(VideoCollectModel data) {
        if (data.getIsCollect().equals("yes")) {
            replyCollect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_btn_collect));
        } else {
            replyCollect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_video_no_collect));
        }
        replyTxtCollect.setText(data.getCollectNum() + "");
    }

    /**
     * The share parameters are built again on each selection in the dialog. SHARE_WEBPAGE makes
     * the title, text, image and link travel together as one link share, and the same link is used
     * as the title URL, URL and site URL. A fixed resize query is appended to the poster URL.
     */
    private void showShare(String shareTitle, String shareDesc, String shareImageUrl, String shareLinkUrl) {
        ShareDialog shareDialog = new ShareDialog(context, R.style.FullScreenDialogStyle);
        shareDialog.setOnClickSelectListener(new ShareDialog.onClickSelectListener() {
            @Override
            public void onSelectClick(String type) {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(shareTitle);
                params.setTitleUrl(shareLinkUrl); // 标题的超链接
                params.setText(shareDesc);
                params.setImageUrl(shareImageUrl + "?x-oss-process=image/resize,w_300");
                params.setSite(getString(R.string.app_name));
                params.setUrl(shareLinkUrl);
                params.setSiteUrl(shareLinkUrl);
                params.setShareType(Platform.SHARE_WEBPAGE);
                // Each type string selects one ShareSDK platform and shares the same params, with
                // empty result listeners, so success, error and cancel are not reported.
                // "copylianjie" copies only the link, and a type matching no branch does nothing.
                if (type.equals("weixinhaoyou")) {
                    Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
                    wxPlatform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    wxPlatform.share(params);
                } else if (type.equals("pengyouquan")) {
                    Platform wxPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                    wxPlatform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    wxPlatform.share(params);
                } else if (type.equals("weixinshoucang")) {
                    Platform wxPlatform = ShareSDK.getPlatform(WechatFavorite.NAME);
                    wxPlatform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    wxPlatform.share(params);
                } else if (type.equals("weibo")) {
                    Platform sinaWeiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    sinaWeiboPlatform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    sinaWeiboPlatform.share(params);
                } else if (type.equals("qqhaoyou")) {
                    Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                    qqPlatform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    qqPlatform.share(params);
                } else if (type.equals("qqkongjian")) {
                    Platform qqPlatform = ShareSDK.getPlatform(QZone.NAME);
                    qqPlatform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    qqPlatform.share(params);
                } else if (type.equals("copylianjie")) {
                    //创建剪切板管理
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建剪切数据对象
                    ClipData clip = ClipData.newPlainText("Label", shareLinkUrl);
                    //把剪切数据放到剪切板
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShort(context, "复制成功");
                }
            }
        });
        shareDialog.show();
    }
}
