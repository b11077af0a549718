/*
 * Shows one live item by its publish id: a video player, a description tab and a comment tab, with
 * collect, praise, comment and share actions. initData reads the id, binds the views in initView
 * and asks the presenter for the detail and the first comment page. The presenter answers through
 * the public methods initLiveData, setNewCommentData, collectSuccess, pariseSuccess and
 * cleanEditText. The fields pubId, url, title and shareImageUrl are shared between these
 * callbacks, the player setup and the share dialog, so share and player calls only use real data
 * after initLiveData has run.
 */
package com.elritia.cloud.beijing.ui.activity.live;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.hanya.hlj.jzvd.Jzvd;
import com.hanya.hlj.jzvd.JzvdStd;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.live.ResDetailCommentListAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.live.LiveDetailPresent;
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

public class LiveDetailActivity extends BaseActivity<LiveDetailPresent> implements View.OnClickListener {

    /**
     * Publish id taken from the launch intent. Every presenter call and the share link are keyed
     * on it; it is 0 when the extra is absent.
     */
    private int pubId;
    private CustomJzvd videoplayer;
    private String url;
    private String title;
    private RelativeLayout liveDes;
    private RelativeLayout liveCommentList;
    private EditText commentInput;
    private TextView tvShare;
    private ImageView success_back;
    private TextView liveTitle;
    private TextView liveCount;
    private TextView liveTime;
    private XRichText liveDescription;
    private CheckBox collectNum;
    private TextView commentNum;
    private CheckBox praiseNum;
    private RadioGroup rgLiveTab;
    private RecyclerView rvLiveCommentList;
    private TextView show_title;
    private LinearLayout comment_ll;
    private int pageNumber;
    private int totalPage;
    private ResDetailCommentListAdapter resDetailCommentListAdapter;
    /**
     * Starts empty so a share opened before initLiveData still builds an image URL without a null.
     */
    private String shareImageUrl = "";


    @Override
    public void initData(Bundle savedInstanceState) {
        //播放时屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initView must run before the detail request because initLiveData writes to the view
        // fields that initView assigns.
        pubId = getIntent().getIntExtra("pubId", 0);
        initView();
        getmPresenter().getLiveDetail(pubId);
    }

    /**
     * Reads the response map: the "res" entry is a Gson LinkedTreeMap, and the top-level keys
     * poster, accessNum, isCollect, collectNum, praiseNum and commentNum sit beside it.
     */
    public void initLiveData(HashMap<String, Object> data) {
        //state 决定播放地址: 0 用 beforeUrl, 1 用 url (直播), 2 用 afterUrl
        boolean entityType = false;
        // Only states 0, 1 and 2 assign url; any other state leaves url at its earlier value,
        // which is null on the first call.
        if (((LinkedTreeMap) data.get("res")).get("state").toString().equals("0")) {
            url = ((LinkedTreeMap) data.get("res")).get("beforeUrl").toString();
            entityType = false;
        } else if (((LinkedTreeMap) data.get("res")).get("state").toString().equals("1")) {
            url = ((LinkedTreeMap) data.get("res")).get("url").toString();
            // Only the state-1 source is passed to the player as live.
            entityType = true;
        } else if (((LinkedTreeMap) data.get("res")).get("state").toString().equals("2")) {
            url = ((LinkedTreeMap) data.get("res")).get("afterUrl").toString();
            entityType = false;
        }

        title = ((LinkedTreeMap) data.get("res")).get("title").toString();
        shareImageUrl = data.get("poster").toString();

        liveTitle.setText(title);
        initPlayer(url, title, entityType);
        liveTime.setText(((LinkedTreeMap) data.get("res")).get("beginTime").toString());
        // Gson parses untyped JSON numbers as Double, so the "0" pattern is used to drop the
        // fraction, for example 1234.0 becomes "1234".
        DecimalFormat format0 = new DecimalFormat("0");
        liveCount.setText(String.valueOf(format0.format(data.get("accessNum"))));
        liveDescription.setText(Html.fromHtml(((LinkedTreeMap) data.get("res")).get("description").toString()));
        // The callback and image loader are set in the same chain before text(...) receives the
        // raw HTML description.
        liveDescription.callback(new XRichText.BaseClickCallback() {
                @Override
                public void onImageClick(List<String> urlList, int position) {
                    super.onImageClick(urlList, position);
                }

                @Override
                public boolean onLinkClick(String url) {
                    return super.onLinkClick(url);
                }

                @Override
                public void onFix(XRichText.ImageHolder holder) {
                    super.onFix(holder);
                    // Image positions cycle through three alignments: positions 0, 1, 2 and 3 get
                    // LEFT, CENTER, RIGHT and LEFT again.
                    if (holder.getPosition() % 3 == 0) {
                        holder.setStyle(XRichText.Style.LEFT);
                    } else if (holder.getPosition() % 3 == 1) {
                        holder.setStyle(XRichText.Style.CENTER);
                    } else {
                        holder.setStyle(XRichText.Style.RIGHT);
                    }
                    // Every image is forced to 550 by 400, whatever its own size.
                    holder.setWidth(550);
                    holder.setHeight(400);
                }
            }).imageDownloader(new ImageLoader() {
                @Override
                public Bitmap getBitmap(String url) throws IOException {
                    // loadImageSync blocks until the bitmap is loaded and returns it directly.
                    return UILKit.getLoader().loadImageSync(url);
                }
            }).text(((LinkedTreeMap) data.get("res")).get("description").toString());
        // Checked whenever isCollect is non-zero, for example 1.0 formats to "1" and becomes
        // checked.
        collectNum.setChecked(Integer.valueOf(format0.format(data.get("isCollect"))) != 0);
        collectNum.setText(format0.format(data.get("collectNum")));
        praiseNum.setText(format0.format(data.get("praiseNum")));
        commentNum.setText(format0.format(data.get("commentNum")));

    }


    /*
     * 初始化视频播放器
     * */
    private void initPlayer(String url, String title, boolean isLive) {
        //m3u8 流不保存播放进度
        if (url.endsWith("m3u8") || url.contains(".m3u8")) {
            //清除已保存的播放进度
            JZUtils.clearSavedProgress(this, url);
            //不保持进度
            JzvdStd.SAVE_PROGRESS = false;
            //进度条不显示
            videoplayer.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Non-m3u8 sources switch the static flag back on, because an earlier m3u8 source may
            // have turned it off.
            JzvdStd.SAVE_PROGRESS = true;
        }

        // This runs for every url. SAVE_PROGRESS is a static JzvdStd field that the m3u8 branch
        // sets to false and the else branch sets back to true for other urls.
        videoplayer.setUp(url, title, isLive, 0);
        // Both the back button and the title are shown, and back closes the whole activity rather
        // than only the player.
        videoplayer.backButton.setVisibility(View.VISIBLE);
        videoplayer.titleTextView.setVisibility(View.VISIBLE);
        videoplayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_detail;
    }

    /**
     * Binds every view field, sizes the player, wires all listeners and requests comment page 1.
     * It must finish before any presenter callback touches these fields.
     */
    private void initView() {
        videoplayer = findViewById(R.id.videoplayer);
        // Hides the player's battery indicator.
        videoplayer.batteryLevel.setVisibility(View.GONE);

        rgLiveTab = findViewById(R.id.rgLiveTab);
        liveDes = findViewById(R.id.liveDes);
        liveCommentList = findViewById(R.id.liveCommentList);
        commentInput = findViewById(R.id.commentInput);
        rvLiveCommentList = findViewById(R.id.rvLiveCommentList);
        liveTitle = findViewById(R.id.liveTitle);
        liveTime = findViewById(R.id.liveTime);
        liveCount = findViewById(R.id.liveCount);
        liveDescription = findViewById(R.id.liveDescription);
        collectNum = findViewById(R.id.collectNum);
        commentNum = findViewById(R.id.commentNum);
        praiseNum = findViewById(R.id.praiseNum);
        comment_ll = findViewById(R.id.comment_ll);

        // Makes the keyboard show a send key, which the editor listener below matches against
        // IME_ACTION_SEND.
        commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);

        tvShare = findViewById(R.id.tv_share);
        success_back = findViewById(R.id.success_back);
        show_title = findViewById(R.id.show_title);

        success_back.setOnClickListener(this);
        tvShare.setOnClickListener(this);


        //播放器宽度为屏幕宽度，高度按 16:9
        int width = ScreenUtils.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = videoplayer.getLayoutParams();
        layoutParams.width = width;
        // Division happens before multiplication, so the height is rounded down to a multiple of
        // 9: width 1080 gives 1080 / 16 = 67, then 67 * 9 = 603 instead of 607.5.
        layoutParams.height = (width / 16) * 9;
        videoplayer.setLayoutParams(layoutParams);
        // url and title are still unset here; the real source is given later by initPlayer from
        // initLiveData.
        videoplayer.setUp(url, title, 0);

        rvLiveCommentList.setLayoutManager(new LinearLayoutManager(this));
        rvLiveCommentList.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.line)));

        collectNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already toggled the checkbox, so a logged-out user gets it unchecked
                // again before being sent to a login screen.
                if (getUserInfo() == null) {
                    collectNum.setChecked(false);
                    // The "loginfs" preference picks the login screen: "1" opens the password
                    // login, any other value opens the one-key login.
                    if (AppSetting.Initial(LiveDetailActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(LiveDetailActivity.this);
                    } else {
                        LoginOneKeyActivity.launch(LiveDetailActivity.this.context);
                    }
                } else {
                    // The checkbox is left in its toggled state while the request runs;
                    // collectSuccess later reads that state to pick its message.
                    getmPresenter().collect(pubId);
                }
            }
        });

        praiseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getmPresenter().praise(pubId);
            }
        });

        rgLiveTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The keyboard is hidden on every tab switch so it does not stay open over the
                // description.
                Tools.hideSoftKeyboard(LiveDetailActivity.this);
                switch (checkedId) {
                    // The comment tab shows both the input row and the list, and the description
                    // tab hides both.
                    case R.id.rbComment:
                        comment_ll.setVisibility(View.VISIBLE);
                        liveCommentList.setVisibility(View.VISIBLE);
                        liveDes.setVisibility(View.GONE);
                        break;
                    case R.id.rbLiveDes:
                        comment_ll.setVisibility(View.GONE);
                        liveDes.setVisibility(View.VISIBLE);
                        liveCommentList.setVisibility(View.GONE);
                        break;
                }
            }
        });

        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The login check comes before the action check, so any editor action from a
                // logged-out user shows the prompt and opens a login screen.
                if (getUserInfo()==null) {
                    //提示用户需要登录
                    showAlert("请登录后评论");
                    if (AppSetting.Initial(LiveDetailActivity.this).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch(LiveDetailActivity.this);
                    } else {
                        LoginOneKeyActivity.launch(LiveDetailActivity.this);
                    }
                } else {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String commentInputText = commentInput.getText().toString().trim();
                        // Text is trimmed first, so input made only of spaces counts as empty and
                        // shows the empty-comment alert.
                        if (Tools.notEmpty(commentInputText)) {
                            try {
                                URLEncoder.encode(commentInputText, "UTF-8");
                                getmPresenter().addComment(pubId, commentInputText);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showAlert("评论不能为空哦~");
                        }
                    }
                }
                // Returning false in every branch lets the editor also run its default handling of
                // the action.
                return false;
            }
        });

        // Comment paging starts at page 1 and is requested right after the listeners are set up.
        getmPresenter().getCommentList(1, pubId);

    }

    @Override
    public LiveDetailPresent newP() {
        return new LiveDetailPresent(this);
    }

    /**
     * Entry point for other screens; the "pubId" extra it puts is the one initData reads.
     */
    public static void launch(Activity activity, int pubId) {
        Router.newIntent(activity)
                .to(LiveDetailActivity.class)
                .putInt("pubId", pubId)
                .launch();
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself (Jzvd.backPress returns true), the press is used up
        // and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback as soon as the activity leaves the
        // foreground.
        Jzvd.releaseAllVideos();
    }

    //清空评论输入框
    public void cleanEditText() {
        commentInput.setText("");
    }

    //设置评论的数据
    public void setNewCommentData(ResListModel<List<HashMap<String, Object>>> data) {
        // Each call builds a new adapter from this page's rows and replaces the old one, so
        // earlier rows are not kept.
        List<HashMap<String, Object>> datas = data.getData();
        // Current and total page numbers are stored from the same response as the rows.
        pageNumber = data.getCurrPage();
        totalPage = data.getTotalPage();
        resDetailCommentListAdapter = new ResDetailCommentListAdapter(R.layout.adapter_item_comment, datas);
        rvLiveCommentList.setAdapter(resDetailCommentListAdapter);

        resDetailCommentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * 收藏成功后修改当前数据
     */
    public void collectSuccess(int count) {
        // The message is chosen from the checkbox's current state, which the user's click has
        // already set before the request.
        if (collectNum.isChecked()) {
            showAlert("收藏成功");
        } else {
            showAlert("取消收藏");
        }
        // The server count is written as a whole number, for example 15 is shown as "15".
        DecimalFormat format2 = new DecimalFormat("0");
        collectNum.setText(format2.format(count));
    }


    /**
     * 点赞成功
     */
    public void pariseSuccess(int count) {
        DecimalFormat format2 = new DecimalFormat("0");
        // Only the count text changes; praiseNum's checked state is left as the click set it.
        praiseNum.setText(format2.format(count));
    }

    public void showToastMsg(String msg) {
        // Shows a short toast using the activity context from the base class.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.success_back:
                finish();
                break;
            case R.id.tv_share:
                // The share title is read back from the title view, so it matches what
                // initLiveData displayed.
                String shareTitle = liveTitle.getText().toString();
                // For pubId 42 the link is DETAIL_HOST + "/live-detail.html?pubId=42".
                String shareLinkUrl = AppConstant.DETAIL_HOST + "/live-detail.html?pubId=" + pubId;
                // The description is always empty here.
                String shareDesc = "";
                showShare(shareTitle, shareDesc, shareImageUrl, shareLinkUrl);
                break;
        }
    }

    /**
     * @param shareTitle     标题
     * @param shareDesc      描述
     * @param shareImageUrl  图片
     * @param shareLinkUrl   链接
     */
    private void showShare(final String shareTitle, final String shareDesc, final String shareImageUrl, final String shareLinkUrl) {
        // Builds the dialog, hands it the share listener and shows it; the share only starts when
        // the user picks an option in the dialog.
        ShareDialog dialog = new ShareDialog(context, R.style.FullScreenDialogStyle);
        dialog.setOnClickSelectListener(new ShareDialog.onClickSelectListener() {
            @Override
            public void onSelectClick(String type) {
                // All platforms get the same web-page parameters; only the chosen platform
                // differs.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(shareTitle);
                sp.setTitleUrl(shareLinkUrl);
                sp.setText(shareDesc);
                // A resize query asking for a 300-pixel-wide image is appended to the poster URL.
                // With an empty shareImageUrl only the query is left.
                sp.setImageUrl(shareImageUrl + "?x-oss-process=image/resize,w_300");
                sp.setSite(getString(R.string.app_name));
                sp.setUrl(shareLinkUrl);
                sp.setSiteUrl(shareLinkUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);

                // Each type string maps to one ShareSDK platform. The "copylianjie" branch copies
                // the link instead, and an unknown type does nothing.
                if (type.equals("weixinhaoyou")) {
                    Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                    wx.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action,
                                               HashMap<String, Object> res) {
                        }

                        @Override
                        public void onError(Platform plat, int action, Throwable t) {

                        }

                        @Override
                        public void onCancel(Platform plat, int action) {
                        }
                    });

                    // 执行图文分享
                    wx.share(sp);
                } else if (type.equals("pengyouquan")) {
                    Platform wmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    wmoments.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action,
                                               HashMap<String, Object> res) {
                        }

                        @Override
                        public void onError(Platform plat, int action, Throwable t) {

                        }

                        @Override
                        public void onCancel(Platform plat, int action) {
                        }
                    });
                    wmoments.share(sp);
                } else if (type.equals("weixinshoucang")) {
                    Platform wechatFavorite = ShareSDK.getPlatform(WechatFavorite.NAME);
                    wechatFavorite.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action,
                                               HashMap<String, Object> res) {
                        }

                        @Override
                        public void onError(Platform plat, int action, Throwable t) {

                        }

                        @Override
                        public void onCancel(Platform plat, int action) {
                        }
                    });
                    wechatFavorite.share(sp);
                } else if (type.equals("weibo")) {
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action,
                                               HashMap<String, Object> res) {
                        }

                        @Override
                        public void onError(Platform plat, int action, Throwable t) {

                        }

                        @Override
                        public void onCancel(Platform plat, int action) {
                        }
                    });
                    sina.share(sp);
                } else if (type.equals("qqhaoyou")) {
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action,
                                               HashMap<String, Object> res) {
                        }

                        @Override
                        public void onError(Platform plat, int action, Throwable t) {

                        }

                        @Override
                        public void onCancel(Platform plat, int action) {
                        }
                    });
                    qq.share(sp);
                } else if (type.equals("qqkongjian")) {
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action,
                                               HashMap<String, Object> res) {
                        }

                        @Override
                        public void onError(Platform plat, int action, Throwable t) {

                        }

                        @Override
                        public void onCancel(Platform plat, int action) {
                        }
                    });
                    qzone.share(sp);
                } else if (type.equals("copylianjie")) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Puts the share link on the clipboard as plain text and then confirms with a
                    // short toast.
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", shareLinkUrl));
                    ToastUtil.showShort(context, "复制成功");
                }
            }
        });
        dialog.show();
    }
}
