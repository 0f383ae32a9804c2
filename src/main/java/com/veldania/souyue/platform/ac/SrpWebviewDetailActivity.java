/*
 * Shows one article page for a search keyword. Intent extras fill the keyword, srpId, URL and
 * image fields, and initViewPager packs them into a SearchResultItem for a single
 * SrpWebViewFragment held in a custom view pager. The title bar is inflated from one of two stubs
 * and skinned by replaceBg. The fragment drives the subscribe button through setSubScribeBtn,
 * subscripStatue and the "subscribeState" broadcast. Sharing starts in showShareWindow's menu and
 * goes to loadData, which builds a ShareContent with getShareContent and hands it to the channel
 * picked by menu position. Most actions go through getCurrentFragment, so they depend on
 * initViewPager having run.
 */
package com.veldania.souyue.platform.ac;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.MySubscribeListActivity;
import com.veldania.souyue.activity.MySubscribeTutorialActivity;
import com.veldania.souyue.activity.PickerMethod;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.content.IShareContentProvider;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.ent.model.TitleBarSource;
import com.veldania.souyue.im.ac.ContactsListActivity;
import com.veldania.souyue.im.module.ImShareNews;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.TradeBusinessApi;
import com.veldania.souyue.platform.adapter.SrpWebViewFragmentAdapter;
import com.veldania.souyue.platform.fragment.SrpWebViewFragment;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentQQ;
import com.veldania.souyue.share.ShareByTencentQQZone;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.share.ShareMenuDialog;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.ui.CustomViewPager;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.ViewPagerWithTips;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;
import com.veldania.souyue.utils.ZSEncode;

import java.util.ArrayList;
import java.util.List;

/**
 * loading a big UrlContent page
 *
 */
public class SrpWebviewDetailActivity extends BaseActivity implements
        View.OnClickListener, IShareContentProvider, IHttpListener, PickerMethod {

    /**
     * Pages backing the pager adapter. initViewPager adds exactly one SrpWebViewFragment, and
     * subscripStatue indexes into this list by position.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Its current item decides which fragment getCurrentFragment returns, and that fragment is the
     * target of every share, subscribe and reload call.
     */
    public CustomViewPager mViewPager;
    private SrpWebViewFragmentAdapter fragmentPageAdapter;
    private String keyword;
    private String title;

    private ImageButton searchview;

    private TextView ib_titleBarSub;
    private String utype;

    /**
     * Shared by all instances. Images are cached on disk but not in memory, which is why getBitmap
     * and getShareContent look for a previously loaded image in the disk cache.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
            .cacheOnDisc(true).build();
    private View rightParentView;
    private View barRoot;
    private Http http;
    /**
     * Raw "type" extra. It is passed to the SearchResultItem, and the value "interest" keeps the
     * subscribe button invisible in setSubScribeBtn.
     */
    public String from;
    public String form_weibo;
    public int isJsBack;
    /**
     * Start page taken from the "position" extra, 0 when the extra is absent.
     */
    public int defaultPos=0;
    public List<NavigationBar> navs;
    // 搜索页面的title bar
    private RelativeLayout spr_title_bar;

    /**
     * Starts as the "imageUrl" extra. getBitmap later replaces it with the first image of the
     * current fragment's item, or "" when that item has no images.
     */
    private String imageUrl = null;
    private TextView activity_bar_title;
    private RelativeLayout bar_layout;  //srp 头部
    private String md5;
    private long pushId;
    /**
     * The ShareContent built by the latest loadData call. share2SYwangyou's confirm callback reads
     * it after the dialog closes, so it must stay set until then.
     */
    public ShareContent content;

    /**
     * Share thumbnail. getShareContent keeps any non-null value it already holds and only searches
     * the caches while this is null.
     */
    private Bitmap imageBitmap;
    private AQuery query ;
    /**
     * Request code for a comment screen. onActivityResult reads "comment_count" and "jsCallback"
     * only for this code.
     */
    public static final int START_FOR_RESULT = 1010;

    private SearchResultItem searchResultItem;

    private boolean isfreeTrial = false;

    private StringBuffer imageUrls;

    private String description;

    private String sourceUrl;

    private String source;
    private String srpId;

    /**
     * Created by showShareWindow. getBitmap's image listener reports download progress to it only
     * when it already exists.
     */
    ShareMenuDialog mShareMenuDialog;
    public String currentWidget;

    private String date;

    private ImageButton bt_add_subscribe;

    /**
     * Width reserved beside the title: the larger of the back button width and the right-side
     * layout width, refreshed on layout passes.
     */
    private int currentTitleMargin = 0;

    private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener;

    private TextView bar_title;
    private ImageButton bar_goback;

    /**
     * Skin bitmaps for replaceBg 3, scaled from AQuery's memory cache. They stay in fields across
     * calls, so later calls to setSubScribeBtn can reuse them.
     */
    private Bitmap bitmapNormal = null;
    private Bitmap bitmapSelected = null;
    private Bitmap subcribeNormal = null;
    private Bitmap subcribeSelected = null;
    private Bitmap noSubNormal = null;
    private Bitmap noSubSelected = null;
    /**
     * Set once the back button's state drawable has been built, so setBarData's loop does not
     * rebuild it for later list entries.
     */
    private boolean bitmapLoaded = false;

    /**
     * When not empty, setBarData shows this as the plain bar's title in place of keyword.
     */
    private String srp;

    /**
     * Off-screen target view for imageLoader.displayImage in getBitmap. It is created on first use
     * and reused after that.
     */
    private ImageView img = null;

    /**
     * When true, the back key also reopens SRPActivity for the same keyword and srpId after this
     * screen finishes.
     */
    private boolean isGotoSRP;

    /**
     * -1 until startActivityToSrp records the pager position just before it leaves. getCurrentPage
     * returns it.
     */
    private int currentPage = -1;

    /**
     * Result of a subscribe action, read by subscripStatue. A value above 0 resets the fragment's
     * state so the subscription is checked again.
     */
    public int subState;

    /**
     * Set only during onCreate. onClick, setBarData and setSubScribeBtn all branch on it, so the
     * bar skin and the button art stay consistent for the life of the screen.
     */
    private int replaceBg;

    private View view_translucent;

    private ImageLoader imageLoader;

    /**
     * Kept from the Weibo share so onActivityResult can pass every activity result back to it.
     */
    private SsoHandler mSsoHandler;

    /**
     * A separate Intent from getIntent(). subscripStatue reads "fragmentPos" from it and falls
     * back to 0 when the extra is missing.
     */
    Intent intent = new Intent();

    /**
     * Any component can broadcast "subscribeState". The open page then asks its fragment to query
     * the subscription again, which keeps the button in step with changes made on other screens.
     */
    public BroadcastReceiver mSubscribeStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in registerSubscribeStateBoradcastReceiver admits only this
            // action, so the check passes for every delivered intent.
            if (intent.getAction().equals("subscribeState")) {
                getCurrentFragment().checkIsSubscribe();
            }
        }
    };

    /**
     * Setup order matters: getIntentData sets keyword, srpId and the first replaceBg, initViews
     * inflates the bar that initTitleBar and setBarData read, and the pager comes last. Any
     * exception closes the screen, which cannot work half-built.
     */
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SrpWebviewDetailActivity", "onCreate");
        setContentView(R.layout.srp_web_view_container);
        // AQuery, the image loader and http are created before the try block, so they exist even
        // when later setup fails and finish is called.
        query = new AQuery(this);
        imageLoader = ImageLoader.getInstance();
        http = new Http(this);
        // Registration happens outside the try block, so it has already happened whenever
        // onDestroy runs its matching unregister. That stays true even when setup throws and
        // finish closes the screen.
        registerSubscribeStateBoradcastReceiver();

        try {
            utype = SYUserManager.getInstance().getUserType();
            Intent intent = getIntent();
            getIntentData(intent);
            // Each later check overrides the earlier value. A super-SRP result from getIntentData
            // becomes 3 when the trade download for srpId is complete. A megagame keyword then
            // sets 4, so a megagame keyword with a finished download still ends at 4.
            if (TradeBusinessApi.getInstance().isActivitySrpDownloadOver(srpId)) {
                replaceBg = 3;
            }
            // keyword comes straight from the intent extra, so a launch without "keyword" throws
            // here and the screen closes.
            if (keyword.equals(TradeUrlConfig.MEGAGAME_SEARCH_KEYWORD)) {
                replaceBg = 4;
            }

            initViews();
            initTitleBar();
            setBarData();
            initViewPager();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SrpWebviewDetailActivity", "onResume");
    }

    /**
     * A null intent leaves every field null, so the keyword check in onCreate throws and the
     * screen finishes.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            from = intent.getStringExtra("type");
            defaultPos=intent.getIntExtra("position",0);
            keyword = intent.getStringExtra("keyword");
            srpId = intent.getStringExtra("srpId");
            sourceUrl = intent.getStringExtra("url");
            // 0 when no push id was passed.
            pushId = intent.getLongExtra("pushId",0);
            title = intent.getStringExtra("title");
            imageUrl = intent.getStringExtra("imageUrl");
            md5 = intent.getStringExtra("md5");
            // replaceBg picks the title bar variant. 0 is the plain bar, 3 the downloaded trade
            // skin and 4 the megagame skin. 1 and 2 (super SRPs) take the plain bar; onClick also
            // handles them for the search button.
            replaceBg = StringUtils.isSuperSrp(keyword,srpId);

            // 阅读量监测,统计点击
            UpEventAgent.onNewsView(this, "souyue", "", keyword, srpId, title,sourceUrl);
        }
    }

    /**
     * Needs initViews to have run first: barRoot and bar_layout come from the inflated stub. For
     * bar_title, the lookup inside barRoot replaces the activity-wide one.
     */
    private void initTitleBar() {
        bar_goback = (ImageButton) barRoot.findViewById(R.id.goBack);
        bar_title = (TextView) findView(R.id.activity_bar_title);

        searchview = (ImageButton) findViewById(R.id.ib_read_search);
        ib_titleBarSub = (TextView) barRoot.findViewById(R.id.ib_title_bar_sub);
        ib_titleBarSub.setOnClickListener(this);
        bar_title= (TextView) barRoot.findViewById(R.id.activity_bar_title);// title
        // For skin 3 the search button stays the activity-wide match found above. For every other
        // skin it is taken from the inflated bar.
        if (replaceBg != 3) {
            searchview = (ImageButton) barRoot
                    .findViewById(R.id.ib_read_search);
        }
        rightParentView = barRoot.findViewById(R.id.srp_title_right_layout);

        // Runs on every layout pass of the bar for as long as the listener stays registered, so
        // the reserved width follows changes in button size.
        titleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeTitleWidth();
            }
        };
        bar_layout.getViewTreeObserver().addOnGlobalLayoutListener(titleLayoutListener);
    }

    @SuppressWarnings("deprecation")
    private void resizeTitleWidth() {
        // Compares only against the right layout's width. Example: back button 96 and right layout
        // 120 give a margin of 120, and the next pass skips the update. With back 150 and right
        // 120 the margin is 150, which never equals 120, so every pass recomputes it.
        if (currentTitleMargin != rightParentView.getWidth()) {
            currentTitleMargin = Math.max(bar_goback.getWidth(),
                    rightParentView.getWidth());
        }
    }

    // 设置bar 控件及数据
    private void setBarData() {
        // Only 0, 3 and 4 are handled here. The super-SRP values 1 and 2 keep the look of the
        // inflated layout unchanged.
        if (replaceBg == 0) {
            bar_goback.setImageResource(R.drawable.goback_button_selector);
            bar_title.setBackgroundDrawable(null);
            if(StringUtils.isNotEmpty(srp)){
                bar_title.setText(srp);
            }else{
                bar_title.setText(keyword);
            }
            bar_title.setTextColor(getResources().getColor(R.color.title_text_color));
            searchview.setImageResource(R.drawable.search_btn_selector);
            bt_add_subscribe.setVisibility(View.VISIBLE);
        }
        else if (replaceBg == 3) {
            Bitmap bitmap;
            // Each skin entry's image is read from AQuery's memory cache, scaled 1.5 times in each
            // direction, and assigned to a view by matching the entry's title. An image missing
            // from the cache stays null.
            for (TitleBarSource titleBarSource : SRPActivity.titleBarSourceList) {
                bitmap = query.getCachedImage(titleBarSource.getPicurl());
                Matrix matrix = new Matrix();
                matrix.postScale(1.5f,1.5f);
                if (bitmap != null) {
                    bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                }
                if ("trade_ac_all_title_bg_red.png".equals(titleBarSource.getTitle())) {
                    spr_title_bar.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                } else if ("trade_ac_btn_goback_selector.9.png".equals(titleBarSource.getTitle())) {
                    bitmapNormal = bitmap;
                } else if ("trade_ac_btn_goback_selector_h.9.png".equals(titleBarSource.getTitle())) {
                    bitmapSelected = bitmap;
                } else if ("trade_ac_title_super_image.png".equals(titleBarSource.getTitle())) {
                    activity_bar_title.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }

                // Both back-button states must be found before the state drawable can be built.
                // The check runs after each entry, so the list can hold them in any order.
                if (bitmapNormal != null && bitmapSelected != null && bitmapLoaded == false) {
                    bitmapLoaded = true;
                    StateListDrawable drawable = TradeCommonUtil.addStateDrawable(mContext,bitmapNormal,bitmapSelected,-1);
                    bar_goback.setImageDrawable(drawable);
                }
            }
        }else if (replaceBg == 4) {
            bar_goback.setImageResource(R.drawable.megagame_btn_goback2);
            spr_title_bar.setBackgroundResource(R.drawable.trade_ac_all_title_bg_red);
            bar_title.setBackgroundResource(R.drawable.trade_ac_title_super_image_small);
        }

    }

    /**
     * Takes the first image or "". Example: ["a.jpg", "b.jpg"] gives "a.jpg", and a null or empty
     * list gives "".
     */
    private String getShareImageUrl(List<String> imgs) {
        return imgs != null && imgs.size() > 0 ? imgs.get(0) : "";
    }

    /**
     * Packs the launch fields into one SearchResultItem shared by the fragment and by later
     * sharing. toStartSrcPage changes its url in place, and every later reader sees that change.
     */
    private void initViewPager() {
        final int startPos=defaultPos;

        searchResultItem = new SearchResultItem();
        searchResultItem.srpId_$eq(srpId);
        searchResultItem.keyword_$eq(keyword);
        searchResultItem.url_$eq(sourceUrl);
        searchResultItem.pushId_$eq(pushId);
        searchResultItem.title_$eq(title);
        searchResultItem.md5_$eq(md5);
        // Always a one-element list, even when imageUrl is null. getShareImageUrl then returns
        // that null element, not "".
        List<String> imageList = new ArrayList<String>();
        imageList.add(imageUrl);
        searchResultItem.image_$eq(imageList);
        searchResultItem.setType(from);
        fragments = new ArrayList<Fragment>();
        // 用当前的keyword和id,去生成一个SrpWebViewFragment
        SrpWebViewFragment fragment = new SrpWebViewFragment(searchResultItem,
                this);
        fragments.add(fragment);

        mViewPager = (CustomViewPager) findViewById(R.id.viewpages);
        mViewPager.setTopEdge(150);
        // Reaching the pager's beginning edge acts like the back action.
        mViewPager.setOnBeginListener(new ViewPagerWithTips.OnBeginListener() {

            @Override
            public void onBeginListener() {
                onBackPressClick(null);
            }
        });
        fragmentPageAdapter = new SrpWebViewFragmentAdapter(
                getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentPageAdapter);
        mViewPager.setCurrentItem(startPos);

    }

    @Override
    protected void onDestroy() {
		Log.d("SrpWebviewDetailActivity", "onDestroy");
        // Clears the application-wide input text when this screen goes away.
        MainApplication.inputContents = "";
        // This pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(mSubscribeStateBroadcastReceiver);
        super.onDestroy();
    }

    // 手机返回键
    @Override
    public void onBackPressed() {
        // Finishes first and then sets the exit animation. The optional SRPActivity launch happens
        // after that, so the new screen opens as this one closes.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        if(isGotoSRP){
            Intent srpPageIntent=new Intent(this,SRPActivity.class);
            srpPageIntent.putExtra("keyword",keyword);
            srpPageIntent.putExtra("srpId",srpId);
            startActivity(srpPageIntent);
        }
    }

    /**
     * Chooses which ViewStub to inflate from replaceBg. Skins 3 and 4 share the trade layout; any
     * other value (0, and the super SRPs 1 and 2) takes the plain bar.
     */
    private void initViews() {
        bar_layout = (RelativeLayout) findView(R.id.read_title_bg);
        ViewStub barStub = null;
        switch (replaceBg) {
            default:
                    barStub = (ViewStub) findViewById(R.id.srp_bar_layout);
                break;
            case 3:
                    barStub = (ViewStub) findViewById(R.id.trade_ac_srp_bar_layout);
                break;
            case 4:
                    barStub = (ViewStub) findViewById(R.id.trade_ac_srp_bar_layout);
                break;
        }

        barRoot = barStub.inflate();
        bar_layout = (RelativeLayout)barRoot;
        spr_title_bar = (RelativeLayout) bar_layout.findViewById(R.id.spr_title_bar);
        if (replaceBg == 3) {
            spr_title_bar = (RelativeLayout) bar_layout.findViewById(R.id.spr_title_bar);
            activity_bar_title = (TextView) bar_layout.findViewById(R.id.activity_bar_title);
        }

        view_translucent = findViewById(R.id.view_translucent);
        view_translucent.getBackground().setAlpha(100);
        bt_add_subscribe = (ImageButton) barRoot.findViewById(R.id.bt_add_subscribe);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one toLogin uses. After a successful login the current page is
        // reloaded.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getCurrentFragment().loadWebUrl();
        }
        // Every result is forwarded to the Weibo handler whatever its request code, because the
        // handler only exists after a Weibo share.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        //评论完成回调本地
        if (data != null && requestCode == START_FOR_RESULT) {
            // A missing "comment_count" reads as 0, and a count of 0 or below leaves the page
            // unchanged.
            int newCount = data.getExtras().getInt("comment_count");
            String callback = data.getExtras().getString("jsCallback");
            if (newCount > 0) {
                getCurrentFragment().getLastestCommentCount(newCount, callback);
            }
        }

    }

    /**
     * Writes url into the shared searchResultItem before sending it, so later shares from this
     * screen carry the new url. The request code 18 is not handled in onActivityResult.
     */
    public void toStartSrcPage(String url, NewsCount newsCount, boolean isClose) {
	    Intent intent = new Intent(this, WebSrcViewActivity.class);
	    Bundle bundle = new Bundle();
	    searchResultItem.url_$eq(url);
	    bundle.putSerializable("searchResultItem", searchResultItem);
	    intent.putExtra("newsCount", newsCount);
	    intent.putExtras(bundle);
	    startActivityForResult(intent, 18);
	    if (isClose) {
	        finish();
	        overridePendingTransition(R.anim.left_in, R.anim.left_out);
	    }
	}

	public void startActivityToSrp(String url, String title){
        Intent intent = new Intent(this, SRPActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("srpId", srpId);
        intent.putExtra("currentTitle", title);
        // Records the pager position before finishing, so getCurrentPage reports it afterwards.
        currentPage = mViewPager.getCurrentItem();
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Sends the whole search item together with the share text and link to the friend-share
     * screen.
     */
    private void share2SYFriends(ShareContent content){
        Bundle b = new Bundle() ;
        Intent i = new Intent() ;
        b.putSerializable("searchResultItem",searchResultItem) ;
        i.setClass(this, ShareToSouyueFriendsDialog.class) ;
        i.putExtras(b) ;
        i.putExtra("content",content.getContent()) ;
        i.putExtra("shareUrl",content.getSharePointUrl()) ;
        startActivity(i);
    }

    /**
     *  分享到精华区
     */
    public void shareToDigest() {

        // A positive news id from the fragment's counters shares by id alone. Otherwise every
        // field is sent. Example: with no newsCount, newsId stays 0, so the URL, title, images,
        // description, date, source, keyword and srpId are sent.
        long newsId = 0;
        if (getCurrentFragment().newsCount != null) {
            newsId = getCurrentFragment().newsCount.newsId();
        }

        if (newsId > 0) {
            http.share(getToken(), newsId);
        } else {
            // A null imageUrls becomes "". pubDate() + "" gives "0" when date cannot be parsed.
            http.share(getToken(), sourceUrl, StringUtils.shareTitle(title, description), imageUrls == null ? "" : imageUrls.toString().trim(), description,
                    pubDate() + "", source, keyword, srpId);
        }

    }

    /**
     * Returns 0 when date is null or not a number, because the parse exception is swallowed.
     */
    private long pubDate() {
        long pubDate = 0;
        try {
            pubDate = Long.parseLong(date);
        } catch (Exception e) {
        }
        return pubDate;
    }

    @SuppressWarnings("unused")
    @Override
    public void onClick(View v) {
        // Does nothing until the pager adapter exists.
        if(getCurrentFragment()!=null){
            // http is rebuilt around the current fragment and utype is read again, because the
            // user may have logged in since onCreate.
            http = new Http(getCurrentFragment());
            utype = SYUserManager.getInstance().getUserType();
            switch (v.getId()) {
                case R.id.ib_read_search:
                    Intent intentsearch = new Intent();
                    // Super SRP values 1 and 2 open fixed pages in the web viewer. Every other
                    // skin opens the normal search screen.
                    switch (replaceBg) {
                        case 1:
                            intentsearch = new Intent(this, WebSrcViewActivity.class);
                            intentsearch.putExtra("source_url", UrlConfig.sup);
                            startActivity(intentsearch);
                            break;
                        case 2:
                            intentsearch = new Intent(this, WebSrcViewActivity.class);
                            intentsearch.putExtra("source_url", UrlConfig.cm);
                            startActivity(intentsearch);
                            break;
                        default:// 默认打开搜索页
                            IntentUtil.openSearchActivity(this);
                            break;
                    }

                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case R.id.ib_title_bar_sub:
                        if (ib_titleBarSub != null) {
                            // Offline taps only show a toast. The subscribe state is left as it
                            // was.
                            if (Http.isNetworkAvailable()) {
                                // The tag is the Long bid stored by setSubScribeBtn. A positive
                                // value means already subscribed, so the click unsubscribes. With
                                // no tag yet (state not known) the click subscribes.
                                if(v.getTag()!=null&&(Long)v.getTag()>0){//>
                                    deleteSubscribe();
                                }else{//=
                                    gotoSub();
                                }
                            } else {
                                //网络问题
                                ib_titleBarSub.setEnabled(true);
                                SouYueToast.makeText(SrpWebviewDetailActivity.this,
                                        R.string.nonetworkerror, Toast.LENGTH_SHORT).show();
                            }
                        }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Overwrites the title field with the item's title, and later share events and digest shares
     * use it. The menu variant depends on the keyword: "11" for an empty keyword, "10" for a super
     * SRP, "9" otherwise.
     */
    public void showShareWindow(SrpWebviewDetailActivity context, SearchResultItem sri) {
        title = sri.title();
        if(StringUtils.isEmpty(sri.keyword())){
            mShareMenuDialog = new ShareMenuDialog(context, context, "11");
        }else{
            if (StringUtils.isSuperSrp(sri.keyword(), null) != 0) {
                mShareMenuDialog = new ShareMenuDialog(context, context, "10");
            } else {
                mShareMenuDialog = new ShareMenuDialog(context, context, "9");
            }
        }

        mShareMenuDialog.showBottonDialog();

    }

    /**
     * Returns null until initViewPager has set the adapter, for example when onCreate failed
     * before reaching it.
     */
    public SrpWebViewFragment getCurrentFragment() {
        return fragmentPageAdapter == null ? null : (SrpWebViewFragment) fragmentPageAdapter.getItem(mViewPager.getCurrentItem());
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus as) {
        if ("share".equals(methodName)) {
            SouYueToast.makeText(SrpWebviewDetailActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadData(int position) {
        if (!Utils.isSDCardExist()) {
            Toast.makeText(MainApplication.getInstance(), getString(R.string.sdcard_exist), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (!Http.isNetworkAvailable()) {
            SouYueToast.makeText(SrpWebviewDetailActivity.this, getString(R.string.nonetworkerror), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        content = getShareContent();
        http = new Http(getCurrentFragment());

        // Taken from the current fragment, not from this activity's own searchResultItem.
        SearchResultItem item = getCurrentFragment().searchResultItem;
        switch (position) {
            // 精华区
            case 0:
                if (item != null) {
                    content.setSharePointUrl(item.getSourceUrl());
                }
                    // A user type other than "1" must confirm through LoginAlert before the digest
                    // share. A null utype skips the prompt.
                    if (utype != null && !utype.equals("1")) {
                        LoginAlert loginDialog = new LoginAlert(SrpWebviewDetailActivity.this,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UpEventAgent.onNewsShare(SrpWebviewDetailActivity.this, "", keyword,
                                                srpId, title, sourceUrl, "jhq");
                                        shareToDigest();
                                    }
                                }, CommonStringsApi.SHARE_JHQ_WARNING,
                                0);
                        loginDialog.show();
                    } else {
                        UpEventAgent.onNewsShare(SrpWebviewDetailActivity.this, "", keyword,
                                srpId, title, sourceUrl, "jhq");
                        shareToDigest();
                    }
                break;
            // 新浪
            case 1:
                    UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                            sourceUrl, "sina_wb");
                    // The handler is kept for onActivityResult.
                    mSsoHandler = ShareByWeibo.getInstance().share(this,
                            content);
                break;
            // 微信好友
            case 2:
                    UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                            sourceUrl, "wx");

                    ShareByWeixin.getInstance().share(content, false);

                break;
            // 微信朋友圈
            case 3:
                // 给微信分享页面url添加相关参数，用于微信统计
                String wxFriendUrl = content.getUrl();
                if (wxFriendUrl != null && wxFriendUrl.contains("urlContent.groovy?")) {
                    wxFriendUrl = wxFriendUrl.replace("urlContent.groovy?",
                                    "urlContent.groovy?keyword=" + StringUtils.enCodeRUL(keyword) + "&srpId=" + srpId + "&");
                }
                content.setUrl(wxFriendUrl);
                UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                        sourceUrl, "friend");
                ShareByWeixin.getInstance().share(content, true);

                break;
            // 邮件
            case 4:
                    UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                            sourceUrl, "email");
                    ShareByEmailOrOther.shareByEmail(this, content);
                break;
            // 短信
            case 5:
                    UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                            sourceUrl, "sms");
                    ShareByEmailOrOther.shareBySMS(this, content);
                break;
            // 人人网
            case 6:
                    UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                            sourceUrl, "renren");
                    ShareByRenren.getInstance().share(this, content);
                break;
            // 腾讯微博
            case 7:
                    UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                            sourceUrl, "tencent_wb");
                    ShareByTencentWeiboSSO.getInstance().share(this, content);
                break;
            // 搜悦网友
            case 8:
                if (item != null) {
                    content.setSharePointUrl(item.getSourceUrl());
                }
                // 免审用户提示
                isfreeTrial = SYUserManager.getInstance().getUser().freeTrial();
                if (isfreeTrial) {
                    Dialog alertDialog = new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.share_mianshen))
                            .setPositiveButton(getString(R.string.alert_assent),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UpEventAgent.onNewsShare(SrpWebviewDetailActivity.this, "",
                                                    keyword, srpId, title, sourceUrl, "sy_webfriend");
                                            share2SYwangyou();
                                        }
                                    }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                } else {
                    UpEventAgent.onNewsShare(SrpWebviewDetailActivity.this, "",
                            keyword, srpId, title, sourceUrl, "sy_webfriend");
                    share2SYwangyou();
                }
                break;
            case 9:
                // Only user type "1" counts as logged in here. Anyone else is sent to toLogin,
                // whose result reloads the page.
                boolean islogin = SYUserManager.getInstance().getUser().userType().equals("1");
                if (item != null) {
                    content.setSharePointUrl(item.getSourceUrl());
                }
                if (islogin) {
                    UpEventAgent.onNewsShare(SrpWebviewDetailActivity.this, "",
                            keyword, srpId, title, sourceUrl, "sy_friend");
                    ImShareNews imsharenews = new ImShareNews(content.getKeyword(),
                            content.getSrpId(), content.getTitle(),
                            content.getSharePointUrl(), content.getPicUrl());
                    ContactsListActivity.startSYIMFriendAct(this, imsharenews);
                } else {
                    toLogin();
                }
                break;
            case 10:
                // 分享到兴趣圈
                if (item != null) {
                    content.setSharePointUrl(item.getSourceUrl());
                }
                // This channel always asks for confirmation, whatever the user type, before
                // shareToInterest runs.
                LoginAlert loginDialog = new LoginAlert(this,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareToInterest();
                            }
                        }, CommonStringsApi.SHARE_JHQ_WARNING,
                        0);
                loginDialog.show();

                break;
            case 11:
                // 分享到qq
                UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                        sourceUrl, "qfriend");
                // A non-empty item description replaces the share text for QQ. The same rule
                // applies for QQ Zone below.
                if(!StringUtils.isEmpty(item.description()))
                    content.setContent(item.description());
                ShareByTencentQQ.getInstance().share(this,content);
                break;
            case 12:
                // 分享到QQ空间
                UpEventAgent.onNewsShare(this, "", keyword, srpId, title,
                        sourceUrl, "qzone");
                if(!StringUtils.isEmpty(item.description()))
                    content.setContent(item.description());
                ShareByTencentQQZone.getInstance().share(this,content);
                break;
        }
    }



    /**
     * Uses the same user-type rule as the digest share. Only a type other than "1" sees the
     * LoginAlert, and confirming it shares the content saved by loadData.
     */
    private void share2SYwangyou()
    {
        // 非登录和登录未绑定用户提示
        if (utype != null && !utype.equals("1")) {
            LoginAlert loginDialog = new LoginAlert(
                    this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    share2SYFriends(content);
                }
            }, CommonStringsApi.SHARE_JHQ_WARNING,
                    1);

            loginDialog.show();
        } else {
            share2SYFriends(content);
        }

    }

    private void shareToInterest() {
        // Builds the circle module's share model, which is a different type from the ShareContent
        // used by the other channels.
        com.veldania.souyue.circle.model.ShareContent interestmodel = new com.veldania.souyue.circle.model.ShareContent();
        interestmodel.setTitle(title);
        interestmodel.setImages(searchResultItem.image());
        interestmodel.setKeyword(keyword);
        interestmodel.setSrpId(srpId);
        interestmodel.setBrief(searchResultItem.description());

        // The fragment's reading URL has its keyword encoded and is then URI-encoded. When the
        // fragment reports it as user content, it is shared with text type 2. Otherwise sourceUrl
        // is shared with text type 1.
        String url = ZSEncode.encodeURI(StringUtils
                .enCodeKeyword(getCurrentFragment().toBeReadUrl));

        if (getCurrentFragment().containsUGC(url)) {
            interestmodel.setTextType(2);
            interestmodel.setNewsUrl(url);
        } else {
            interestmodel.setTextType(1);
            interestmodel.setNewsUrl(sourceUrl);
        }
        UIHelper.shareToInterest(this, interestmodel);
    }

    /**
     * Request code 0 ties this launch to the reload in onActivityResult.
     */
    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("Only_Login", true);
        startActivityForResult(intent, 0);
    }

    public void onSubcibeClick(View view) {
        // The tutorial screen is shown while the "mysubscribe" tutorial counts as first. After
        // that the subscription list opens directly.
        boolean isFirst = TutorialBuilder.isFirstTutorial("mysubscribe", true);
        if (!isFirst) {
            IntentUtil.openManagerAcitivity(this, MySubscribeListActivity.class);
        } else {
            IntentUtil.openManagerAcitivity(this, MySubscribeTutorialActivity.class);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public ShareContent getShareContent() {
        // The image is looked up in order: the bitmap already held, then AQuery's memory cache,
        // then the image loader's disk cache file. decodeFile returns null when that file is
        // missing, so the share can still go out without a thumbnail.
        if (!TextUtils.isEmpty(imageUrl)) {
            query = new AQuery(this);
            if (imageBitmap == null) {
                imageBitmap = query.getCachedImage(imageUrl);
            }
            if (imageBitmap == null) {
                imageBitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache().get(imageUrl)
                        .getAbsolutePath());
            }
        } else {
            imageBitmap = null;
        }
        // The fragment's short URL is preferred. Without one, the share URL plus the app's
        // parameter is keyword-encoded and then URI-encoded.
        String url = getCurrentFragment().shortUrl;
        if (StringUtils.isEmpty(url)) {
            url = ZSEncode.encodeURI(StringUtils.enCodeKeyword(getCurrentFragment().shareUrl + CommonStringsApi.getUrlAppendIgId()));
        }
        // The first title comes from the search item and the fourth from the title field.
        // showShareWindow may have replaced that field with the item's title.
        ShareContent result = new ShareContent(StringUtils.shareTitle(searchResultItem.title(), description), url, imageBitmap, StringUtils.shareTitle(
                title, description), imageUrl);
        // A null sourceUrl becomes "", so share point URLs are never null here.
        result.setSharePointUrl(sourceUrl != null ? sourceUrl : "");
        result.setKeyword(keyword);
        result.setSrpId(srpId);
        return result;
    }

    /**
     * Must run before onDestroy's unregister, which needs a registered receiver.
     */
    public void registerSubscribeStateBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("subscribeState");

        registerReceiver(mSubscribeStateBroadcastReceiver, myIntentFilter);

    }

    //获取token 的动作
    private String getToken() {
        return SYUserManager.getInstance().getToken();
    }

    public void setSubScribeBtn() {
        SrpWebViewFragment currentFragment = getCurrentFragment();
        // The button follows the fragment's state: a failed check hides it; a bid above 0 shows
        // unsubscribe art; 0 shows subscribe art; -1 starts a new check.
        SrpWebViewFragment.SubscribeState subScribeState = currentFragment.getSubScribeState();

        if (!subScribeState.checkSucceed) {
            ib_titleBarSub.setVisibility(View.GONE);
        } else {
            // && binds tighter than ||, so the button is invisible for skins 1 and 2 or when from
            // is "interest". Example: skin 0 with from "interest" gives INVISIBLE, skin 3 with a
            // null from gives VISIBLE, and skin 2 gives INVISIBLE.
            ib_titleBarSub.setVisibility(replaceBg != 0 &&
                    replaceBg != 3 &&
                    replaceBg != 4 ||
                    (from != null && from.equals("interest")) ? View.INVISIBLE
                    : View.VISIBLE);
            if (subScribeState.bid > 0) { // 大于0，已经订阅
                if (replaceBg == 3) {
                    Bitmap bitmap;
                    StateListDrawable drawable = null;
                    // Stops as soon as both bitmaps are known. Because they are fields, a later
                    // call stops at the first entry and reuses the earlier bitmaps. If they are
                    // never found, drawable stays null and the background is cleared.
                    for (TitleBarSource titleBarSource : SRPActivity.titleBarSourceList) {
                        bitmap = query.getCachedImage(titleBarSource.getPicurl());
                        Matrix matrix = new Matrix();
                        matrix.postScale(1.5f,1.5f);
                        if (bitmap != null) {
                            bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                        }
                        if ("trade_ac_srp_no_sub_normal.9.png".equals(titleBarSource.getTitle())) {
                            noSubNormal = bitmap;
                        }
                        else if ("trade_ac_srp_no_sub_selected.9.png".equals(titleBarSource.getTitle())) {
                            noSubSelected = bitmap;
                        }

                        if (noSubNormal != null && noSubSelected != null) {
                            drawable = TradeCommonUtil.addStateDrawable(mContext,noSubNormal,noSubSelected,-1);
                            break;
                        }
                    }
                    ib_titleBarSub.setBackgroundDrawable(drawable);
                } else if (replaceBg == 4) {
                    ib_titleBarSub.setBackgroundResource(R.drawable.megagame_btn_no_subcribe_selector);
                } else {
                    ib_titleBarSub.setBackgroundResource(R.drawable.srp_no_subscribe_selector);
                }
                // Stores the bid as the tag. onClick reads it to choose between unsubscribe and
                // subscribe.
                ib_titleBarSub.setTag(subScribeState.bid);
            } else if (subScribeState.bid == 0) {// 没有订阅
                if (replaceBg == 3) {
                    Bitmap bitmap;
                    StateListDrawable drawable = null;
                    for (TitleBarSource titleBarSource : SRPActivity.titleBarSourceList) {
                        bitmap = query.getCachedImage(titleBarSource.getPicurl());
                        Matrix matrix = new Matrix();
                        matrix.postScale(1.5f,1.5f);
                        if (bitmap != null) {
                            bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                        }
                        if ("trade_ac_srp_subcribe_normal.9.png".equals(titleBarSource.getTitle())) {
                            subcribeNormal = bitmap;
                        }
                        else if ("trade_ac_srp_subcribe.9.png".equals(titleBarSource.getTitle())) {
                            subcribeSelected = bitmap;
                        }

                        if (subcribeNormal != null && subcribeSelected != null) {
                            drawable = TradeCommonUtil.addStateDrawable(mContext,subcribeNormal,subcribeSelected,-1);
                            break;
                        }
                    }
                    ib_titleBarSub.setBackgroundDrawable(drawable);
                } else if (replaceBg == 4) {
                    ib_titleBarSub.setBackgroundResource(R.drawable.megagame_btn_subcribe_selector);
                } else {
                    ib_titleBarSub.setBackgroundResource(R.drawable.srp_subscribe_selector);

                }
                ib_titleBarSub.setTag(subScribeState.bid);
            } else if (subScribeState.bid == -1) { // 等于-1 重新检查订阅状态
                currentFragment.checkIsSubscribe();
            }
        }
    }

    public void deleteSubscribe() {
        // Delegates to the current fragment, which holds the subscription state.
        getCurrentFragment().deleteSubscribe();
    }

    public void subscripStatue() {
            // The position comes from the field intent and defaults to 0. With one page, that is
            // the single fragment.
            Fragment subscribedFragment=fragments.get(intent.getIntExtra("fragmentPos", 0));
            SrpWebViewFragment.SubscribeState subScribeState=null;
            if(subscribedFragment!=null&&subscribedFragment instanceof SrpWebViewFragment){
                subScribeState=((SrpWebViewFragment)subscribedFragment).getSubScribeState();
            }
            // A successful action resets the state to bid -1 with checkSucceed true.
            // setSubScribeBtn then starts a fresh check. The broadcast makes other open pages
            // check again too.
            if(subState>0){
                subScribeState.bid=-1;
                subScribeState.checkSucceed=true;
                getCurrentFragment().sendSubStateBroadcast();
                UpEventAgent.onSrpSubscribe(SrpWebviewDetailActivity.this, keyword,srpId);
            }
            // The visible page refreshes through setSubScribeBtn. Any other page only asks the
            // current fragment to check again.
            if(subscribedFragment==getCurrentFragment()){
                setSubScribeBtn();
            }else{
                getCurrentFragment().checkIsSubscribe();
            }
        }

    private void gotoSub(){
        // The subscription request is sent only after the user confirms in the login alert.
        LoginAlert loginDialog = new LoginAlert(
                this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                subKeyword();
            }
        });
        loginDialog.show();
    }

    /**
     * 订阅当前关键词
     */
    private void subKeyword() {
        // A null or blank keyword only shows a failure toast. Otherwise the request goes out
        // through the http object that onClick rebuilt around the current fragment.
        if (keyword != null && !keyword.trim().equals("")) {
            http.subscribeAddSrp(getToken(), keyword, srpId,-1, "");
            // The button is disabled after sending, so further taps are ignored until it is
            // enabled again.
            ib_titleBarSub.setEnabled(false);
        } else {
            SouYueToast.makeText(getApplicationContext(),
                    R.string.subscribe_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public TextView getIb_titleBarSub() {
        return ib_titleBarSub;
    }

    public void   hideIb_titleBarSub() {
        // View.post runs the change on the UI thread, whichever thread calls this method.
        ib_titleBarSub.post(new Runnable() {
            @Override
            public void run() {
                ib_titleBarSub.setVisibility(View.GONE);
            }
        });

    }

    public void getBitmap() {
        if (img == null) {
            img = new ImageView(this);
        }
        if (searchResultItem != null) {
            // Replaces imageUrl with the first image of the current fragment's item, or "" when
            // that item has none. getShareContent then reuses it.
            imageUrl = getShareImageUrl(getCurrentFragment().searchResultItem.image());
        }
        if (imageLoader != null && StringUtils.isNotEmpty(imageUrl)) {
            // The disk cache is tried first. A download into the off-screen view starts only when
            // no decodable file exists.
            imageBitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache().get(imageUrl)
                    .getAbsolutePath());
            if (imageBitmap == null) {
                // 磁盘缓存中没有时下载图片，并通知分享菜单下载状态
                imageLoader.displayImage(imageUrl, img, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (mShareMenuDialog != null) {
                            mShareMenuDialog.setImageDownloadSucc(false);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loaded image is stored for the next getShareContent call. That
                        // method keeps any non-null thumbnail it finds in this field.
                        imageBitmap = loadedImage;
                        if (mShareMenuDialog != null) {
                            mShareMenuDialog.setImageDownloadSucc(false);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (mShareMenuDialog != null) {
                            mShareMenuDialog.setImageDownloadSucc(false);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (mShareMenuDialog != null) {
                            // The menu is told true when loading starts and false on cancel,
                            // failure or completion.
                            mShareMenuDialog.setImageDownloadSucc(true);
                        }
                    }
                });
            }
        }
    }

    //添加appname 参数
    private  String getShareUrlAndAppname(String shareUrl) {
        // Outside the main app build, "&appname=" and the app's IGID string are appended. The URL
        // must already contain a query. Example: "page?x=1" becomes "page?x=1&appname=<IGID>".
        if (!ConfigApi.isSouyue())
            shareUrl = shareUrl + "&"+"appname=" + MainApplication.getInstance().getResources().getString(R.string.IGID);
        return shareUrl;
    }
}
