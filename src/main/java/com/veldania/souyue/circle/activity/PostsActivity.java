/*
 * Shows one circle post with its follow-up floors and handles the actions a reader or circle
 * manager takes on it. onCreate builds the header, footer and list, then starts four requests: the
 * short share URL, the post pages, the per-user extra info and the reward totals. Their results
 * return through the matching *Success callbacks and onHttpError, which write shared fields such
 * as mainPosts, role, isAdmin and the paging cursor. Edits, replies, photos and logins return
 * through onActivityResult. finishWithResult reports changes back to the caller by result and
 * broadcast.
 */
package com.veldania.souyue.circle.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.MySubscribeListActivity;
import com.veldania.souyue.activity.PickerMethod;
import com.veldania.souyue.activity.TouchGalleryActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.circle.adapter.ListViewPostsAdapter;
import com.veldania.souyue.circle.model.CircleMemberItem;
import com.veldania.souyue.circle.model.CircleResponseResult;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.circle.model.PostExtraInfo;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.model.Reply;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.circle.util.Constant;
import com.veldania.souyue.circle.util.OnChangeListener;
import com.veldania.souyue.circle.util.TextViewUtil;
import com.veldania.souyue.circle.view.CircleFollowDialog;
import com.veldania.souyue.circle.view.CircleShareMenuDialog;
import com.veldania.souyue.content.IShareContentProvider;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.im.emoji.EmojiPattern;
import com.veldania.souyue.module.ADInfo;
import com.veldania.souyue.module.Comment;
import com.veldania.souyue.module.TouchGallerySerializable;
import com.veldania.souyue.module.Voice;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.service.download.DownloadAlert;
import com.veldania.souyue.service.download.DownloadService;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByTencentQQ;
import com.veldania.souyue.share.ShareByTencentQQZone;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.CollectionUtils;
import com.veldania.souyue.utils.DeviceUtil;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYMediaplayer;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utility;
import com.veldania.souyue.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides being the screen, the activity serves as a callback target. PickerMethod.loadData
 * receives share-menu picks, and IShareContentProvider.getShareContent builds what gets shared.
 * The two JavascriptInterface listeners receive setImages and openAd2 from the web views in the
 * header.
 */
public class PostsActivity extends RightSwipeActivity implements View.OnClickListener, IHttpListener, PickerMethod,
        IShareContentProvider, JavascriptInterface.ImagesListener, JavascriptInterface.OpenAdListener {

    public static final String TAG = "PostsActivity";

    private LinearLayout layout;
    private ListView listViewMenu;
    private TextView tv_circle_name;
    private LinearLayout layout_reply_more;
    private RelativeLayout rl_circle_to_list;
    private TextView edit;
    private PopupWindow popupWindow;
    private TextView delete;
    private TextView reply;
    private TextView activity_bar_title;
    private TextView title;
    private TextView name;
    private TextView tvFriend;
    private TextView time;
    private TextView floor;
    private TextView content;
    private ImageButton collect_imagebutton;
    private RelativeLayout ding_layout;
    private RelativeLayout follow_post_layout;
    private CircleFollowDialog circleFollowDialog;
    private TextView ding_count;
    private TextView follow_post_count;
    private ImageButton ding_imagebutton;
    private ImageButton share_imagebutton;
    private LinearLayout layout_image;
    private LinearLayout layout_voice;
    private ListView listView;
    private View footerView;
    private LinearLayout circle_bottom_bar;
    private View prize;
    private TextView tv_prize;
    // 回复
    private LinearLayout layout_reply;
    private LinearLayout layout_reply_1;
    private LinearLayout layout_reply_2;
    private TextView reply_content_1;
    private TextView reply_content_2;
    private TextView reply_time_1;
    private TextView reply_time_2;
    private ImageView reply_delete_1;
    private ImageView reply_delete_2;
    private LinearLayout layout_reply_voice_1;
    private LinearLayout layout_reply_voice_2;
    private ImageButton list_audio_play_1;
    private ImageButton list_audio_play_2;
    private TextView audio_length_1;
    private TextView audio_length_2;

    private CustomWebView contentWebView;// 新闻页的正文
    private CustomWebView adWebView;// 广告

    private ImageButton btn_option;
    private RelativeLayout rl_rewards;

    private ViewGroup toTopView;// 置顶item
    private ViewGroup tuiSongView;
    private ViewGroup addIMgView;

    private View headerView;

    private Http http;
    /**
     * Holds the reply picked in deleteReply while its delete request is in flight.
     * deleteCommentSuccess reads its id to find and remove the matching entry from the main post's
     * reply list, then sets it back to null.
     */
    private Reply removingReply;
    private List<Posts> postsList;
    private ListViewPostsAdapter adapter;
    private Posts mainPosts;// 主贴

    /**
     * Works together with isAdminSuccess. The option button and the edit/delete visibility need
     * both mainPosts and role, and the two come from separate responses. Whichever of
     * getPostsListSuccess and getPostsExtraInfoSuccess finishes second sees the other flag set and
     * applies them. onResume clears both flags before reloading.
     */
    private boolean isPostsListSuccess;// 是否获取帖子列表是否成功
    private boolean isAdminSuccess;// 是否获取圈子提取信息是否成功
    private boolean isAdmin;
    private boolean isPrime;
    private boolean isToTop;
    private boolean isSubscribeSuccess;// 是否订阅成功
    /**
     * Set before leaving for the reward page, or for login from the follow button. On the next
     * onResume it triggers a full reset and reload of the list, extra info and rewards. onResume
     * clears it on every resume, whether or not a reload happened.
     */
    private boolean isRefreshData; // 返回页面时是否需要刷新列表和打赏信息
    private boolean isLoadAll;
    private boolean isCollect = false;
    /**
     * These are only ever set to true, never cleared. They record that something changed, not the
     * current state. Any of them, or has_praised, makes finishWithResult broadcast a resultType 2
     * update for a post that was not newly published.
     */
    private boolean top, follow, prime;// 置顶、跟帖、加精是否有变动
    private boolean has_praised;
    private int visibleLast;
    /**
     * Gate for scroll-triggered paging. The scroll listener clears it before requesting, so a
     * second idle event at the bottom cannot fire a duplicate request. It is set again when a page
     * is handled and when a later page fails in onHttpError.
     */
    private boolean needLoad;
    private ProgressBarHelper progress;

    private Uri imageFileUri;
    private Bitmap imageBitmap;
    private Dialog showDialog;
    private Dialog showDialogTuiSong;
    private Dialog showDialogAddImg;

    private TopAdapter topAdapter;

    private CircleShareMenuDialog mCircleShareMenuDialog;
    private long mblog_userId;// 主贴作者id

    private String titleStr;
    private String utype;
    private String srpId;// 圈子srpId
    private String image;// 默认头像,针对游客踢楼
    private String nickname;// 默认昵称,针对游客踢楼
    private String keyword = "";
    private String brief;// 简介
    private String broadcast_tag_id;
    private String broadcast_tag_name;

    private boolean isNew;
    private boolean is_from_list;// 是否来自帖子列表
    /**
     * setBroadEvent sends its broadcast only while this is true. It starts as isNew. Successful
     * pin, digest, praise and follow-up callbacks raise it.
     */
    private boolean hasChangeed;// 帖子列表是否会有数据的改变
    private long posts_id;
    private long interest_id;
    /**
     * Paging cursor: the blog_id of the last item in the latest non-empty page, sent with the next
     * getPostsList request. It is 0 on the first load and after the reset in onResume.
     */
    private long last_sort_num;
    private int point;// 积分
    /**
     * Only incremented when a page returns items, so an empty response repeats the same page
     * number. onHttpError uses pno > 1 to tell a failed later page from a failed first load.
     */
    private int pno = 1;// 第一页是主贴，为1
    private int role;
    private int type;// 圈子类型
    private String[] optionTitles;// 圈子详情选项菜单标题
    private TypedArray optionIcons;// 圈子详情选项菜单图标

    // 分享用的短地址
    private String blogShareUrl;
    private SsoHandler mSsoHandler;

    private String interest_name = "";
    private boolean isLogin;

    private SYMediaplayer audio;
    public static final int MAIN_POST_TEXT_TYPE_NORMAL = 0;

    private TextView reward_count, reward_zsb_count;
    private String rewardCount;
    private String rewardZSBcount;

    private LinearLayout ll_no_data;
    private String imageUrl = "";
    private List<String> post_image;
    /**
     * Static, so the value from the latest extra-info response is shared across instances of this
     * activity. A value of 1 blocks opening the follow-up dialog here, and the value is passed on
     * to the comment page.
     */
    public static int is_bantalk;
    /**
     * Filled from the content web view through setImages. shouldOverrideUrlLoading falls back to
     * the main post's images when this is empty or holds a single empty entry.
     */
    public List<String> imageUrls;
    /**
     * Passed unchanged as the type argument to both the collect and the cancel-collect requests.
     */
    private int dataType = 2;
    /**
     * Set to 3 by finishWithDelete and to 2 when an edit returns. Only the delete path copies it
     * into an intent.
     */
    private int result_type;

    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_posts);
        setCanRightSwipe(true);
        initData();
        initToTopLayout();
        initTuiSongLayout();
        initAddImgLayout();
        initView();
        intiRewardsView();
        initMblogRelayView();
        bindListener();
        getShortUrl(); // 获取短地址
        getPostsList();
        getPostExtraInfo(); // 获取用户个性化信息
        getRewardsInfo(); // 获取用户的达人打赏信息
    }

    /**
     * Each choice first dismisses the add-image sheet, then opens the album picker or the camera.
     * showDialogAddImg must already hold the sheet created by showAddImgMenu, or these handlers
     * would dereference null.
     */
    private void addImgLayoutListner(TextView textView_xiangce, TextView textView_photo, TextView textView_cancel) {
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogAddImg.dismiss();
            }
        });
        textView_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogAddImg.dismiss();
                jumpImgGroup();
            }
        });
        textView_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogAddImg.dismiss();
                jumpTakePhoto();
            }
        });
    }

    private void initData() {
        utype = SYUserManager.getInstance().getUserType();
        titleStr = getIntent().getStringExtra("title");
        srpId = getIntent().getStringExtra("srp_id"); // SRPID
        broadcast_tag_id = getIntent().getStringExtra("broadcast_tag_id");
        broadcast_tag_name = getIntent().getStringExtra("broadcast_tag_name");

        isNew = getIntent().getBooleanExtra("isNew", false);
        is_from_list = getIntent().getBooleanExtra("is_from_list", false);
        // A freshly published post starts with hasChangeed already true. Once mainPosts has
        // loaded, finishWithResult therefore always broadcasts it as a resultType 1 item.
        hasChangeed = isNew;
        // Missing extras fall back to -1. A point of -1 keeps the prize banner hidden, and a
        // missing post or circle id leaves -1 in the ids used by every request.
        point = getIntent().getIntExtra("point", -1);
        posts_id = getIntent().getLongExtra("blog_id", -1L);
        interest_id = getIntent().getLongExtra("interest_id", -1L);
        http = new Http(this);
        audio = SYMediaplayer.getInstance(this);
        imageLoader = ImageLoader.getInstance();
        optionTitles = getResources().getStringArray(R.array.post_detail_option_title);
        optionIcons = getResources().obtainTypedArray(R.array.post_detail_option_icon);
        // The emoji pattern data is loaded on a separate thread, so onCreate does not wait for it
        // before building the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EmojiPattern.getInstace().getFileText(PostsActivity.this);
            }
        }).start();
    }

    /**
     * Builds the pin-duration sheet once and reuses it on each showZhiDingMenu. Every option
     * closes the sheet and sends getToTop for the same post and token. The options differ only in
     * the last argument, passed through as written. The outcome arrives in getToTopSuccess or in
     * onHttpError under the name "getToTop".
     */
    private void initToTopLayout() {
        toTopView = (ViewGroup) getLayoutInflater().inflate(R.layout.circle_totop_menu, null, false);
        AQuery aq = new AQuery(toTopView);
        aq.id(R.id.textView_cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
            }
        });
        aq.id(R.id.textView_totop_forver).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
                http.getToTop(posts_id, SYUserManager.getInstance().getToken(), 3);
            }
        });
        aq.id(R.id.textView_totop_forver1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
                http.getToTop(posts_id, SYUserManager.getInstance().getToken(), 1000);
            }
        });
        aq.id(R.id.textView_totop_oneday).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
                http.getToTop(posts_id, SYUserManager.getInstance().getToken(), 1);
            }
        });
        aq.id(R.id.textView_totop_oneweek).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog.dismiss();
                http.getToTop(posts_id, SYUserManager.getInstance().getToken(), 2);
            }
        });
    }

    /**
     * Same pattern for the push sheet. The two choices send tuiSong with 1 or 2 as the last
     * argument. tuiSongSuccess then toasts the label Constant gives for the returned result.
     */
    private void initTuiSongLayout() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tuiSongView = (ViewGroup) inflater.inflate(R.layout.circle_tuisong_menu, null, false);
        TextView textView_zhudong = (TextView) tuiSongView.findViewById(R.id.textView_zhongdong);
        TextView textView_jingmo = (TextView) tuiSongView.findViewById(R.id.textView_jingmo);
        TextView textView_cancel = (TextView) tuiSongView.findViewById(R.id.textView_cancel_tuisong);
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogTuiSong.dismiss();
            }
        });
        textView_jingmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogTuiSong.dismiss();
                http.tuiSong(interest_id, posts_id, SYUserManager.getInstance().getToken(), 1);
            }
        });
        textView_zhudong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogTuiSong.dismiss();
                http.tuiSong(interest_id, posts_id, SYUserManager.getInstance().getToken(), 2);
            }
        });
    }

    private void initAddImgLayout() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addIMgView = (ViewGroup) inflater.inflate(R.layout.circle_follow_add_img_menu, null, false);
        TextView textView_xiangce = (TextView) addIMgView.findViewById(R.id.textView_xiangce);
        TextView textView_photo = (TextView) addIMgView.findViewById(R.id.textView_photo);
        TextView textView_cancel = (TextView) addIMgView.findViewById(R.id.textView_cancel);
        addImgLayoutListner(textView_xiangce, textView_photo, textView_cancel);
    }

    private void initView() {
        // The net-error refresh button re-requests only the extra info and the post list. Reward
        // totals and the short URL are not fetched again from here.
        progress = new ProgressBarHelper(this, null);
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                getPostExtraInfo();
                getPostsList();
            }
        });

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

        activity_bar_title = (TextView) findViewById(R.id.activity_bar_title);

        if (!StringUtils.isEmpty(titleStr)) {
            activity_bar_title.setText(titleStr + "吧");
        }

        btn_option = (ImageButton) findViewById(R.id.btn_option);
        btn_option.setVisibility(View.INVISIBLE);

        headerView = getLayoutInflater().inflate(R.layout.circle_posts_header, null);
        title = (TextView) headerView.findViewById(R.id.title);

        rl_circle_to_list = (RelativeLayout) headerView.findViewById(R.id.rl_circle_to_list);
        tv_circle_name = (TextView) headerView.findViewById(R.id.tv_circle_name);
        name = (TextView) headerView.findViewById(R.id.name);
        time = (TextView) headerView.findViewById(R.id.time);
        floor = (TextView) headerView.findViewById(R.id.floor);
        content = (TextView) headerView.findViewById(R.id.content);

        layout_image = (LinearLayout) headerView.findViewById(R.id.layout_image);
        layout_voice = (LinearLayout) headerView.findViewById(R.id.layout_voice);
        edit = (TextView) headerView.findViewById(R.id.edit);
        delete = (TextView) headerView.findViewById(R.id.delete);
        reply = (TextView) headerView.findViewById(R.id.reply);
        tvFriend = (TextView) headerView.findViewById(R.id.tv_friend);
        contentWebView = (CustomWebView) headerView.findViewById(R.id.webView_content);

        adWebView = (CustomWebView) headerView.findViewById(R.id.webView_ad);
        // 广告区高度按屏宽 640:100 的比例
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams params = adWebView.getLayoutParams();
        // Keeps the ad strip at 100/640 of the screen width using integer math. For example, a
        // 1080 px wide screen gives 108000 / 640 = 168 px.
        params.height = (width * 100) / 640;
        adWebView.setLayoutParams(params);

        setWebViewClient();
        contentWebView.getSettings().setUseWideViewPort(false);
        contentWebView.setImagesListener(this);
        contentWebView.setOpenAdListener(this);
        adWebView.setOpenAdListener(this);

        prize = headerView.findViewById(R.id.prizeLayout);
        tv_prize = (TextView) headerView.findViewById(R.id.posts_prize);
        // Any intent point above 0 shows the prize banner. The list's touch listener hides the
        // banner on the first touch.
        if (point > 0) {
            prize.setVisibility(View.VISIBLE);
            tv_prize.setText("您通过“发布原创”获得" + point + "个积分");
        } else {
            prize.setVisibility(View.GONE);
        }

        footerView = getLayoutInflater().inflate(R.layout.ent_refresh_footer, null);

        collect_imagebutton = (ImageButton) findViewById(R.id.collect_imagebutton);
        ding_layout = (RelativeLayout) findViewById(R.id.ding_layout);
        follow_post_layout = (RelativeLayout) findViewById(R.id.follow_post_layout);
        ding_count = (TextView) findViewById(R.id.ding_count);
        follow_post_count = (TextView) findViewById(R.id.follow_post_count);
        ding_imagebutton = (ImageButton) findViewById(R.id.ding_imagebutton);
        share_imagebutton = (ImageButton) findViewById(R.id.share_imagebutton);
        share_imagebutton.setFocusable(false);
        circle_bottom_bar = (LinearLayout) findViewById(R.id.ll_circle_post_bottom_bar);

        listView = (ListView) findViewById(R.id.listView);
        // The header holds the main post and the footer holds the loading row. List positions are
        // therefore one higher than adapter positions, and the scroll check in bindListener allows
        // for both extra rows.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        postsList = new ArrayList<Posts>();
        // Built while mblog_userId and role still hold their defaults. getPostsExtraInfoSuccess
        // later pushes role, admin state, names and srp data through the adapter's setters.
        adapter = new ListViewPostsAdapter(this, postsList, mblog_userId, interest_id, role);
        adapter.setKeyWord(titleStr);
        listView.setAdapter(adapter);
    }

    private void intiRewardsView() {
        rl_rewards = (RelativeLayout) headerView.findViewById(R.id.rl_rewards);
        rl_rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before either branch, so returning from login or from the reward page
                // reloads the rewards and the list in onResume.
                isRefreshData = true;
                if (!SouyueAPIManager.isLogin()) {
                    SouyueAPIManager.goLogin(PostsActivity.this,true);
                } else {
                    UIHelper.showRewardsPage(PostsActivity.this, posts_id, interest_id, mblog_userId);
                }
            }
        });

        reward_count = (TextView) headerView.findViewById(R.id.reward_count);
        reward_zsb_count = (TextView) headerView.findViewById(R.id.reward_zsb_count);
    }

    private void initMblogRelayView() {
        layout_reply = (LinearLayout) headerView.findViewById(R.id.layout_reply);
        layout_reply_1 = (LinearLayout) headerView.findViewById(R.id.layout_reply_1);
        layout_reply_2 = (LinearLayout) headerView.findViewById(R.id.layout_reply_2);
        layout_reply_more = (LinearLayout) headerView.findViewById(R.id.layout_reply_more);
        reply_content_1 = (TextView) headerView.findViewById(R.id.reply_content_1);
        reply_content_2 = (TextView) headerView.findViewById(R.id.reply_content_2);
        reply_time_1 = (TextView) headerView.findViewById(R.id.reply_time_1);
        reply_time_2 = (TextView) headerView.findViewById(R.id.reply_time_2);
        reply_delete_1 = (ImageView) headerView.findViewById(R.id.reply_delete_1);
        reply_delete_2 = (ImageView) headerView.findViewById(R.id.reply_delete_2);
        layout_reply_voice_1 = (LinearLayout) headerView.findViewById(R.id.layout_reply_voice_1);
        layout_reply_voice_2 = (LinearLayout) headerView.findViewById(R.id.layout_reply_voice_2);
        list_audio_play_1 = (ImageButton) headerView.findViewById(R.id.list_audio_play_1);
        list_audio_play_2 = (ImageButton) headerView.findViewById(R.id.list_audio_play_2);
        audio_length_1 = (TextView) headerView.findViewById(R.id.audio_length_1);
        audio_length_2 = (TextView) headerView.findViewById(R.id.audio_length_2);
    }

    private void bindListener() {
        btn_option.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        reply.setOnClickListener(this);
        rl_circle_to_list.setOnClickListener(this);
        collect_imagebutton.setOnClickListener(this);
        ding_layout.setOnClickListener(this);
        follow_post_layout.setOnClickListener(this);
        share_imagebutton.setOnClickListener(this);
        layout_reply_more.setOnClickListener(this);
        adapter.setChangeListener(new OnChangeListener() {
            @Override
            public void onChange(Object obj) {
                // The adapter calls this when a follow-up is removed. The count is parsed back
                // from the TextView and decremented, for example "12" becomes "11". The text must
                // therefore stay a plain integer, as every writer of this view keeps it.
                follow_post_count.setText("" + (Integer.parseInt(follow_post_count.getText().toString()) - 1));
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the footer row visible and
                // needLoad armed. needLoad is cleared first, so further idle events at the bottom
                // do nothing until the response re-arms it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLast == adapter.getCount() && needLoad) {// 修改最后加载为false，否则会再次访问接口
                    needLoad = false;
                    getPostsList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With one header and one footer, the list has adapter.getCount() + 2 rows, and
                // the footer's index is count + 1. When the footer is the last visible row, first
                // + visible - 1 = count + 1, so this value equals count. Example: 20 items, first
                // visible 15, 7 visible rows gives 15 + 7 - 2 = 20, which triggers paging.
                visibleLast = firstVisibleItem + visibleItemCount - 2;
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the prize banner shows, the first touch only hides it. Returning true
                // consumes that touch, so it does not scroll the list.
                if (prize.getVisibility() == View.VISIBLE) {
                    prize.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 是否有达人打赏
     */
    private void getRewardsInfo() {
        http.getRewardsInfo(posts_id);
    }

    public void getRewardsInfoSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Both totals are read as strings from the response body. TextViewUtil wraps each one with
        // its leading and trailing label words.
        rewardCount = res.getBody().get("count").getAsString();
        rewardZSBcount = res.getBody().get("zsb_count").getAsString();
        TextViewUtil.setTextPostsReward(reward_count, rewardCount, "被打赏", "次");
        TextViewUtil.setTextPostsReward(reward_zsb_count, rewardZSBcount, "共获得", "币");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefreshData) {
            // The reset mirrors a first load: empty list, cursor 0, page 1, paging disarmed and
            // both success flags false. The admin controls are then recomputed by whichever
            // response arrives second.
            postsList.clear();
            adapter.notifyDataSetChanged();
            last_sort_num = 0;
            pno = 1;
            visibleLast = 0;
            needLoad = false;
            isLoadAll = false;
            isAdminSuccess = false;
            isPostsListSuccess = false;
            getPostsList();
            getPostExtraInfo();
            getRewardsInfo();
        }
        isRefreshData = false;
    }

    /**
     * 获取短地址
     */
    private void getShortUrl() {
        // The long share URL is built from the post id, the circle id and the platform's id
        // suffix. Until shortURLSuccess stores the result in blogShareUrl, loadData returns
        // without sharing.
        String oriUrl = UrlConfig.shareInterestBlog + posts_id
                + "&interestId=" + interest_id + CommonStringsApi.getUrlAppendIgId();
        http.shortURL(oriUrl);
    }

    /**
     * 获取短地址成功回调
     */
    public void shortURLSuccess(String url) {
        blogShareUrl = url;
    }

    /**
     * Broadcasts a deletion as resultType 3, with an item carrying only the post id, then
     * finishes. It bypasses finishWithResult, so no result is set for the caller on this path.
     */
    private void finishWithDelete() {
        Intent data = new Intent();
        result_type = 3;
        data.setAction("ACTION_NEW_POST");
        CircleResponseResultItem item_delete = new CircleResponseResultItem();
        item_delete.setBlog_id(posts_id);
        data.putExtra("resultType", result_type);
        data.putExtra("ACTION_KEY_RESPONSEITEM", item_delete);
        sendBroadcast(data);
        finish();
    }

    public void tuiSongSuccess(HttpJsonResponse res, AjaxStatus status) {
        int result = res.getBody().get("result").getAsInt();
        UIHelper.ToastMessage(this, Constant.get_POST_TUISONG_STATE_Label(result));
    }

    /**
     * Builds a new manager menu on every call. Titles come from getOptionArr, so the first two
     * rows reflect the current pin and digest state. The width is two fifths of the screen, for
     * example 432 px on a 1080 px display. The popup is placed at x, y from the top-left of the
     * root layout.
     */
    public void showPopupWindow(int x, int y) {
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.circle_dialog, null);
        listViewMenu = (ListView) layout.findViewById(R.id.circle_dialog);

        topAdapter = new TopAdapter(this);
        topAdapter.setList(getOptionArr());

        listViewMenu.setAdapter(topAdapter);
        popupWindow = new PopupWindow(this);
        // An empty drawable background is set so the PopupWindow, which is also outside-touchable
        // and focusable, closes on touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() * 2 / 5);
        popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAtLocation((View) findViewById(R.id.circle_posts), Gravity.TOP | Gravity.LEFT, x, y);

        // 菜单选项的监听事件
        listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions follow the order in getOptionArr: 0 pin, 1 digest, 2 edit, 3 delete, 4
                // push. For the two toggles, isToTop and isPrime decide whether the set request or
                // the cancel request is sent. After a handled row the popup is dismissed and the
                // field is nulled. The early return for a non-editable post skips the nulling.
                switch (position) {
                    case 0: // 置顶操作
                        if (!isToTop) {
                            showZhiDingMenu();
                        } else {
                            http.cancleTotop(posts_id, SYUserManager.getInstance().getToken()); // 取消置顶
                        }
                        break;
                    case 1: // 加精操作
                        if (!isPrime) {
                            http.getPrime(posts_id, SYUserManager.getInstance().getToken());
                        } else {
                            http.canclePrime(posts_id, SYUserManager.getInstance().getToken()); // 取消加精
                        }
                        break;
                    case 2: // 编辑操作
                        // Only posts whose text_type is 0 can be edited. Other posts have their
                        // body loaded from a URL into the content web view.
                        if (mainPosts.getText_type() != MAIN_POST_TEXT_TYPE_NORMAL) {
                            popupWindow.dismiss();
                            UIHelper.ToastMessage(PostsActivity.this, "该帖子不支持编辑");
                            return;
                        }
                        UIHelper.showPublish(PostsActivity.this, mainPosts, interest_id, srpId, 2);
                        break;
                    case 3: // 删除操作
                        deletePosts();
                        break;
                    case 4: // 推送
                        showTuiSongMenu();
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    private void deletePosts() {
        // The dialog cannot be cancelled by back or by an outside touch, so the user must choose.
        // Confirming sends the delete request, whose state is handled in deletePostsSuccess.
        new AlertDialog.Builder(this).setMessage("确定删除吗？").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() { // 删除操作
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        http.deletePosts(posts_id, SYUserManager.getInstance().getToken());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showZhiDingMenu() {
        showDialog = showAlert(this, toTopView);
    }

    private void showTuiSongMenu() {
        showDialogTuiSong = showAlert(this, tuiSongView);
    }

    private void showAddImgMenu() {
        showDialogAddImg = showAlert(this, addIMgView);
    }

    /**
     * Public static helper, used here by the three bottom sheets. A view can have only one parent,
     * and each sheet's view is reused across dialogs. The view is therefore detached from its
     * previous dialog before becoming new content. The dialog is anchored to the bottom, spans the
     * full width, wraps its height and closes on an outside touch.
     */
    public static Dialog showAlert(Context context, ViewGroup content) {
        if (content.getParent() != null) {
            ViewGroup parent = (ViewGroup) content.getParent();
            parent.removeView(content);
        }
        Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(content);
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlg.show();
        return dlg;
    }

    /**
     * 置顶成功回调
     */
    public void getToTopSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Only state 1 counts as success: it marks the post pinned and flags the change for
        // finishWithResult. Any other state only shows the label Constant gives for it.
        int state = res.getBody().get("state").getAsInt();
        UIHelper.ToastMessage(this, Constant.get_POST_TOP_STATE_Label(state));
        if (state == 1) {
            hasChangeed = true;
            top = true;
            isToTop = true;
        }
    }

    /**
     * 加精成功回调
     */
    public void getPrimeSuccess(HttpJsonResponse res, AjaxStatus status) {
        int state = res.getBody().get("state").getAsInt();
        UIHelper.ToastMessage(this, Constant.get_POST_PRIME_STATE_Label(state));
        if (state == 1) {
            hasChangeed = true;
            prime = true;
            isPrime = true;
        }
    }

    public void deletePostsSuccess(HttpJsonResponse res, AjaxStatus status) {
        // State 1 broadcasts the deletion and closes the page. State 3 closes without a broadcast.
        // Any other state leaves the page open after the toast.
        int state = res.getBody().get("state").getAsInt();
        UIHelper.ToastMessage(this, Constant.get_POST_DELETE_STATE_Label(state));
        if (state == 1) {
            finishWithDelete();
        } else if (state == 3) {
            finish();
        }
    }

    /**
     * 取消置顶成功回调
     */
    public void cancleTotopSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Sets top to true even though pinning is removed, because top records that the pin status
        // changed. isToTop holds the actual value.
        int state = res.getBody().get("state").getAsInt();
        UIHelper.ToastMessage(this, Constant.get_POST_CANCEL_TOP_STATE_Label(state));
        if (state == 1) {
            hasChangeed = true;
            top = true;
            isToTop = false;
        }
    }

    /**
     * 取消加精成功回调
     */
    public void canclePrimeSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Same as the pin cancel: prime records that the digest status changed, while isPrime now
        // reads false.
        int state = res.getBody().get("state").getAsInt();
        UIHelper.ToastMessage(this, Constant.get_POST_CANCEL_PRIME_STATE_Label(state));
        if (state == 1) {
            hasChangeed = true;
            prime = true;
            isPrime = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Re-read on each click, so a login made after onCreate is reflected. The share cases 9
        // and 10 in loadData test this value.
        utype = SYUserManager.getInstance().getUserType();
        switch (v.getId()) {
            case R.id.btn_search: // 搜索
                IntentUtil.openSearchActivity(this);
                break;
            case R.id.btn_subscribe: // 订阅
                Intent intent = new Intent(PostsActivity.this, MySubscribeListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.btn_option:
                int bottom = btn_option.getBottom();
                int y = bottom * 3 / 2;
                int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
                // The menu is placed at two thirds of the screen width and 1.5 times the button's
                // bottom edge. For example, a button bottom of 96 px on a 1080 px screen gives x
                // 720 and y 144.
                int x = windowWidth * 2 / 3;
                // 弹出菜单中的内容
                showPopupWindow(x, y);
                break;
            case R.id.rl_circle_to_list: // 圈子详情
                // When the page was opened from the circle's post list, finishing returns there.
                // Otherwise the circle page is opened with the srp id, keyword and name taken from
                // extra info.
                if (!is_from_list) {
                    UIHelper.showCircleIndex(PostsActivity.this, srpId, keyword, interest_name, "");
                } else {
                    finish();
                }
                break;
            case R.id.reply: // 回复
            case R.id.layout_reply_more:
                UIHelper.showCommentPage(PostsActivity.this, mainPosts, isAdmin, interest_id, nickname, image,
                        mblog_userId, role, srpId, is_bantalk);
                break;
            case R.id.share_imagebutton:
                showShareWindow(v);
                break;
            case R.id.collect_imagebutton:
                // The current isCollect chooses between adding and removing. The matching success
                // callback flips the flag and swaps the icon.
                if (!isCollect) {
                    http.getCollectCount(SYUserManager.getInstance().getToken(), posts_id, dataType);
                } else {
                    http.cancelCollect(SYUserManager.getInstance().getToken(), posts_id, dataType);
                }
                break;
            case R.id.ding_layout: // 顶
                http.getPraisePostCount(SYUserManager.getInstance().getToken(), posts_id);
                break;
            case R.id.delete: // 删除
                deletePosts();
                break;
            case R.id.edit: // 编辑
                if (mainPosts.getText_type() != MAIN_POST_TEXT_TYPE_NORMAL) {
                    UIHelper.ToastMessage(PostsActivity.this, "该帖子不支持编辑");
                    return;
                }

                UIHelper.showPublish(PostsActivity.this, mainPosts, interest_id, srpId, 2);
                break;
            case R.id.follow_post_layout: // 跟帖
                // Login, membership and talk-ban checks run in that order before the dialog opens.
                // When not logged in, isRefreshData is raised so onResume reloads. If
                // ConfigApi.isSouyue() is true, login uses request code 1280, which
                // onActivityResult turns into isLogin.
                if (!SouyueAPIManager.isLogin()) {
                    isRefreshData = true;
                    if (ConfigApi.isSouyue()) {
                        SouyueAPIManager.goLoginForResult(PostsActivity.this, 1280);
                    } else {
                        IntentHelper.gotoLoginFromInterestSet(this);
                    }
                    return;
                }
                // 用户不是该圈子的成员时，提示加入该圈子
                if (role == 0) {
                    // role 0 comes from extra info. A successful join in
                    // saveRecomentCirclesSuccess sets role to 2, so the next tap passes this
                    // check.
                    showJoinInterest();
                    return;
                }
                if (is_bantalk == 1) {
                    SouYueToast.makeText(PostsActivity.this, R.string.you_hadtalk,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Position 1 is the first row after the header, so the list scrolls to the floors
                // before the dialog opens.
                listView.setSelection(1);
                circleFollowDialog = new CircleFollowDialog(PostsActivity.this, http, interest_id, mainPosts);
                circleFollowDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog saves its draft under the main post's mblog_id,
                        // where the lines below restore it next time.
                        circleFollowDialog.saveInfo(String.valueOf(mainPosts.getMblog_id()));
                    }
                });
                // 当跟帖上传图片之前，跳转到图片选择对话框
                circleFollowDialog.setListener(new OnChangeListener() {
                    @Override
                    public void onChange(Object obj) {
                        // The album picker opens directly only when no image is attached yet.
                        // Adding more images goes through the sheet opened by the add-image
                        // listener.
                        if (circleFollowDialog.getImgLen() == 0) {
                            jumpImgGroup();
                        }
                    }
                });
                // 从相机获取图片
                circleFollowDialog.setPhotoListener(new OnChangeListener() {
                    @Override
                    public void onChange(Object obj) {
                        jumpTakePhoto();
                    }
                });

                // 选择图片
                circleFollowDialog.setAddImgListener(new OnChangeListener() {
                    @Override
                    public void onChange(Object obj) {
                        showAddImgMenu();
                    }
                });
                circleFollowDialog.showDialog();
                // Restores the draft text, and the JSON array of image paths, saved under mblog_id
                // and under mblog_id plus "_img". savePostsInfoSuccess clears both after a
                // successful send.
                circleFollowDialog.setEditText(SYSharedPreferences.getInstance().getString(
                        String.valueOf(mainPosts.getMblog_id()), ""));// 从preference中获取跟帖内容
                String strImg = SYSharedPreferences.getInstance().getString(
                        String.valueOf(mainPosts.getMblog_id()) + "_img", "");

                if (strImg != null && !strImg.equals("")) {
                    List<String> list = JSON.parseArray(strImg, String.class);
                    if (list != null && list.size() != 0) {
                        circleFollowDialog.addImagePath(list);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取帖子列表
     */
    private void getPostsList() {
        // Once a short page has set isLoadAll, calls only toast and disarm paging. No request is
        // sent until onResume resets isLoadAll.
        if (isLoadAll) {
            UIHelper.ToastMessage(PostsActivity.this, "已全部加载");
            needLoad = false;
            return;
        }

        http.getPostsList(posts_id, SYUserManager.getInstance().getToken(), pno, last_sort_num);
    }

    public void getPostsListSuccess(HttpJsonResponse res, AjaxStatus status) {
        isPostsListSuccess = true;
        Gson gson = new Gson();
        // Page 1 starts with the main post, followed by its floors; later pages hold floors only.
        // Example: page 1 with 6 items sets mainPosts to item 0, copies items 1 to 5 into
        // postsList, moves the cursor to item 5's blog_id and makes pno 2.
        List<Posts> list = gson.fromJson(res.getBodyArray(), new TypeToken<List<Posts>>() {
        }.getType());
        if (!list.isEmpty()) {
            last_sort_num = list.get(list.size() - 1).getBlog_id();
            if (pno == 1) {
                mainPosts = list.get(0); // 0为主帖
                mblog_userId = mainPosts.getUser_id();
                post_image = mainPosts.getImages();
                initMainPostsData();
                postsList.clear();
                // subList is a view of the parsed list, and addAll copies its elements into
                // postsList.
                postsList.addAll(list.subList(1, list.size()));
            } else {
                postsList.addAll(list);
            }
            adapter.notifyDataSetChanged();
            pno++;
        }
        // Runs only if extra info has already arrived; otherwise getPostsExtraInfoSuccess does the
        // same work later. Edit and delete show for admins (role 1), or for a role 2 user whose
        // id, parsed with Long.valueOf, equals the post author's id.
        if (isAdminSuccess && mainPosts != null) {
            btn_option.setVisibility(isAdmin ? View.VISIBLE : View.INVISIBLE);
            String uid = SYUserManager.getInstance().getUserId();
            mblog_userId = mainPosts.getUser_id();
            // 帖子作者是登录用户 或者 登录用户身份是吧主时可以编辑、删帖
            boolean isShow = isAdmin || (role == 2 && Long.valueOf(uid) == mblog_userId);
            delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
            edit.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        // A page with fewer than 5 items, or none, is taken as the last. Paging stops and the
        // footer spinner is hidden. For example, a page of 4 follow-ups ends loading.
        if (CollectionUtils.isEmpty(list) || list.size() < 5) {
            isLoadAll = true;
            footerView.findViewById(R.id.shop_search_loading).setVisibility(View.INVISIBLE);
        }

        // && binds tighter than ||, so this holds when the page had items or an earlier page
        // succeeded (pno > 1). Only then is paging re-armed, sharing made focusable and the ad for
        // mainPosts loaded. An empty first page shows the no-data view and clears
        // isPostsListSuccess, so extra info won't apply admin controls.
        if (list != null && !list.isEmpty() || pno > 1) {
            needLoad = true;
            share_imagebutton.setFocusable(true);// 当帖子列表请求完成后，分享按钮才可点击
            String url = UrlConfig.getSouyueHost() + "interest/interest.ad.groovy?blog_id=" + mainPosts.getBlog_id();
            adWebView.loadUrl(url);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
            progress.goneLoading();
            btn_option.setVisibility(View.INVISIBLE);
            isPostsListSuccess = false;
        }
    }

    private void getPostExtraInfo() {
        http.getPostsExtraInfo(SYUserManager.getInstance().getToken(), posts_id);
    }

    public void getPostsExtraInfoSuccess(HttpJsonResponse res, AjaxStatus status) {
        Gson gson = new Gson();
        // Copies circle data and the user's role into fields and into the adapter. role 1 makes
        // the user an admin here. The follow-up and like counts are written as plain integers,
        // because later code parses them back from these TextViews.
        PostExtraInfo info = gson.fromJson(res.getBody(), new TypeToken<PostExtraInfo>() {
        }.getType());
        brief = info.getBrief();
        role = info.getRole();
        type = info.getInterest_type();
        srpId = info.getSrp_id();
        keyword = info.getSrp_word();
        interest_name = info.getInterest_name();

        nickname = info.getNickname();
        image = info.getImage();
        is_bantalk = info.getIs_bantalk();
        isAdmin = role == 1;
        isAdminSuccess = true;
        adapter.setSrp_id(srpId);
        adapter.setNickName(nickname);
        adapter.setImage(image);
        adapter.setAdmin(isAdmin);
        adapter.setRole(role);
        adapter.setKeyWord(interest_name);
        adapter.notifyDataSetChanged();
        follow_post_count.setText("" + info.getFollow_num());
        ding_count.setText("" + info.getGood_num());
        activity_bar_title.setText(interest_name + "吧");
        tv_circle_name.setText(interest_name);
        // Mirrors the check in getPostsListSuccess, for the case where the post list arrived
        // first.
        if (isPostsListSuccess) {
            btn_option.setVisibility(isAdmin ? View.VISIBLE : View.INVISIBLE);
            String uid = SYUserManager.getInstance().getUserId();
            mblog_userId = mainPosts.getUser_id();
            // 帖子作者是登录用户 或者 登录用户身份是吧主时可以编辑、删帖
            boolean isShow = isAdmin || (role == 2 && Long.valueOf(uid) == mblog_userId);
            delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
            edit.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        isPrime = info.getIs_prime() == 1;
        isToTop = info.getTop_status() == 1;

        isCollect = info.getHas_favorite() == 1;
        // A has_favorite of 1 shows the same drawable that getCollectCountSuccess sets after a
        // successful collect.
        int resourceIsCollect = isCollect ? R.drawable.circle_collect_unnormal : R.drawable.circle_collect_normal;
        collect_imagebutton.setImageDrawable(getResources().getDrawable(resourceIsCollect));

        has_praised = info.getHas_dogood() == 1;
        int resourceIsPraise = has_praised ? R.drawable.circle_up_unnormal : R.drawable.circle_up_normal;
        // Once liked, the like area is disabled, so the praise request cannot be sent again from
        // this page.
        ding_layout.setEnabled(!has_praised);
        ding_imagebutton.setImageDrawable(getResources().getDrawable(resourceIsPraise));
        // 主贴可能还未加载完成
        if (mainPosts == null) {
            return;
        }
        // View statistics are skipped while a refresh is pending. The reported title is the post
        // title, or else Utility.getFormatName of the content with limit 38, or an empty string.
        if (!isRefreshData) {
            String postTitle = "";
            if (!TextUtils.isEmpty(mainPosts.getTitle())) {
                postTitle = mainPosts.getTitle();
            } else if (!TextUtils.isEmpty(mainPosts.getContent())) {
                postTitle = Utility.getFormatName(mainPosts.getContent(), 38);
            }
            UpEventAgent.onGroupView(this, "souyue", interest_id + "." + interest_name, "", postTitle, ""
                    + posts_id);
        }
        // Runs again here because the delete icons on the replies depend on isAdmin, which is only
        // known after this response.
        updateMblogRelay();
    }


    public void getPraisePostCountSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Only responses with code 200 are examined, and the body's state decides the outcome.
        // State 1 disables the like area, bumps the count by one (e.g. "7" becomes "8"), swaps the
        // icon and flags the change. States 0, 3 and 4 only toast, and any other state does
        // nothing.
        if (res.getCode() == 200) {
            String responseResult = res.getBody().toString();
            if (!TextUtils.isEmpty(responseResult)) {
                String state = JSON.parseObject(responseResult).getString("state");
                switch (Integer.parseInt(state)) {
                    case 0:
                        SouYueToast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        ding_layout.setEnabled(false);
                        ding_count.setText("" + (Integer.parseInt(ding_count.getText().toString()) + 1));
                        ding_imagebutton.setImageDrawable(getResources().getDrawable(R.drawable.circle_up_unnormal));
                        has_praised = true;
                        hasChangeed = true;
                        UpEventAgent.onGroupUp(this, interest_id + ".", "", "" + posts_id);
                        break;
                    case 3:
                        SouYueToast.makeText(this, "帖子不存在", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        SouYueToast.makeText(this, "亲，您已经点过赞哦", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

    }

    public void getCollectCountSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Any code other than 200 reports failure. On success, isCollect flips and the icon
        // matches the one chosen from has_favorite in extra info.
        if (res.getCode() == 200) {
            SouYueToast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            isCollect = true;
            collect_imagebutton.setImageDrawable(getResources().getDrawable(R.drawable.circle_collect_unnormal));
            UpEventAgent.onGroupFavorite(this, interest_id + ".", "", "" + posts_id);
        } else {
            SouYueToast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void cancelCollectSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Re-enables the button and restores the normal icon on code 200. Any other code leaves
        // the state as it was, without a toast.
        if (res.getCode() == 200) {
            SouYueToast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
            isCollect = false;
            collect_imagebutton.setEnabled(true);
            collect_imagebutton.setImageDrawable(getResources().getDrawable(R.drawable.circle_collect_normal));
        }
    }

    /**
     * Fills the header from mainPosts. It is called after page 1, after an edit returns, and when
     * the main post's replies change. Plain posts show their text and stop the loading view. Other
     * posts request HTML with the font size, image setting and hideTitle=1. readNewsDetailSuccess
     * loads that HTML, and onPageFinished then swaps the web view in.
     */
    private void initMainPostsData() {
        if (StringUtils.isEmpty(mainPosts.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(mainPosts.getTitle());
            title.setVisibility(View.VISIBLE);
        }
        name.setText(mainPosts.getNickname());
        time.setText(StringUtils.convertDate(mainPosts.getCreate_time()));
        floor.setText(mainPosts.getFloor_num() + "楼");
        if (mainPosts.getText_type() == MAIN_POST_TEXT_TYPE_NORMAL) {
            contentWebView.setVisibility(View.GONE);
            adWebView.setVisibility(View.VISIBLE);
            content.setText(mainPosts.getContent());
            progress.goneLoading();
        } else {
            String toBeReadUrl = UrlConfig.HOST + mainPosts.getUrl() + CommonStringsApi.getUrlAppendIgId();
            http.readNewsDetail(toBeReadUrl + "&fontSize=" + SettingsManager.getInstance().getFontSize() + "&hasPic="
                    + (SettingsManager.getInstance().isLoadImage() ? "1" : "0") + "&hideTitle=1", true);
        }

        doCache();

        ArrayList<CircleMemberItem> members = mainPosts.getSelMembers();
        String memberNames = "";
        if (CollectionUtils.isNotEmpty(members)) {
            // Each name is followed by a full-width comma, with "@" only before the first name,
            // and the final comma is cut off. For example, members A and B give "@A，B".
            for (int i = 0; i < members.size(); i++) {
                if (i == 0) {
                    memberNames = memberNames + "@" + members.get(i).getNickname() + "，";
                } else {
                    memberNames = memberNames + members.get(i).getNickname() + "，";
                }
            }
            tvFriend.setText(memberNames.substring(0, memberNames.length() - 1));
            tvFriend.setVisibility(View.VISIBLE);
        } else {
            tvFriend.setVisibility(View.GONE);
        }

        // Cleared before rebuilding, so repeated calls after an edit or reply change do not stack
        // duplicate images.
        layout_image.removeAllViews();
        if (mainPosts.getText_type() == MAIN_POST_TEXT_TYPE_NORMAL && CollectionUtils.isNotEmpty(mainPosts.getImages())) {
            loadMainPostImgs();
        }

        if (StringUtils.isNotEmpty(mainPosts.getVoice())) {
            layout_voice.setVisibility(View.VISIBLE);
        }

        updateMblogRelay();
    }

    /**
     * 预先缓存主贴的第一张图片
     */
    private void doCache() {
        // Takes the first image URL, or an empty string, and tries to decode its disk-cache file
        // into imageBitmap. If decoding yields null, ImageLoader is asked to display the image
        // into a throwaway ImageView with disk caching on, and the file is decoded once more.
        if (post_image != null && post_image.size() > 0) {
            imageUrl = post_image.get(0);
        } else {
            imageUrl = "";
        }
        imageBitmap = BitmapFactory
                .decodeFile(imageLoader.getDiscCache().get(StringUtils.UpaiYun(imageUrl)).getAbsolutePath());
        if (imageBitmap == null) {
            imageLoader.displayImage(StringUtils.UpaiYun(imageUrl), new ImageView(this),
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build());
            imageBitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache().get(StringUtils.UpaiYun(imageUrl))
                    .getAbsolutePath());
        }

    }

    @SuppressWarnings("deprecation")
    private void loadMainPostImgs() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Images span the screen width minus 30 dp, which matches the 15 dp margins set on each
        // side below.
        int width = dm.widthPixels - DeviceUtil.dip2px(this, 30);
        int margin = DeviceUtil.dip2px(this, 15);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.default_small).showImageOnFail(R.drawable.default_small).build();

        final List<String> images = mainPosts.getImages();
        int len = images.size();
        for (int i = 0; i < len; i++) {
            final int pos = i;
            String imgUrl = images.get(i);
            // The "!ios" and "!android" suffixes are stripped only from the URL used for display.
            // The gallery opened on click still receives the unmodified list.
            imgUrl = imgUrl.replace("!ios", "");
            imgUrl = imgUrl.replace("!android", "");

            ImageView item = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.setMargins(margin, 0, margin, margin);
            params.weight = width;
            params.height = width;
            item.setLayoutParams(params);
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.setImageResource(R.drawable.default_small);
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().displayImage(imgUrl, item, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
                        Log.d(TAG, "height =" + bitmap.getHeight());
                        // Height follows the bitmap's aspect ratio at the computed width. For
                        // example, width 1000 and an 800 x 600 bitmap give 1000 * 600 / 800 = 750.
                        // Until loading completes, the placeholder stays square, at width by
                        // width.
                        int h = width * bitmap.getHeight() / bitmap.getWidth();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = h;
                        view.setLayoutParams(layoutParams);
                        ImageView v = (ImageView) view;
                        v.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { // 点击图片

                    // Opens the full-screen gallery over all of the post's images, starting at the
                    // tapped one. pos is captured per loop iteration for this listener.
                    Intent intent = new Intent();
                    intent.setClass(PostsActivity.this, TouchGalleryActivity.class);
                    TouchGallerySerializable tg = new TouchGallerySerializable();
                    tg.setItems(images);
                    tg.setClickIndex(pos);
                    Bundle extras = new Bundle();
                    extras.putSerializable("touchGalleryItems", tg);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            });
            layout_image.addView(item);

        }
        layout_image.setVisibility(View.VISIBLE);
    }

    /**
     * Shows at most the first two replies of the main post under its header. The "more" row
     * appears only when there are two or more replies. Delete icons appear for admins or for the
     * reply's own author. Voice replies get a play row wired to SYMediaplayer. Returns early,
     * hiding the block, when the list is null or empty.
     */
    private void updateMblogRelay() {
        // Parses the logged-in user's id from its string form, for comparison with each reply's
        // author id.
        long uid = Long.valueOf(SYUserManager.getInstance().getUserId());
        List<Reply> replyList = mainPosts.getReplyList();

        if (replyList == null || replyList.size() == 0) {
            layout_reply.setVisibility(View.GONE);
            return;
        }

        layout_reply.setVisibility(View.VISIBLE);

        layout_reply_1.setVisibility(View.VISIBLE);
        if (replyList.size() > 1) {
            layout_reply_2.setVisibility(View.VISIBLE);
            layout_reply_more.setVisibility(View.VISIBLE);
        } else {
            layout_reply_2.setVisibility(View.GONE);
            layout_reply_more.setVisibility(View.GONE);
        }

        final Reply first = replyList.get(0);
        String cont;
        if (first.getContent() == null) {
            cont = "";
        } else {
            cont = first.getContent();
        }
        boolean is_host;
        if (first.getIs_host() == 1) {
            is_host = true;
        } else {
            is_host = false;
        }
        TextViewUtil.setTextWithHostAndTime(this, reply_content_1, first.getNickname(), cont,
                StringUtils.convertDate(first.getReply_time()));
        reply_time_1.setText(StringUtils.convertDate(first.getReply_time()));
        if (isAdmin || uid == first.getUser_id()) {
            reply_delete_1.setVisibility(View.VISIBLE);
        } else {
            reply_delete_1.setVisibility(View.GONE);
        }
        reply_delete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteReply(first);
            }
        });

        if (StringUtils.isNotEmpty(first.getVoice())) {
            // For voice replies the text is rendered again with the host flag, replacing the
            // host-and-time rendering set just above.
            TextViewUtil.setTextWithHost(this, reply_content_1, first.getNickname(), cont, is_host);

            layout_reply_voice_1.setVisibility(View.VISIBLE);
            Comment c = new Comment();
            Voice v = new Voice();
            v.url_$eq(first.getVoice());
            c.voice_$eq(v);
            // The play button carries a Comment wrapping the voice URL as its tag. That button is
            // what gets passed to audio.play when the row is tapped.
            list_audio_play_1.setTag(c);
            // The reply's voice length is shown followed by a closing quote mark.
            audio_length_1.setText(first.getVoice_length() + "“");
            layout_reply_voice_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 播放语音
                    audio.play(list_audio_play_1, 1);
                }
            });

        } else {
            layout_reply_voice_1.setVisibility(View.GONE);
        }
        if (replyList.size() > 1) {
            final Reply second = replyList.get(1);
            if (second.getContent() == null) {
                cont = "";
            } else {
                cont = second.getContent();
            }
            if (second.getIs_host() == 1) {
                is_host = true;
            } else {
                is_host = false;
            }
            TextViewUtil.setTextWithHostAndTime(this, reply_content_2, second.getNickname(), cont,
                    StringUtils.convertDate(second.getReply_time()));
            reply_time_2.setText(StringUtils.convertDate(second.getReply_time()));
            if (isAdmin || uid == second.getUser_id()) {
                reply_delete_2.setVisibility(View.VISIBLE);
            } else {
                reply_delete_2.setVisibility(View.GONE);
            }
            reply_delete_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteReply(second);
                }
            });

            if (StringUtils.isNotEmpty(second.getVoice())) {
                TextViewUtil.setTextWithHost(this, reply_content_2, second.getNickname(), cont, is_host);

                layout_reply_voice_2.setVisibility(View.VISIBLE);
                Comment c = new Comment();
                Voice v = new Voice();
                v.url_$eq(second.getVoice());
                c.voice_$eq(v);
                list_audio_play_2.setTag(c);
                audio_length_2.setText(second.getVoice_length() + "“");
                layout_reply_voice_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        audio.play(list_audio_play_2, 1);
                    }
                });
            } else {
                layout_reply_voice_2.setVisibility(View.GONE);
            }
        }
    }

    private void deleteReply(final Reply reply) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除提示").setMessage("您确定删除该回复吗？")
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The reply is stored before the request is sent, so deleteCommentSuccess
                        // knows which one to remove. The id is sent as a string.
                        removingReply = reply;
                        http.deleteComment(reply.getReply_id() + "",
                                SYUserManager.getInstance().getToken());
                    }
                }).setNegativeButton("取消", null);
        builder.create().show();
    }

    public void deleteCommentSuccess(HttpJsonResponse res, AjaxStatus status) {
        // State 1 stops any playing audio and removes the reply locally. States 0, 2 and 3 only
        // toast, and any other state is ignored.
        int state = res.getBody().get("state").getAsInt();
        switch (state) {
            case 0:
                UIHelper.ToastMessage(PostsActivity.this, "删除回复失败");
                break;
            case 1: {
                if (audio != null) {
                    audio.stopPlayAudio();
                }

                UIHelper.ToastMessage(PostsActivity.this, "删除回复成功");
                long del_id = removingReply.getReply_id();
                List<Reply> replyList = mainPosts.getReplyList();
                for (Reply r : replyList) {
                    if (del_id == r.getReply_id()) {
                        // The break right after remove is needed. Continuing a for-each over a
                        // fail-fast list such as ArrayList after removing from it would throw
                        // ConcurrentModificationException.
                        replyList.remove(r);
                        updateMblogRelay();
                        break;
                    }
                }
                removingReply = null;
            }
                break;
            case 2:
                UIHelper.ToastMessage(PostsActivity.this, "非圈主或帖子作者操作");
                break;
            case 3:
                UIHelper.ToastMessage(PostsActivity.this, "回复不存在");
                break;
        }
    }

    public void readNewsDetailSuccess(String html) {
        if (null != contentWebView) {
            // Uses UrlConfig.HOST as the base URL, so relative links and images in the fetched
            // HTML resolve against it.
            contentWebView.loadDataWithBaseURL(UrlConfig.HOST, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // Errors are dispatched by request method name, and names not listed here are ignored. A
        // failed follow-up send closes the dialog's progress view. A failed later page re-arms
        // needLoad so scrolling can retry. A failed first page shows the full-screen network error
        // with its refresh button.
        if ("savePostsInfo".equals(methodName)) {// 回复
            circleFollowDialog.dismissProcessDialog();
        } else if ("getToTop".equals(methodName) || "cancleTotop".equals(methodName)) {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        } else if ("getPrime".equals(methodName) || "canclePrime".equals(methodName)) {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        } else if ("getCollectCount".equals(methodName)) {
            UIHelper.ToastMessage(PostsActivity.this, "收藏失败");
        } else if ("getPostsList".equals(methodName)) {
            if (pno > 1) {
                SouYueToast.makeText(this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
                needLoad = true;
            } else {
                progress.showNetError();
            }
        } else if ("tuiSong".equals(methodName)) {
            SouYueToast.makeText(this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示分享窗口
     */
    private void showShareWindow(View parent) {
        // The dialog receives this activity as its share-content provider, and the chosen target
        // comes back through loadData.
        mCircleShareMenuDialog = new CircleShareMenuDialog(this, this, false);
        mCircleShareMenuDialog.showBottonDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果使用SSO授权，则需要有下面回调。
        if (mSsoHandler != null) {
            // Weibo SSO sharing stores its handler in mSsoHandler during loadData case 1, and that
            // handler needs the activity result to finish authorizing.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Request code 2 is the camera launched by jumpTakePhoto. The photo was written to
        // imageFileUri, whose file path is handed to the follow-up dialog.
        if (requestCode == 2 && resultCode != RESULT_CANCELED) { // 2为拍照

            if (imageFileUri != null) {
                String picPath = Utils.getPicPathFromUri(imageFileUri, this);
                int degree = 0;
                if (!StringUtils.isEmpty(picPath)) {
                    degree = ImageUtil.readPictureDegree(picPath);
                }
                Matrix matrix = new Matrix();
                if (degree != 0) {
                    matrix.preRotate(degree);
                }

                ArrayList<String> list = new ArrayList<String>();
                list.add(picPath);
                circleFollowDialog.addImagePath(list);
            } else {
                Toast.makeText(this, R.string.self_get_image_error, Toast.LENGTH_LONG).show();
            }
        }
        // 1280 is the login request started from the follow-up button. The flag is reported back
        // to the caller in finishWithResult.
        if (requestCode == 1280) {
            isLogin = true;
        }

        if (data != null) {
            // 1792 is the result from the publish page after an edit. Only a publish_type of 2 is
            // accepted. The existing replies are kept, because the edited post comes back without
            // them.
            if (resultCode == 1792) { // 编辑帖子返回
                Posts published = (Posts) data.getSerializableExtra("publishPosts");
                int publish_type = data.getIntExtra("publish_type", 0);
                if (published == null || publish_type != 2) {
                    return;
                }
                published.setReplyList(mainPosts.getReplyList());
                mainPosts = published; // 发布的帖子
                post_image = mainPosts.getImages();
                result_type = 2;
                initMainPostsData();
            } else if (resultCode == 400) {
                // 400 carries an updated reply list for one post. It replaces the main post's
                // replies and redraws the header, or else updates the matching floor in postsList.
                long posts_id = data.getLongExtra("posts_id", 0);
                @SuppressWarnings("unchecked")
                ArrayList<Reply> newReplyList = (ArrayList<Reply>) data.getSerializableExtra("newReplyList");
                long m_posts_id = mainPosts.getBlog_id();
                if (posts_id == m_posts_id) {
                    mainPosts.setReplyList(newReplyList);
                    initMainPostsData();
                } else {
                    for (Posts p : postsList) {
                        if (p.getBlog_id() == posts_id) {
                            p.setReplyList(newReplyList);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (resultCode == CircleSelImgGroupActivity.RESULT_SELECTED) {
                // Images picked in the album group page are appended to the open follow-up dialog.
                List<String> list = data.getStringArrayListExtra("imgseldata");
                circleFollowDialog.addImagePath(list);
            }
        }
    }

    public void shareToDigest() {
        // Opens the digest-sharing friend page for this post and circle, passing the current
        // token.
        UIHelper.showPostsFriend(PostsActivity.this, posts_id, getToken(), interest_name, interest_id, true);
    }

    private String getToken() {
        return SYUserManager.getInstance().getToken();
    }

    // 分享内容
    @Override
    public ShareContent getShareContent() {
        // Builds the share payload. The text is the post content, or the circle brief when the
        // content is empty, cut to 50 characters; for example, 80 characters keep the first 50.
        // The image uses the same disk-cache lookup as doCache, and stays null when there is no
        // image URL.
        imageBitmap = null;
        String title = mainPosts.getTitle();
        String content = mainPosts.getContent();
        if (TextUtils.isEmpty(content)) {
            content = brief;
        }
        if (content != null && content.length() > 50) {
            content = content.substring(0, 50);
        }
        if (post_image != null && post_image.size() > 0) {
            imageUrl = post_image.get(0);
        } else {
            imageUrl = "";
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            imageBitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache().get(StringUtils.UpaiYun(imageUrl))
                    .getAbsolutePath());
            if (imageBitmap == null) {
                imageLoader.displayImage(StringUtils.UpaiYun(imageUrl), new ImageView(this),
                        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                                .showImageForEmptyUri(R.drawable.default_big).showImageOnFail(R.drawable.default_big)
                                .build());
                imageBitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache().get(StringUtils.UpaiYun(imageUrl))
                        .getAbsolutePath());
            }
        }
        // blogShareUrl is both the link and the share tracking URL, so sharing only works after
        // the short URL has arrived.
        ShareContent result = new ShareContent(StringUtils.shareTitle(title, content), blogShareUrl, imageBitmap,
                content, imageUrl);
        result.setSharePointUrl(blogShareUrl); // 分享打点url
        result.setKeyword(keyword);
        result.setSrpId(srpId);

        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This local variable shadows the audio field: it stops the adapter's player, which serves
        // the floor rows.
        SYMediaplayer audio = adapter.getAudio();
        if (audio != null) {
            audio.stopPlayAudio();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SYMediaplayer audio = adapter.getAudio();
        if (audio != null) {
            audio.stopPlayAudio();
        }
        // Releases the TypedArray from initData. TopAdapter reads icons from it, so no option menu
        // may be built after this point.
        optionIcons.recycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null && adapter.getAudio() != null) {
            SYMediaplayer audio = adapter.getAudio();
            if (audio != null)
                audio.stopPlayAudio();
        }
    }

    /**
     * Refuses to share without external storage, before the short URL has arrived, or without a
     * network connection. Each position maps to one target, and the platform shares log a
     * statistics event with the target's name.
     */
    @Override
    public void loadData(int position) {
        if (!Utils.isSDCardExist()) {
            Toast.makeText(MainApplication.getInstance(), getString(R.string.sdcard_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(blogShareUrl)) {
            return;
        }

        if (!Http.isNetworkAvailable()) {
            SouYueToast.makeText(this, getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
            return;
        }

        ShareContent content = getShareContent();
        switch (position) {
            case 1: // 新浪微博
                mSsoHandler = ShareByWeibo.getInstance().share(this, content);
                logForStatics("sina_wb");
                break;
            case 2: // 分享到微信好友
                if (StringUtils.isNotEmpty(content.getTitle())) {
                    content.setContent(content.getTitle());
                }
                ShareByWeixin.getInstance().share(content, false);
                logForStatics("wx");
                break;
            case 3: // 分享到微信朋友圈
                String wxFriendUrl = content.getUrl();
                if (wxFriendUrl != null) {
                    // Inserts keyword and srpId right after the query mark, when the URL has that
                    // form. For example, "urlContent.groovy?a=1" becomes
                    // "urlContent.groovy?keyword=<encoded>&srpId=<id>&a=1".
                    if (wxFriendUrl.contains("urlContent.groovy?")) {
                        wxFriendUrl = wxFriendUrl.replace("urlContent.groovy?",
                                "urlContent.groovy?keyword=" + StringUtils.enCodeRUL(keyword) + "&srpId=" + srpId + "&");
                    }
                }
                content.setUrl(wxFriendUrl);
                if (StringUtils.isNotEmpty(content.getTitle())) {
                    content.setContent(content.getTitle());
                }
                ShareByWeixin.getInstance().share(content, true);
                logForStatics("friend");
                break;
            case 4: // 邮件
                ShareByEmailOrOther.shareByEmail(this, content);
                logForStatics("email");
                break;
            case 5: // 短信
                ShareByEmailOrOther.shareBySMS(this, content);
                logForStatics("sms");
                break;
            case 7: // 腾讯微博
                ShareByTencentWeiboSSO.getInstance().share(this, content);
                logForStatics("tencent_wb");
                break;
            case 9: // 分享到帮友圈
                // A user type other than "1" first sees a LoginAlert. Confirming it still
                // continues to the share.
                if (utype != null && !utype.equals("1")) {
                    LoginAlert loginDialog = new LoginAlert(PostsActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoInterestCircle();
                        }
                    }, CommonStringsApi.SHARE_JHQ_WARNING, 1);
                    loginDialog.show();
                } else {
                    gotoInterestCircle();
                    logForStatics("sy_friend");
                }
                break;
            case 10: // 分享到帮友圈精华池
                if (utype != null && !utype.equals("1")) {
                    LoginAlert loginDialog = new LoginAlert(PostsActivity.this, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareToDigest();
                        }
                    }, CommonStringsApi.SHARE_JHQ_WARNING, 0);
                    loginDialog.show();
                } else {
                    shareToDigest();
                }
                break;
            case 11: // 分享到QQ
                ShareByTencentQQ.getInstance().share(this, content);
                logForStatics("qfriend");
                break;
            case 12: // 分享到QQ空间
                ShareByTencentQQZone.getInstance().share(this, content);
                logForStatics("qzone");
                break;
            default:
                break;
        }
    }

    protected void logForStatics(String event) {
        UpEventAgent.onGroupShare(this, interest_id + "." + interest_name, "", "" + posts_id, event); // 分享帖子
    }

    /**
     * Builds a slim Posts copy for the friend-share page. An existing title is kept. Otherwise,
     * when there is content, the title becomes its first 50 characters. Does nothing when
     * mainPosts is null.
     */
    private void gotoInterestCircle() {

        Posts mPost = new Posts();
        if (mainPosts != null) {
            mPost.setBlog_id(mainPosts.getBlog_id());
            String title = mainPosts.getTitle();
            if (StringUtils.isEmpty(mainPosts.getContent()) || !StringUtils.isEmpty(title)) {
            } else {
                if (mainPosts.getContent().length() > 50) {
                    title = mainPosts.getContent().substring(0, 50);
                } else {
                    title = mainPosts.getContent();
                }
            }
            mPost.setTitle(title);
            // Stores the brief only when the content is null; non-null content becomes an empty
            // string here. The full content is passed separately to showImFriend.
            mPost.setContent(mainPosts.getContent() == null ? brief : "");
            mPost.setUser_id(mainPosts.getUser_id());
            mPost.setIs_prime(isPrime ? 1 : 0);
            mPost.setTop_status(isToTop ? 1 : 0);
            UIHelper.showImFriend(this, interest_id, true, imageUrl, mainPosts.getContent(), mPost, type, true,
                    getShareContent().getSharePointUrl(), String.valueOf(interest_id));
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressClick(null);
    }

    @Override
    public void onBackPressClick(View v) {
        finishWithResult();
    }

    /**
     * Broadcasts a new post as resultType 1, with a follow count of "0" and the broadcast tags. An
     * existing post is broadcast as resultType 2 only if pin, praise, follow-up or digest changed.
     * setBroadEvent still requires hasChangeed. The caller always gets RESULT_OK with the
     * subscribe and login flags.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        CircleResponseResultItem resultItem = wrapCircleResponseResultItem();
        if (resultItem != null) { // 圈子跟帖列表内容有变动的情况
            if (isNew) {
                resultItem.setFollow_num("0");
                resultItem.setBroadcast_tag_id(broadcast_tag_id);
                resultItem.setBroadcast_tag_name(broadcast_tag_name);
                data.putExtra("resultType", 1);
                setBroadEvent(data, resultItem);
            } else {
                if (top || has_praised || follow || prime) {
                    data.putExtra("resultType", 2);
                    setBroadEvent(data, resultItem);
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("isSubscribeSuccess", isSubscribeSuccess);
        intent.putExtra("isLogin", isLogin);
        setResult(RESULT_OK, intent);

        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    public void setBroadEvent(Intent data, CircleResponseResultItem resultItem) {
        // Sends nothing unless hasChangeed is set, even when finishWithResult has already filled
        // in the result type.
        data.setAction("ACTION_NEW_POST");
        data.putExtra("ACTION_KEY_RESPONSEITEM", resultItem);
        if (hasChangeed) {
            this.sendBroadcast(data);
        }
    }

    /**
     * Returns null until mainPosts has loaded, so nothing is broadcast for a page that never got
     * its post. Counts are copied from the header TextViews, so local likes and follow-ups are
     * included.
     */
    private CircleResponseResultItem wrapCircleResponseResultItem() {
        int notTop = 0;
        CircleResponseResultItem item = null;
        if (mainPosts != null) {
            item = new CircleResponseResultItem();
            item.setBrief(mainPosts.getContent());
            item.setTitle(mainPosts.getTitle());
            item.setBlog_id(mainPosts.getBlog_id());
            item.setNickname(mainPosts.getNickname());
            item.setUser_image(mainPosts.getImage_url());
            item.setCreate_time(mainPosts.getCreate_time());
            item.setInterest_id(interest_id);
            item.setImages(mainPosts.getImages());
            item.setUser_id(mainPosts.getUser_id());
            item.setSrp_word(keyword);
            item.setSrp_id(srpId);
            item.setIs_prime(isPrime ? 1 : 0);
            item.setTop_day(3);
            item.setTop_status(isToTop ? 1 : notTop);
            item.setGood_num(ding_count.getText().toString());
            item.setFollow_num(follow_post_count.getText().toString());
            item.setHas_praised(has_praised);

            // A pinned post uses the pinned image layout. Otherwise the layout is chosen from the
            // image count. When there is no image list, no layout type is set.
            if (item.getTop_status() == 1) { // 置顶
                item.setPostLayoutType(CircleResponseResult.POSTS_TYPE_IMAGE_TOP);
            } else {
                if (item.getImages() != null) {
                    item.setPostLayoutType(CircleResponseResult.getLayoutType(item.getImages().size())); // 根据图片数量选择布局
                }
            }
        }
        return item;
    }

    @Override
    public void setImages(String images) {
        if (images != null) {
            // The web page passes its image URLs as one space-separated string. An empty string
            // splits into a single empty entry, which shouldOverrideUrlLoading treats as empty.
            imageUrls = Arrays.asList(images.trim().split(" "));
            com.tencent.mm.sdk.platformtools.Log.i("", "imageUrls size: " + imageUrls.size());
        }
    }

    private void setWebViewClient() {
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Swaps the plain text view for the web view once the HTML has rendered, and stops
                // the loading view.
                progress.goneLoading();
                content.setVisibility(View.GONE);
                contentWebView.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.toLowerCase().startsWith("showimage")) {
                        try {
                            int imagepos = Integer.parseInt(url.substring(url.lastIndexOf("//") + 2, url.length()));
                            if (imageUrls == null || imageUrls.size() == 0) {
                                imageUrls = mainPosts.getImages();
                            }
                            if (imageUrls != null && imageUrls.size() == 1 && "".equals(imageUrls.get(0))) {
                                imageUrls = mainPosts.getImages();
                            }
                            // An index outside the image list opens nothing.
                            if (imageUrls != null && imageUrls.size() > 0 && imagepos < imageUrls.size()) {
                                Intent intent = new Intent();
                                intent.setClass(PostsActivity.this, TouchGalleryActivity.class);
                                TouchGallerySerializable tg = new TouchGallerySerializable();
                                tg.setItems(imageUrls);
                                tg.setClickIndex(imagepos);
                                Bundle extras = new Bundle();
                                extras.putSerializable("touchGalleryItems", tg);
                                intent.putExtras(extras);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Any other link opens in the in-app web page instead of inside the
                        // content view.
                        Intent webViewIntent = new Intent();
                        webViewIntent.setClass(PostsActivity.this, WebSrcViewActivity.class);
                        webViewIntent.putExtra("source_url", url);
                        startActivity(webViewIntent);
                    }
                }
                // Always returns true, so the content web view never navigates away from the post.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progress.showNetError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    public void savePostsInfoSuccess(HttpJsonResponse res, AjaxStatus status) {
        // State 1 clears the saved draft and counts the new floor locally. The new follow-up is
        // inserted at the top of postsList with the poster's circle nickname and avatar, or the
        // account's own when those are empty. Any other state keeps the draft and shows a failure
        // toast.
        int state = res.getBody().get("state").getAsInt();
        if (state == 1) {
            UIHelper.ToastMessage(this, "发送成功！");
            UpEventAgent.onGroupComment(this, interest_id + ".", "", "" + mainPosts.getBlog_id());
            SYSharedPreferences.getInstance().putString(
                    String.valueOf(circleFollowDialog.getMainPosts().getMblog_id()), "");// 发送成功，清空preference中保存的跟帖内容
            SYSharedPreferences.getInstance().putString(
                    String.valueOf(circleFollowDialog.getMainPosts().getMblog_id()) + "_img", "");
            Posts published = circleFollowDialog.getPublishPosts();

            // 客户端按本地列表计算楼层
            if (postsList != null && postsList.size() > 0) {
                // The main post is floor 1, so the new floor number is the loaded count plus 2.
                // For example, 3 loaded floors give "5", and an empty list gives "2".
                published.setFloor_num(String.valueOf(postsList.size() + 2));
            } else {
                published.setFloor_num("2");
            }

            long blog_id = res.getBody().get("blog_id").getAsLong();
            published.setBlog_id(blog_id);
            // Keeps the counter a plain integer, since bindListener's change listener parses it
            // back.
            follow_post_count.setText("" + (Integer.parseInt(follow_post_count.getText().toString()) + 1));
            hasChangeed = true;
            follow = true;
            published.setImage_url(StringUtils.isNotEmpty(image) ? image : SYUserManager.getInstance().getImage());
            published.setNickname(StringUtils.isNotEmpty(nickname) ? nickname : SYUserManager.getInstance().getName());
            published.setGood_num("0");
            postsList.add(0, published);
            adapter.notifyDataSetChanged();

            circleFollowDialog.dismissProcessDialog();
        } else {
            circleFollowDialog.dismissProcessDialog();
            UIHelper.ToastMessage(this, "发送失败");
        }
    }

    /**
     * 选择图片
     */
    private void jumpImgGroup() {
        Intent intent = new Intent(PostsActivity.this, CircleSelImgGroupActivity.class);
        // Passes the current image count so the picker can limit further picks. The selection
        // returns through the RESULT_SELECTED branch of onActivityResult.
        intent.putExtra("piclen", circleFollowDialog.getImgLen());
        startActivityForResult(intent, 1);
    }

    /**
     * 获取摄影图片
     */
    private void jumpTakePhoto() {
        // At most 9 images are allowed per follow-up. The camera writes into a new, empty
        // MediaStore row whose URI is kept for onActivityResult, which checks request code 2.
        if (circleFollowDialog.getImgLen() >= 9) {
            Toast.makeText(this, "最多选择9张图片", Toast.LENGTH_LONG).show();

        } else {
            try {
                imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new ContentValues());
                if (imageFileUri != null) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

                    if (Utils.isIntentSafe(this, i)) {
                        startActivityForResult(i, 2);// 2为拍照

                    } else {
                        SouYueToast.makeText(this, getString(R.string.dont_have_camera_app), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    SouYueToast.makeText(this, getString(R.string.cant_insert_album), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                SouYueToast.makeText(this, getString(R.string.cant_insert_album), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showJoinInterest() {
        new AlertDialog.Builder(this).setMessage("您还不是该圈的成员，是否立即加入？").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // 如果是私密帮
                        if (type == 1) {
                            IntentUtil.gotoSecretCricleCard(PostsActivity.this, interest_id);
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("token", SYUserManager.getInstance().getToken() + "");
                            params.put("interest_ids", interest_id);
                            PostsActivity.this.http.saveRecomentCircles(params);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public void saveRecomentCirclesSuccess(HttpJsonResponse res, AjaxStatus status) {
        // On state 1 the user's role becomes 2, so the follow-up button works without reloading.
        // The shared "update" flag is also set in preferences.
        if (res.getBody().get("state").getAsInt() == 1) {
            Toast.makeText(this, "订阅成功", Toast.LENGTH_SHORT).show();
            isSubscribeSuccess = true;
            UpEventAgent.onGroupJoin(this, interest_id + ".", "");
            role = 2;
            SYSharedPreferences.getInstance().putBoolean("update", true);
        } else {
            Toast.makeText(this, "订阅失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rows 0 and 1 pick the cancel or set title from isToTop and isPrime, and rows 2 to 4 are
     * fixed. The order must match the switch in showPopupWindow.
     */
    private List<String> getOptionArr() {
        List<String> list = new ArrayList<String>();
        list.add(isToTop ? optionTitles[3] : optionTitles[2]);
        list.add(isPrime ? optionTitles[1] : optionTitles[0]);
        list.add(optionTitles[4]);
        list.add(optionTitles[5]);
        list.add(optionTitles[6]);
        return list;
    }

    /**
     * Adapter for the manager popup's rows, each showing a title and the icon at the same position
     * in optionIcons.
     */
    class TopAdapter extends BaseAdapter {
        private List<String> list = new ArrayList<String>();
        private Context context;

        public TopAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call, ignoring convertView; with only five rows this is
            // cheap.
            View view = LayoutInflater.from(context).inflate(R.layout.circle_rightmenu_text, null);
            TextView tv = (TextView) view.findViewById(R.id.circle_right_menu_text);
            ImageView img = (ImageView) view.findViewById(R.id.circle_right_menu_img);
            // Icons follow the row position, not the title index. The first row shows the same
            // icon whether it reads as pin or as cancel-pin.
            img.setImageDrawable(optionIcons.getDrawable(position));
            tv.setText(list.get(position));
            return view;
        }

        public void setList(List<String> strList) {
            list.clear();
            list.addAll(strList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void openAd2(String json) {
        try {
            ADInfo adinfo = new Gson().fromJson(json, ADInfo.class);
            if (adinfo == null || StringUtils.isEmpty(adinfo.url())) {
                return;
            }
            doDownload(adinfo);
        } catch (JsonParseException e) {

        }
    }

    /**
     * Ads flagged for download start DownloadService with the url and event. Off Wi-Fi, a
     * DownloadAlert must be confirmed first. Other ads open the url in the in-app web page.
     */
    private void doDownload(ADInfo adinfo) {
        Intent intent = new Intent();
        if (adinfo.download()) { // 需要下载的链接
            if (!Http.isWifi(MainApplication.getInstance())) {
                new DownloadAlert(this, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 启动服务去下载
                        intent.setClass(MainApplication.getInstance(), DownloadService.class);
                        intent.putExtra("url", adinfo.url());
                        intent.putExtra("event", adinfo.event());
                        MainApplication.getInstance().startService(intent);
                    }
                }).show();
            } else {
                // 启动服务去下载
                intent.setClass(MainApplication.getInstance(), DownloadService.class);
                intent.putExtra("url", adinfo.url());
                intent.putExtra("event", adinfo.event());
                MainApplication.getInstance().startService(intent);
            }
        } else {
            gotoWebView(adinfo.url());
        }
    }

    /**
     * Opens the given URL in WebSrcViewActivity under the "source_url" extra.
     */
    private void gotoWebView(String url) {
        // 打开应用内的网页
        Intent mIntent = new Intent(PostsActivity.this, WebSrcViewActivity.class);
        mIntent.putExtra("source_url", url);
        startActivity(mIntent);
    }
}
