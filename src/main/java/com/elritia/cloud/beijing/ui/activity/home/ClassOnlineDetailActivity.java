/*
 * Shows the detail screen for one published course item: a 16:9 video player, title, time, view
 * count, a rich-text description, collect, praise and comment counters, a comment list and, for
 * collections, a list of member items. initData reads pubId from the intent and asks the presenter
 * for the detail, and results come back through the public methods. initLiveData branches on
 * resType: live and video items start the player and request comments, while a collection requests
 * its members, and setCollectionData then requests the first member's detail. subPubId holds the
 * current item's id and is preferred over pubId for collect, praise and comments.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;
import cn.droidlover.xrichtext.ImageLoader;
import cn.droidlover.xrichtext.XRichText;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.hanya.hlj.jzvd.JZUtils;
import com.hanya.hlj.jzvd.JzvdStd;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.CollectionListAdapter;
import com.elritia.cloud.beijing.adapter.live.ResDetailCommentListAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.home.ClassOnlineDetailPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.ui.dialog.ShareDialog;
import com.elritia.cloud.beijing.utils.ScreenUtils;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.utils.UILKit;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;
import com.elritia.cloud.beijing.widget.play.CustomJzvd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Both panes and all counters live in one layout; the RadioGroup listener swaps which pane is
 * visible rather than replacing views.
 */
public class ClassOnlineDetailActivity extends BaseActivity<ClassOnlineDetailPresent> implements View.OnClickListener {
    private CustomJzvd videoplayer;
    private RadioGroup rgGroup1;
    private RelativeLayout liveDes;
    private EditText commentInput;
    private RelativeLayout liveCommentList;
    private RecyclerView rvCollectionList;
    private RecyclerView rvLiveCommentList;
    private TextView liveTitle, liveTime, liveCount;
    private XRichText liveDescription;
    private CheckBox collectNum;
    private TextView commentNum;
    private CheckBox praiseNum;
    /**
     * Comment rows handed to the current comment adapter; setNewCommentData clears and replaces
     * them.
     */
    private List<HashMap<String, Object>> data;
    private LinearLayout comment_ll;
    /**
     * Id from the launching intent, 0 when the extra is missing. Used for the first detail
     * request, as the fallback target for collect, praise and comments, and always for the share
     * link.
     */
    private int pubId;
    private boolean isFirstOpen = false;
    /**
     * Id of the item currently shown, as DecimalFormat("0") text; null until a live or video
     * detail or a collection list has been applied.
     */
    private String subPubId;
    /**
     * Poster URL of the last loaded item; while it is still empty, sharing sends only the resize
     * suffix as the image URL.
     */
    private String shareImageUrl = "";
    private TextView tvShowMore;
    /**
     * State of the tv_show_more toggle: true means the next tap collapses the description to three
     * lines.
     */
    boolean isShowDes=true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classonlinedetail;
    }

    @Override
    public void initData(Bundle bundle) {
        // Keeps the display on while this screen is in front, so playback is not interrupted by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pubId = getIntent().getIntExtra("pubId", 0);
        // A missing extra gives pubId 0, which is requested as is. initLiveData uses the view
        // fields, so initView must have set them before any detail result is applied.
        getmPresenter().getClassDetail(pubId);
        initView();
    }

    private void initView() {
        videoplayer = findViewById(R.id.videoplayer);
        rgGroup1 = findViewById(R.id.rgLiveTab);
        liveDes = findViewById(R.id.liveDes);
        liveCommentList = findViewById(R.id.liveCommentList);
        rvCollectionList = findViewById(R.id.rvCollectionList);//精彩活动列表
        commentInput = findViewById(R.id.commentInput);
        rvLiveCommentList = findViewById(R.id.rvLiveCommentList);//评论列表
        liveTitle = findViewById(R.id.liveTitle);
        liveTime = findViewById(R.id.liveTime);
        liveCount = findViewById(R.id.liveCount);
        liveDescription = findViewById(R.id.liveDescription);
        collectNum = findViewById(R.id.collectNum);
        commentNum = findViewById(R.id.commentNum);
        praiseNum = findViewById(R.id.praiseNum);
        tvShowMore = findViewById(R.id.tv_show_more);
        tvShowMore.setOnClickListener(this);
        TextView tvShare = findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);
        commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        comment_ll = findViewById(R.id.comment_ll);
        ViewGroup.LayoutParams params = videoplayer.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(ClassOnlineDetailActivity.this);
        // Division happens first in integer math, so a 1080 px width gives 1080 / 16 = 67, times 9
        // = 603 px, a little under the exact 607.5.
        int height = width / 16 * 9;
        params.width = width;
        params.height = height;
        videoplayer.setLayoutParams(params);
        // Sets the player up with an empty source so it is in a valid state before any detail
        // arrives.
        videoplayer.setUp("", "", 0);
        rvLiveCommentList.setLayoutManager(new LinearLayoutManager(this));
        rvCollectionList.setLayoutManager(new LinearLayoutManager(this));
        // Both lists get the same 2 px divider in the line colour.
        rvLiveCommentList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        rvCollectionList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));
        // A CheckBox flips its checked state before the click listener runs, so isChecked is the
        // state just chosen and the toast matches it. The same collect request is sent for both
        // directions; the new count is shown through collectSuccess.
        collectNum.setOnClickListener(view -> {
            if (collectNum.isChecked()) showAlert("收藏成功");
            else showAlert("取消收藏");
            // subPubId is set by the live and video branches and by collection data; otherwise the pubId
            // from the intent is used. subPubId always comes from DecimalFormat("0"), so it holds
            // only an optional minus sign and digits, and parseInt accepts it.
            if (!TextUtils.isEmpty(subPubId))
                getmPresenter().collect(Integer.parseInt(subPubId));
            else getmPresenter().collect(pubId);
        });
        // Praise keeps no local toggle state; the updated count is shown through pariseSuccess.
        praiseNum.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(subPubId))
                getmPresenter().praise(Integer.valueOf(subPubId));
            else getmPresenter().praise(pubId);
        });
        // Switches between the comment pane (input row and comment list) and the description pane
        // (description and collection list); the soft keyboard is hidden on every switch.
        rgGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Tools.hideSoftKeyboard(ClassOnlineDetailActivity.this);//隐藏键盘
                //在切换时控制输入框 键盘的隐藏显示
                switch (i) {
                    case R.id.rbComment:
                        //评论输入框显示
                        comment_ll.setVisibility(View.VISIBLE);
                        liveCommentList.setVisibility(View.VISIBLE);
                        rvCollectionList.setVisibility(View.GONE);
                        liveDes.setVisibility(View.GONE);
                        break;
                    case R.id.rbLiveDes:
                        comment_ll.setVisibility(View.GONE);
                        liveDes.setVisibility(View.VISIBLE);
                        liveCommentList.setVisibility(View.GONE);
                        rvCollectionList.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // For a logged-out user any editor action only shows the login prompt and opens a login
        // screen: the loginfs preference equal to "1" picks the password login, any other value
        // the one-key login.
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (getUserInfo() == null) {
                    showAlert("请登录后评论");
                    String loginString = AppSetting.Initial(ClassOnlineDetailActivity.this).getStringPreferences("loginfs");
                    if (loginString.equals("1")) {
                        LoginPassWordSyzActivity.launch(ClassOnlineDetailActivity.this);
                    } else {
                        LoginOneKeyActivity.launch(ClassOnlineDetailActivity.this);
                    }
                } else {
                    // Only the send action posts. The text is trimmed, must not be empty, and is
                    // URL-encoded as UTF-8, so "hi there" is sent as "hi+there". The input is not
                    // cleared here; cleanEditText does that.
                    if (i == EditorInfo.IME_ACTION_SEND) {
                        String comment = commentInput.getText().toString().trim();
                        if (Tools.notEmpty(comment)) {
                            try {
                                comment = URLEncoder.encode(comment, "UTF-8");
                                // Comments are posted against the shown item's subPubId when set,
                                // otherwise against the intent's pubId.
                                if (!TextUtils.isEmpty(subPubId))
                                    getmPresenter().addComment(Integer.parseInt(subPubId), comment);
                                else getmPresenter().addComment(pubId, comment);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showAlert("评论不能为空哦~");
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Starts this screen with the item id under the "pubId" extra that initData reads.
     */
    public static void launch(Activity activity, int pubId) {
        Router
                .newIntent(activity)
                .to(ClassOnlineDetailActivity.class)
                .putInt("pubId", pubId)
                .launch();
    }

    /**
     * Builds a new presenter bound to this activity on every call, so each call site works with
     * its own instance.
     */
    @Override
    public ClassOnlineDetailPresent getmPresenter() {
        return new ClassOnlineDetailPresent(this);
    }

    /**
     * Fills the screen from one detail map. "live" reads url, title and beginTime from the nested
     * res map; "video" reads rawSource from res and title and pubTime from the top level;
     * "collection" shows only the description and access count and requests its members. Any other
     * resType changes nothing. Numbers pass through DecimalFormat("0"), so a parsed 12.0 shows as
     * "12".
     */
    public void initLiveData(HashMap<String, Object> data) {
        String resType = data.get("resType").toString();
        if (resType.equals("live")) {
            String url = (((LinkedTreeMap) data.get("res")).get("url")).toString();
            shareImageUrl = data.get("poster").toString();
            String title = (((LinkedTreeMap) data.get("res")).get("title")).toString();
            liveTime.setText((((LinkedTreeMap) data.get("res")).get("beginTime")).toString());
            liveTitle.setText(title);
            // An empty URL skips the player and shows a "resource not found" alert; the rest of
            // the screen is still filled in.
            if (!TextUtils.isEmpty(url) && url != null) {
                initPlayer(url, title, true);
            } else {
                showAlert("资源不存在");
            }
            liveCount.setText(String.valueOf(new DecimalFormat("0").format(data.get("accessNum"))));
            liveDescription.setText(Html.fromHtml((((LinkedTreeMap) data.get("res")).get("description")).toString()));
            // Description images are fetched synchronously through UILKit's loader and laid out by
            // onFix.
            liveDescription.callback(new XRichText.BaseClickCallback() {
                @Override
                public void onImageClick(List<String> imageUrlList, int position) {
                    super.onImageClick(imageUrlList, position);
                }

                @Override
                public boolean onLinkClick(String url) {
                    return super.onLinkClick(url);
                }

                @Override
                public void onFix(XRichText.ImageHolder holder) {
                    super.onFix(holder);
                    // Images cycle left, centre, right by position: position 4 gives 4 % 3 = 1, so
                    // CENTER. Every image is forced to 550 by 400.
                    if (holder.getPosition() % 3 == 0) {
                        holder.setStyle(XRichText.Style.LEFT);
                    } else if (holder.getPosition() % 3 == 1) {
                        holder.setStyle(XRichText.Style.CENTER);
                    } else {
                        holder.setStyle(XRichText.Style.RIGHT);
                    }
                    holder.setWidth(550);
                    holder.setHeight(400);
                }
            })
                    .imageDownloader(new ImageLoader() {
                        @Override
                        public Bitmap getBitmap(String url) throws IOException {
                            return UILKit.getLoader().loadImageSync(url);
                        }
                    })
                    .text((((LinkedTreeMap) data.get("res")).get("description")).toString());
            // The box is ticked when isCollect formats to a non-zero number: 1.0 becomes "1" and
            // ticks it, 0.0 becomes "0" and leaves it clear.
            collectNum.setChecked(!(Integer.valueOf(new DecimalFormat("0").format(data.get("isCollect"))) == 0));
            collectNum.setText(new DecimalFormat("0").format(data.get("collectNum")));
            praiseNum.setText(new DecimalFormat("0").format(data.get("praiseNum")));
            commentNum.setText(new DecimalFormat("0").format(data.get("commentNum")));
            String currPubId = new DecimalFormat("0").format(data.get("pubId"));
            // From here on, collect and praise target this live item's pubId.
            subPubId = currPubId;
            // Requests page 1 of this item's comments.
            getmPresenter().getCommentList(1, Integer.valueOf(currPubId));
        } else if (resType.equals("video")) {
            String url = (((LinkedTreeMap) data.get("res")).get("rawSource")).toString();
            shareImageUrl = data.get("poster").toString();
            // Video items take their time and title from the top level of the map, not from res as
            // live items do.
            liveTime.setText(data.get("pubTime").toString());
            String title = data.get("title").toString();
            liveTitle.setText(title);
            if (!TextUtils.isEmpty(url) && url != null) {
                // The third argument is false here and true for live items; it goes unchanged into
                // the player's setUp.
                initPlayer(url, title, false);
            } else {
                showAlert("资源不存在");
            }
            liveCount.setText(String.valueOf(new DecimalFormat("0").format(data.get("accessNum"))));
            liveDescription.setText(Html.fromHtml((((LinkedTreeMap) data.get("res")).get("description")).toString()));
            liveDescription.callback(new XRichText.BaseClickCallback() {
                @Override
                public void onImageClick(List<String> imageUrlList, int position) {
                    super.onImageClick(imageUrlList, position);
                }

                @Override
                public boolean onLinkClick(String url) {
                    return super.onLinkClick(url);
                }

                @Override
                public void onFix(XRichText.ImageHolder holder) {
                    super.onFix(holder);
                    if (holder.getPosition() % 3 == 0) {
                        holder.setStyle(XRichText.Style.LEFT);
                    } else if (holder.getPosition() % 3 == 1) {
                        holder.setStyle(XRichText.Style.CENTER);
                    } else {
                        holder.setStyle(XRichText.Style.RIGHT);
                    }
                    holder.setWidth(550);
                    holder.setHeight(400);
                }
            })
                    .imageDownloader(new ImageLoader() {
                        @Override
                        public Bitmap getBitmap(String url) throws IOException {
                            return UILKit.getLoader().loadImageSync(url);
                        }
                    })
                    .text((((LinkedTreeMap) data.get("res")).get("description")).toString());
            collectNum.setChecked(!(Integer.valueOf(new DecimalFormat("0").format(data.get("isCollect"))) == 0));
            collectNum.setText(new DecimalFormat("0").format(data.get("collectNum")));
            praiseNum.setText(new DecimalFormat("0").format(data.get("praiseNum")));
            commentNum.setText(new DecimalFormat("0").format(data.get("commentNum")));
            // Video items also reveal the collection list, which the live branch leaves as it was.
            rvCollectionList.setVisibility(View.VISIBLE);
            String currPubId = new DecimalFormat("0").format(data.get("pubId"));
            subPubId = currPubId;
            getmPresenter().getCommentList(1, Integer.valueOf(currPubId));
        } else if (resType.equals("collection")) {
            String description = (((LinkedTreeMap) data.get("res")).get("description")).toString();
            shareImageUrl = data.get("poster").toString();
            // Shows the description as plain text first; the rich-text call below then supplies it
            // again with image handling.
            liveDescription.setText(description);
            liveCount.setText(new DecimalFormat("0").format(data.get("accessNum")));

            liveDescription.callback(new XRichText.BaseClickCallback() {
                @Override
                public void onImageClick(List<String> imageUrlList, int position) {
                    super.onImageClick(imageUrlList, position);
                }

                @Override
                public boolean onLinkClick(String url) {
                    return super.onLinkClick(url);
                }

                @Override
                public void onFix(XRichText.ImageHolder holder) {
                    super.onFix(holder);
                    if (holder.getPosition() % 3 == 0) {
                        holder.setStyle(XRichText.Style.LEFT);
                    } else if (holder.getPosition() % 3 == 1) {
                        holder.setStyle(XRichText.Style.CENTER);
                    } else {
                        holder.setStyle(XRichText.Style.RIGHT);
                    }
                    holder.setWidth(550);
                    holder.setHeight(400);
                }
            })
                    .imageDownloader(new ImageLoader() {
                        @Override
                        public Bitmap getBitmap(String url) throws IOException {
                            return UILKit.getLoader().loadImageSync(url);//这里使用uil
                        }
                    })
                    .text((((LinkedTreeMap) data.get("res")).get("description")).toString());
            // Requests page 1 of the collection's members with pageSize 200, so at most 200 are
            // fetched; the other filter keys are sent empty. subPubId is not set in this branch;
            // setCollectionData sets it from the first member.
            String collectionId = new DecimalFormat("0").format((((LinkedTreeMap) data.get("res")).get("collectionId")));
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("collectionId", collectionId);
            requestMap.put("activityState", "");
            requestMap.put("outputTIme", "");
            requestMap.put("order", "");
            requestMap.put("pageSize", "200");
            requestMap.put("pageNumber", "1");
            getmPresenter().getCollectionData(requestMap);
        }
    }

    /**
     * 初始化播放器
     */
    public void initPlayer(String url, String title, boolean state) {
        // HLS streams get no saved resume position and no progress bar. SAVE_PROGRESS is static,
        // so other sources turn it back on and show the progress bar again.
        if (url.endsWith("m3u8") || url.contains(".m3u8")) {
            // A URL like a.m3u8?t=1 enters this branch through the contains test even though it
            // does not end in m3u8.
            JZUtils.clearSavedProgress(this, url);
            JzvdStd.SAVE_PROGRESS = false;
            videoplayer.progressBar.setVisibility(View.INVISIBLE);//关闭播放器底部进度条
        } else {
            JzvdStd.SAVE_PROGRESS = true;
            videoplayer.progressBar.setVisibility(View.VISIBLE);
        }
        // Always starts from position 0 with the caller's title and state flag.
        videoplayer.setUp(url, title, state, 0);
        videoplayer.backButton.setVisibility(View.VISIBLE);
        videoplayer.titleTextView.setVisibility(View.VISIBLE);

        // Tapping the player's back button finishes this activity.
        videoplayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 清空评论输入框
     */
    public void cleanEditText() {
        // Clears the comment box so a posted comment is not sent again.
        commentInput.setText("");
    }

    /**
     * 设置新增评论后的数据
     */
    public void setNewCommentData(ResListModel<List<HashMap<String, Object>>> commentDataModel) {
        // Clears the list last given to the adapter, then takes the model's list and builds a
        // fresh adapter, so the comment pane shows only this result.
        if (data != null) {
            data.clear();
        }
        this.data = commentDataModel.getData();
        commentDataModel.getCurrPage();
        commentDataModel.getTotalPage();
        ResDetailCommentListAdapter adapter = new ResDetailCommentListAdapter(R.layout.adapter_item_comment, data);
        rvLiveCommentList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Hides the collection list and resets the player with an empty URL; an empty URL is not HLS,
     * so this also turns SAVE_PROGRESS back on and shows the progress bar.
     */
    public void hideRecyclerView() {
        rvCollectionList.setVisibility(View.GONE);
        initPlayer("", "", false);
    }

    /**
     * Expects at least one member: result.get(0) on an empty list throws
     * IndexOutOfBoundsException. The first member becomes the current item: its pubId goes into
     * subPubId, its collect and praise state into the counters, and its detail is requested.
     */
    public void setCollectionData(List<HashMap<String, Object>> result) {
        rvCollectionList.setVisibility(View.VISIBLE);
        String currPubId = new DecimalFormat("0").format(result.get(0).get("pubId"));
        subPubId = currPubId;
        collectNum.setChecked(!(Integer.valueOf(new DecimalFormat("0").format(result.get(0).get("isCollect"))) == 0));
        collectNum.setText(new DecimalFormat("0").format(result.get(0).get("collectNum")));
        praiseNum.setText(new DecimalFormat("0").format(result.get(0).get("praiseNum")));
        getmPresenter().getClassDetail(Integer.parseInt(subPubId));

        CollectionListAdapter adapter = new CollectionListAdapter(R.layout.adapter_item_class_online, result);
        rvCollectionList.setAdapter(adapter);
        // Tapping a member only requests that member's detail; subPubId is not changed here, so
        // collect, praise and comments keep their previous target until a new detail is applied.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                isFirstOpen = true;
                String currPubId = new DecimalFormat("0").format(result.get(position).get("pubId"));
                getmPresenter().getClassDetail(Integer.parseInt(currPubId));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the collect count passed in, formatted without decimals.
     */
    public void collectSuccess(int count) {
        collectNum.setText(new DecimalFormat("0").format(count));
    }

    /**
     * Shows the praise count passed in, formatted without decimals.
     */
    public void pariseSuccess(int count) {
        praiseNum.setText(new DecimalFormat("0").format(count));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                String title = liveTitle.getText().toString();
                String desc = "";

                // The link always carries the intent's pubId, not subPubId: with pubId 42 it ends
                // in /course-detail.html?pubId=42. The share text is sent empty.
                String h5PageUrl = AppConstant.DETAIL_HOST + "/course-detail.html?pubId=" + pubId;
                showShare(title, desc, shareImageUrl, h5PageUrl);
                break;
            case R.id.tv_show_more:
                // isShowDes starts true, so the first tap collapses the description to three
                // ellipsized lines with a down arrow, and the next tap restores full height with
                // an up arrow.
                if (isShowDes) {
                    liveDescription.setEllipsize(TextUtils.TruncateAt.END);
                    liveDescription.setLines(3);
                    Drawable drawable = getResources().getDrawable(R.mipmap.arrow_black_down);
                    tvShowMore.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    liveDescription.setEllipsize(null);
                    liveDescription.setSingleLine(false);  /*如果想恢复多行*/
                    Drawable drawable = getResources().getDrawable(R.mipmap.arrow_black_up);
                    tvShowMore.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                isShowDes = !isShowDes;
                break;
            default:
                break;
        }
    }

    /**
     * Opens the share dialog. Each selection builds the same webpage-type share parameters and
     * passes them to the platform matching platformId, or copies the link for "copylianjie"; an
     * unrecognised id does nothing.
     */
    private void showShare(String shareTitle, String shareDesc, String shareImageUrl, String shareLinkUrl) {
        ShareDialog mShareDialog = new ShareDialog(context, R.style.FullScreenDialogStyle);
        mShareDialog.setOnClickSelectListener(new ShareDialog.onClickSelectListener() {
            @Override
            public void onSelectClick(String platformId) {
                cn.sharesdk.framework.Platform.ShareParams shareParams = new cn.sharesdk.framework.Platform.ShareParams();
                shareParams.setTitle(shareTitle);
                shareParams.setTitleUrl(shareLinkUrl);
                shareParams.setText(shareDesc);
                // Appends an image-processing query so the poster is fetched resized to width 300;
                // the suffix is added even when shareImageUrl is empty.
                shareParams.setImageUrl(shareImageUrl + "?x-oss-process=image/resize,w_300");
                shareParams.setSite(getString(R.string.app_name));
                shareParams.setUrl(shareLinkUrl);
                shareParams.setSiteUrl(shareLinkUrl);
                shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
                if (platformId.equals("weixinhaoyou")) {
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);//微信好友
                    wechat.setPlatformActionListener(new PlatformActionListener() {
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
                    wechat.share(shareParams);
                } else if (platformId.equals("pengyouquan")) {
                    Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);//微信朋友圈
                    wechat.setPlatformActionListener(new PlatformActionListener() {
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
                    wechat.share(shareParams);
                } else if (platformId.equals("weixinshoucang")) {
                    Platform wechat = ShareSDK.getPlatform(WechatFavorite.NAME);//微信收藏
                    wechat.setPlatformActionListener(new PlatformActionListener() {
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
                    wechat.share(shareParams);
                } else if (platformId.equals("weibo")) {
                    Platform wechat = ShareSDK.getPlatform(SinaWeibo.NAME);//微博
                    wechat.setPlatformActionListener(new PlatformActionListener() {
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
                    wechat.share(shareParams);
                } else if (platformId.equals("qqhaoyou")) {
                    Platform wechat = ShareSDK.getPlatform(QQ.NAME);//Qq好友
                    wechat.setPlatformActionListener(new PlatformActionListener() {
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
                    wechat.share(shareParams);
                } else if (platformId.equals("qqkongjian")) {
                    Platform wechat = ShareSDK.getPlatform(QZone.NAME);//QQ空间
                    wechat.setPlatformActionListener(new PlatformActionListener() {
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
                    wechat.share(shareParams);
                } else if (platformId.equals("copylianjie")) {
                    // Copies the share link to the system clipboard as plain text and confirms
                    // with a toast.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", shareLinkUrl);
                    cm.setPrimaryClip(clipData);
                    ToastUtil.showShort(context, "复制成功");
                }
            }
        });
        mShareDialog.show();
    }


    /**
     * Shows the given message in a short toast.
     */
    public void showMsgError(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
