/*
 * Shows a list of news items one page at a time, with each item in a WebViewFragment inside a
 * ViewPager, plus a title bar and a bottom bar for up-votes, comments, favorites, subscribing and
 * sharing. The launch intent and a list held in IntentCacheHelper supply the items. getIntentData
 * builds the fragments and the pager, then picks a title-bar style (replaceBg) that setBarData
 * applies. Each page change copies the shown item into shared fields such as title, keyword, srpId
 * and sourceUrl, refreshes both bars and records the page in readPos, which goes back to the
 * caller with result code 6. Click handlers and share targets read those shared fields and send
 * requests through an Http object bound to the current fragment, which is rebuilt before use.
 */
package com.veldania.souyue.activity;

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
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.platformtools.Log;
import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.adapter.WebViewFragmentPagerAdapter;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.content.IShareContentProvider;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.ent.model.TitleBarSource;
import com.veldania.souyue.fragment.WebViewFragment;
import com.veldania.souyue.im.ac.ContactsListActivity;
import com.veldania.souyue.im.module.ImShareNews;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.NewsDetail;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.TradeBusinessApi;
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
import com.veldania.souyue.uikit.FavoriteAlert;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;
import com.veldania.souyue.utils.ZSEncode;

import java.util.ArrayList;
import java.util.List;

public class ReadabilityActivity extends BaseActivity implements
		View.OnClickListener, IShareContentProvider, IHttpListener,
		WebViewFragment.IWebViewListener, PickerMethod {

	/**
	 * Request code for CommentaryActivity. onActivityResult adds the comment_count it returns to
	 * the count already on screen.
	 */
	public static final int START_FOR_RESULT = 1010;
	private String LOG_TAG = "ReadabilityActivity";
	/** 返回按钮 */
	private ImageButton bar_goback;
	/** 搜索按钮 */
	private ImageButton searchview;

	/** 分享图片 */
	private Bitmap imageBitmap;
	/** 喜欢(UP)按钮 */
	private ImageButton web_sre_up;

	/** 收存 */
	private ImageButton ib_collect;
	/** 分享 */
	private ImageButton ib_share;
	/** 订阅 */
	private ImageButton bt_add_subscribe;
	private TextView titlebar_read_toac_text;

	/** 头部 */
	private RelativeLayout bar_layout;


	private View view_translucent;
	public LinearLayout bottom_bar;
	
	private AQuery query;
	private ImageLoader imageLoader;

	private View rightParentView;
	/** up点赞数 */
	private TextView upCount;
	/** up按钮点击区域 */
	private View upLayout;
	/** 评论布局 */
	private View comment_layout;
	/** 评论按钮 */
	private ImageButton comment_icon;
	/** 评论数字 */
	private TextView tv_read_commentcount;

	private List<SearchResultItem> searchResultList;
	private SearchResultItem searchResultItem;
	public CustomViewPager mViewPager;
	private WebViewFragmentPagerAdapter fragmentPageAdapter;
	private ArrayList<WebViewFragment> fragments;

	// 标题
	private String title;
	// 摘要
	private String description;
	// 图片地址
	private String imageUrl = null;
	/**
	 * Filled by initSearchResultItem with every image URL of the current item, each followed by a
	 * space. shareToDigest trims it before sending.
	 */
	private StringBuffer imageUrls;// 所有图片地址
	private String date;
	private String source;
	private String sourceUrl;// 点击原文的地址

	private String keyword;
	private String srpId;
	private Http http;
	private TextView bar_title;
	private TextView ib_titleBarSub;

	private SsoHandler mSsoHandler;

	public ShareContent content;
	public String from;
	public String currentWidget;
	private String srp;
	/**
	 * One slot per entry of searchResultList, including entries that have no fragment. A value of
	 * 1 means the item was shown. The array is returned to the caller under "readPos" with result
	 * code 6.
	 */
	private int[] readPos;
	public int defaultPos = 0;
	/**
	 * Stays -1 until skipInterestItem or startActivityToSrp stores the pager position.
	 * skipInterestItem compares against it to tell whether the user swiped forward or back.
	 */
	private int currentPage = -1;
	/**
	 * Result intent for the caller. It carries "readPos" and also "fragmentPos", which subKeyword
	 * writes and subscripStatue reads back.
	 */
	Intent intent = new Intent();
	private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener;

	public List<NavigationBar> navs;

	public String form_weibo;
	private String utype;// 用户注册类型
	/**
	 * Gate for the up button so that each tap sends at most one request. It is set true once a
	 * NewsCount is shown or an up request fails, and set false on a tap and on each page change.
	 */
	private boolean canClick;
	private boolean isGotoSRP;
	private String isInterest;
	private ShareMenuDialog mShareMenuDialog;

	private boolean isFromPush;
	/** 是否订阅 */
	public int subState;

	/**
	 * When true, skipInterestItem steps the pager over page carPos.
	 */
	private boolean isCar;
	private int carPos;
	private String channel;

	private boolean isFromMainNews;

	@Override
	protected void onResume() {
		super.onResume();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Saves the launch intent and puts searchResultList back into IntentCacheHelper with the list
	 * flag set. On restore, getIntentData then takes the cached list instead of the single
	 * "searchResultItem" extra. The navigation bars are wrapped in a NewsDetail so they can be
	 * stored as one Serializable.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState) {
			outState.putParcelable("intent", getIntent());
			IntentCacheHelper.getInstance(List.class).setObject(
					searchResultList);
			IntentCacheHelper.getInstance(List.class).setListFlag(true);
			if (navs != null && navs.size() > 0) {
				NewsDetail savNavs = new NewsDetail();
				outState.putSerializable("navs", savNavs);
				savNavs.nav_$eq(navs);
			}
		}
	}

	/**
	 * Runs getIntentData again with the saved intent, which rebuilds the fragments, the pager and
	 * the title bar. navs is then replaced with the saved copy.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null != savedInstanceState) {
			getIntentData((Intent) savedInstanceState.getParcelable("intent"));
			NewsDetail na = (NewsDetail) savedInstanceState
					.getSerializable("navs");
			if (na != null) {
				navs = na.nav();
			}
		}
	}

	/**
	 * Builds what the share targets send. The image comes from AQuery's memory cache first and,
	 * failing that, is decoded from the ImageLoader disc cache file; with no image URL the bitmap
	 * is null. The link is the current fragment's short URL, or else its share URL, encoded.
	 * StringUtils.shareTitle fills both the title and the content text.
	 */
	public ShareContent getShareContent() {
		if (!TextUtils.isEmpty(imageUrl)) {
			imageBitmap = query.getCachedImage(imageUrl);
			if (imageBitmap == null) {
				imageBitmap = BitmapFactory.decodeFile(imageLoader
						.getDiscCache().get(imageUrl).getAbsolutePath());
			}
		} else {
			imageBitmap = null;
		}
		String url = getCurrentFragment().shortUrl;
        if(StringUtils.isEmpty(url)){
            url = ZSEncode.encodeURI(StringUtils.enCodeKeyword(getCurrentFragment().shareUrl));
        }
		ShareContent result = new ShareContent(StringUtils
				.shareTitle(title, description), url,
				imageBitmap, StringUtils
						.shareTitle(title, description), imageUrl);
		result.setSharePointUrl(sourceUrl != null ? sourceUrl : "");
		result.setKeyword(keyword);
		result.setSrpId(srpId);
		return result;
	}

	/**
	 * Order matters here. The receiver is registered first, and onDestroy unregisters it.
	 * initViews and initTitleBar must run before getIntentData, because that method ends in
	 * setBarData, which touches the bar views and bt_add_subscribe. Any exception during setup
	 * finishes the activity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LogDebugUtil.v(LOG_TAG, "savedInstanceState come");
		setContentView(R.layout.web_view_container);
		query = new AQuery(this);
		imageLoader = ImageLoader.getInstance();
		registerSubscribeStateBoradcastReceiver();
		try {
			utype = SYUserManager.getInstance().getUserType();
			canClick = false;
			initViews();
			initTitleBar();
			Intent intent = getIntent();
			getIntentData(intent);
			if (defaultPos == 0) {
				// readPos is only created when the list is non-empty. With no items this line
				// throws, and the surrounding catch closes the screen.
				readPos[defaultPos] = 1;
				if (null != intent) {
					// Opening at position 0 marks item 0 as read and publishes readPos at once.
					// Later pages are marked in onPageSelected.
					intent.putExtra("readPos", readPos);
					setResult(6, intent);
				}
			}
		} catch (Exception e) {
			finish();
		}

	}

	/** 获取上个页面传来的数据 */
	private void getIntentData(Intent intent) {
		if (intent != null) {
			channel = intent.getStringExtra("channel");
			defaultPos = intent.getIntExtra("position", 0);
			from = intent.getStringExtra("from");
			carPos = intent.getIntExtra("carPos", 0);
			isCar = intent.getBooleanExtra("isCar", false);
			isFromPush = intent.getBooleanExtra("isfrompush", false);
			isFromMainNews = intent.getBooleanExtra("isFromMainNews", false);
			srp = intent.getStringExtra("srp");
			isInterest = intent.getStringExtra("isInterest");
			keyword = intent.getStringExtra("keyword");
			currentWidget = intent.getStringExtra("currentWidget");
			searchResultList = (List<SearchResultItem>) IntentCacheHelper
					.getInstance(List.class).getObject();
			IntentCacheHelper.getInstance(List.class).recycle();
			navs = (List<NavigationBar>) intent.getSerializableExtra("navs");
			if (!IntentCacheHelper.getInstance(List.class).isListFlag()) {
				SearchResultItem item = (SearchResultItem) intent
						.getSerializableExtra("searchResultItem");
				isGotoSRP = intent.getBooleanExtra("gotoSRP", false);
				if (item != null) {
					searchResultList = new ArrayList<SearchResultItem>();
					searchResultList.add(item);
				}
			}
			if (searchResultList != null) {
				// An out-of-range start position falls back to the first item. For example,
				// position 5 with 3 items becomes 0.
				if (defaultPos >= searchResultList.size()) {
					defaultPos = 0;
				}
				if (searchResultList.size() > 0) {
					// Sized to the whole list, so its indexes match searchResultList rather than
					// the pager.
					readPos = new int[searchResultList.size()];
					// 保存读过的新闻
					fragments = new ArrayList<WebViewFragment>();
					searchResultItem = searchResultList.get(defaultPos);
					if (searchResultItem != null) {
						imageUrl = getShareImageUrl(searchResultItem.image());
					}
					initViewPager();
					initSearchResultItem();
				}
				// replaceBg is recomputed here and again on each page change, since keyword and
				// srpId follow the shown item.
				replaceBg = StringUtils.isSuperSrp(keyword, srpId);
				if(TradeBusinessApi.getInstance().isActivitySrpDownloadOver(srpId)) replaceBg = 3 ;
				if (TradeUrlConfig.MEGAGAME_SEARCH_KEYWORD
						.equals(keyword)) {
					replaceBg = 4; // 超级商城srp
					bar_title.setVisibility(View.GONE);
					searchview.setVisibility(View.GONE);
					ib_titleBarSub.setVisibility(View.VISIBLE);
					titlebar_read_toac_text.setVisibility(View.VISIBLE);
				} else {
					bar_title.setVisibility(View.VISIBLE);
					searchview.setVisibility(View.VISIBLE);
					ib_titleBarSub.setVisibility(View.GONE);
					titlebar_read_toac_text.setVisibility(View.GONE);
				}
				setBarData();
			}
		}
	}

	/**
	 * Looks up the title-bar views and adds a global layout listener. The listener calls
	 * resizeTitleWidth after every layout pass of the bar.
	 */
	private void initTitleBar() {
		// 头布局
		bar_layout = (RelativeLayout) findView(R.id.read_title_bg);
		bar_goback = (ImageButton) findView(R.id.goBack);
		bar_title = (TextView) findView(R.id.activity_bar_title);
		searchview = (ImageButton) findViewById(R.id.ib_read_search);
		ib_titleBarSub = (TextView) findView(R.id.ib_title_bar_sub); // 头部的订阅按钮
		ib_titleBarSub.setOnClickListener(this);
		ib_titleBarSub.setVisibility(View.INVISIBLE);
		rightParentView = findViewById(R.id.srp_title_right_layout);
		// 布局改变监听器处理间距
		titleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeTitleWidth();
			}
		};
		bar_layout.getViewTreeObserver().addOnGlobalLayoutListener(titleLayoutListener);
	}

	private int currentTitleMargin = 0;

	/**
	 * 调整标题栏宽度
	 */
	private void resizeTitleWidth() {
		// Keeps the larger of the back-button width and the right-side layout width. It recomputes
		// only when the right side's width differs from the stored value. For example, a back
		// button of 48 px and a right side of 120 px store 120.
		if (currentTitleMargin != rightParentView.getWidth()) {
			currentTitleMargin = Math.max(bar_goback.getWidth(),
					rightParentView.getWidth());
		}
	}

	/**
	 * Title-bar style used by setBarData: 1 and 2 pick the two super-share skins, 3 the downloaded
	 * activity-SRP skin and 4 the mega-game skin. Any other value, including 0, uses the default
	 * bar. setSubScribeBtn and onClick branch on it too.
	 */
	private int replaceBg;// 是否要替换背景

	private Bitmap bitmapNormal = null;
	private Bitmap bitmapSelected = null;

	/**
	 * setBarData runs on every page change, but the back-button StateListDrawable for style 3 is
	 * built only once. This flag records that it has been built.
	 */
	private boolean bitmapLoaded = false;

	/**
	 * Applies replaceBg to the title bar. The default branch also sets the bar title text,
	 * preferring srp over keyword.
	 */
	private void setBarData() {
		// 设置头布局的背景等
		switch (replaceBg) {
		default:
			bar_layout
					.setBackgroundColor(getResources().getColor(R.color.all_titlebar_bg_color));
			bar_goback.setImageResource(R.drawable.goback_button_selector);
			bar_title.setBackgroundDrawable(null);
			if (StringUtils.isNotEmpty(srp)) {
				bar_title.setText(srp);
			} else{
				bar_title.setText(keyword);
			}
			bar_title.setTextColor(getResources().getColor(R.color.title_text_color));
			searchview.setImageResource(R.drawable.search_btn_selector);
			bt_add_subscribe.setVisibility(View.VISIBLE);
			break;
		case 1:
			bar_layout.setBackgroundResource(R.drawable.all_title_bg_red);
			bar_goback
					.setImageResource(R.drawable.btn_super_share_goback);
			bar_title
					.setBackgroundResource(R.drawable.title_super_image_detail);
			// 判断是:超级分享
			bar_title.setText("");
			ib_titleBarSub.setVisibility(View.INVISIBLE);
			searchview.setImageResource(R.drawable.btn_super_share_search);
			break;
		case 2:
			bar_layout.setBackgroundResource(R.drawable.cm_all_title_bg_red);
			bar_goback
					.setImageResource(R.drawable.btn_super_cm_share_goback);
			bar_title
					.setBackgroundResource(R.drawable.cm_title_super_image_detail);
			// 判断是:CM超级分享
			bar_title.setText("");
			ib_titleBarSub.setVisibility(View.INVISIBLE);
			searchview.setImageResource(R.drawable.btn_super_cm_share_search);
			break;
		case 3:
			// 判断是:活动SRP
			for (TitleBarSource titleBarSource : SRPActivity.titleBarSourceList) {
				Bitmap bitmap = query.getCachedImage(titleBarSource.getPicurl());
				Matrix m = new Matrix();
				m.postScale(1.5f, 1.5f);
				if (bitmap != null) {
					// A null cached image skips scaling but is still assigned below. A 40×40 image
					// becomes 60×60.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(),m,true);
				}
				if ("trade_ac_all_title_bg_red.png".equals(titleBarSource.getTitle())) {
					bar_layout.setBackgroundDrawable(new BitmapDrawable(
							getResources(), bitmap));
					continue;
				} else if ("trade_ac_btn_goback_selector.9.png".equals(titleBarSource
						.getTitle())) {
					bitmapNormal = bitmap;
				} else if ("trade_ac_btn_goback_selector_h.9.png"
						.equals(titleBarSource.getTitle())) {
					bitmapSelected = bitmap;
				} else if ("trade_ac_title_super_image.png"
						.equals(titleBarSource.getTitle())) {
					continue;
				}
				// The back-button state drawable is built once both images have been found, which
				// may happen on any iteration after the second.
				if (null != bitmapNormal && null != bitmapSelected && !bitmapLoaded) {
					bitmapLoaded = true;
					StateListDrawable drawable = TradeCommonUtil.addStateDrawable(mContext, bitmapNormal,
							bitmapSelected, -1);
					bar_goback.setImageDrawable(drawable);
				}
			}
			break;
		case 4:
			// 判断是:超级商城(MegaGame)的SRP
			bar_goback.setImageResource(R.drawable.megagame_btn_goback2);
			bar_layout.setBackgroundResource(R.drawable.trade_ac_all_title_bg_red);
			titlebar_read_toac_text.setBackgroundResource(R.drawable.trade_ac_title_super_image_small);
			break;
		}
	}

	/**
	 * Returns the first image URL, or an empty string when there are none. getShareContent treats
	 * the empty string as "no image".
	 */
	private String getShareImageUrl(List<String> imgs) {
		return imgs != null && imgs.size() > 0 ? imgs.get(0) : "";
	}

	// 初始化ViewPager,viewpager里面加入WebView
	private void initViewPager() {

		// 判断首页频道是否加入了兴趣吧，如果设置兴趣传递参数
		boolean selectedAdded = false;
		// startPos starts as the list position and is replaced once the selected fragment is
		// added. The two can differ because skipped items have no fragment. For example, with
		// [interest, A, B] and position 2, B sits at fragment index 1.
		int startPos = defaultPos;
		SearchResultItem selectedItem = searchResultList.get(defaultPos);

		for (int i = 0; i < searchResultList.size(); i++) {
			SearchResultItem sri = searchResultList.get(i);
			if (sri != null) {
				if (!"兴趣圈圈吧".equals(sri.category())) {
					WebViewFragment fragment = new WebViewFragment(sri, this);
					fragments.add(fragment);
					if (isInterest != null && "interest".equals(isInterest))
						// 兴趣吧的关键字
						fragment.searchResultItem.keyword_$eq(keyword);

					if (sri == selectedItem) {
						fragment.needRequest(true);
						startPos = fragments.size() - 1;
						selectedAdded = true;
					}
				} else {
					// When an interest-bar item appears after the selected item has been added,
					// the fragment list is cut down to run from the selected fragment up to that
					// item, and the pager starts at 0. For example, fragments [A,B,C] with B
					// selected become [B,C], and startPos becomes 0.
					if (selectedAdded) {
						List<WebViewFragment> subList = fragments.subList(
								startPos, fragments.size());
						startPos = 0;
						fragments = new ArrayList<WebViewFragment>();
						// subList only views the old list, so it is copied into a new list that
						// the adapter then owns.
						fragments.addAll(subList);
						break;
					}
				}
			}
		}

		mViewPager = (CustomViewPager) findViewById(R.id.viewpages);
		mViewPager.setTopEdge(150);
		mViewPager.setOnBeginListener(new ViewPagerWithTips.OnBeginListener() {
			@Override
			public void onBeginListener() {
				onBackPressClick(null);
			}
		});
		fragmentPageAdapter = new WebViewFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(fragmentPageAdapter);
		// The listener is attached before setCurrentItem, so a nonzero start position goes through
		// onPageSelected, which logs the view and marks the item read.
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

		// The news-view event is logged here only for start position 0; other start positions are
		// logged in onPageSelected.
		if (startPos == 0 && StringUtils.isNotEmpty(searchResultItem.srpId())
				&& StringUtils.isNotEmpty(searchResultItem.url())) {
			UpEventAgent.onNewsView(this, "souyue",
					channel, searchResultItem.keyword(),
					searchResultItem.srpId(), searchResultItem.title(),
					searchResultItem.url());
		}

		mViewPager.setCurrentItem(startPos);

	}

	/**
	 * ViewPager的监听器页面改变
	 * 
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * After the possible skip, the shared item fields are reloaded from the fragment now
		 * shown, and position is recomputed as that item's index in searchResultList. The method
		 * then refreshes the bottom bar and the subscribe button, requests the page's detail,
		 * records the read position, re-skins the title bar and blocks the up button until its
		 * counts arrive.
		 */
		@Override
		public void onPageSelected(int page) {
			int position = skipInterestItem(page);
			MainApplication.inputContents = ""; // 定时重置
			initSearchResultItem();
			position = searchResultList.indexOf(searchResultItem);
			imageUrl = getShareImageUrl(searchResultList.get(position).image());
			if (searchResultItem != null) {
				UpEventAgent.onNewsView(ReadabilityActivity.this,
						"souyue", channel,
						searchResultItem.keyword(), searchResultItem.srpId(),
						searchResultItem.title(), searchResultItem.url());
			}
			changeBottomBarValues();
			setSubScribeBtn();
			// Asks the newly shown fragment to request its detail; the results update the bottom
			// bar through this activity's callbacks.
			getCurrentFragment().sendNewsDetailRequest();
			// position indexes searchResultList (the list handed over) and readPos, while the pager
			// indexes fragments, so it is the shown item's place in the list: items filtered out in
			// initViewPager make the two differ.
			readPos[position] = 1;
			intent.putExtra("readPos", readPos);
			setResult(6, intent);
			replaceBg = StringUtils.isSuperSrp(keyword, srpId);
			if(TradeBusinessApi.getInstance().isActivitySrpDownloadOver(srpId)) replaceBg = 3 ;
			setBarData();
			canClick = false;
			// Also flags the list item itself as read.
			searchResultList.get(position).hasRead_$eq(true);
		}

		/**
		 * 跳过兴趣吧，重设兴趣吧后的下一个位置
		 * 
		 * @param position
		 * @return 调整后的位置
		 */
		private int skipInterestItem(int position) {
			// 判断如果是兴趣吧，设置兴趣吧后的位置
			if (isCar) {
				if (position == carPos && position > 0) {
					// 如果是以前阅读过的，设置为前一个，设置的时候前进，退
					if (position < currentPage && position > 0) {
						position -= 1;
						// 如果是第一次阅读的，设置为后一个位置
					} else if (position > currentPage) {
						position += 1;
					}
				} else if (position == carPos && position == 0) {
					position += 1;
				}

				mViewPager.setCurrentItem(position);
				currentPage = mViewPager.getCurrentItem();
			}
			return position;
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the shared input text and unregisters the receiver registered in onCreate.
		MainApplication.inputContents = ""; // 销毁时重置
		unregisterReceiver(mSubscribeStateBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Copies the current fragment's item into the shared fields used by sharing, favoriting,
	 * up-voting and subscribing. It does nothing when the fragment has no item. The bar title is
	 * changed only in the default style (replaceBg 0).
	 */
	private void initSearchResultItem() {
		searchResultItem = getCurrentFragment().searchResultItem;
		if(searchResultItem !=null){
			title = searchResultItem.title();
			description = searchResultItem.description();
			date = searchResultItem.date(); // 用来存放新闻的时间，直接存
			source = searchResultItem.source(); // 用来存放SRP或者SRC网站
			sourceUrl = searchResultItem.url();
			keyword = searchResultItem.keyword();
			if (replaceBg == 0) {
				if (StringUtils.isNotEmpty(srp)) {
					bar_title.setText(srp);
				} else if (StringUtils.isNotEmpty(keyword)) {
					bar_title.setText(keyword);
				}
			}
			srpId = searchResultItem.srpId();
			// Images ["a", "b"] become "a b "; an empty image list leaves the buffer empty.
			imageUrls = new StringBuffer();
			if (searchResultItem.image().size() > 0) {
				for (String url : searchResultItem.image()) {
					imageUrls
					.append(url)
					.append(" ");
				}
			} else {
				imageUrls.append("");
			}

		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		if (isGotoSRP) { // 加上srp参数
			Intent srpPageIntent = new Intent(this, SRPActivity.class);
			srpPageIntent.putExtra("keyword", keyword);
			srpPageIntent.putExtra("srpId", srpId);
			srpPageIntent.putExtra("isfrompush", isFromPush);
			startActivity(srpPageIntent);
		}
	}

	// 设置透明背景
	public void showTranslucentView(boolean show, boolean showTitle) {
		if (show) {
			view_translucent.bringToFront();
			view_translucent.setVisibility(View.VISIBLE);
		} else {
			view_translucent.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 头布局
		bar_layout = (RelativeLayout) findView(R.id.read_title_bg);
		// 透明背景
		view_translucent = findViewById(R.id.view_translucent);
		// Alpha is on the 0–255 scale, so 100 makes the cover partly see-through.
		view_translucent.getBackground().setAlpha(100); //popwindow背景透明度

		// 底部布局
		bottom_bar = (LinearLayout) findViewById(R.id.ll_webview_bottom_bar);

		web_sre_up = (ImageButton) findViewById(R.id.web_sre_up); // 喜欢按钮
		comment_icon = (ImageButton) findViewById(R.id.comment_icon);
		ib_collect = (ImageButton) findViewById(R.id.ib_read_collect); // 收藏按钮
		tv_read_commentcount = (TextView) findViewById(R.id.tv_read_commentcount);

		ib_share = (ImageButton) findViewById(R.id.ib_read_share); // 分享按钮

		comment_layout = findViewById(R.id.comment_layout);
		upCount = (TextView) findViewById(R.id.up_count);
		upLayout = findViewById(R.id.up_layout);

		upLayout.setOnClickListener(this);
		comment_layout.setOnClickListener(this);
		comment_icon.setOnClickListener(this);
		ib_collect.setOnClickListener(this);
		ib_share.setOnClickListener(this);

		bt_add_subscribe = (ImageButton) findViewById(R.id.bt_add_subscribe);

		titlebar_read_toac_text = (TextView) findViewById(R.id.titlebar_read_toac_text);
	}

	@Override
	public void toStartSrcPage(String url, NewsCount newsCount, boolean isClose) {
		Intent intent = new Intent(this, WebSrcViewActivity.class);
		Bundle bundle = new Bundle();
		searchResultItem.url_$eq(url);
		bundle.putSerializable("searchResultItem", searchResultItem);
		intent.putExtra("newsCount", newsCount);
		intent.putExtra("page_keyword", keyword);
		intent.putExtras(bundle);
		startActivityForResult(intent, 18);
		if (isClose) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	/**
	 * 跳转到SRP页面
	 */
	public void startActivityToSrp(String url, String title) {
		Intent intent = new Intent(this, SRPActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("srpId", srpId);
		intent.putExtra("currentTitle", title);
		currentPage = mViewPager.getCurrentItem();
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * Parses the item date as a number. A null or non-numeric date yields 0; for example, "abc"
	 * gives 0.
	 */
	private long pubDate() {
		long pubDate = 0;
		try {
			pubDate = Long.parseLong(date);
		} catch (Exception e) {

		}
		return pubDate;
	}

	/**
	 * 各个button 的监听事件
	 */
	@Override
	public void onClick(View v) {
		if (getCurrentFragment() == null)
			return;
		initSearchResultItem();
		http = new Http(getCurrentFragment());
		long id = 0;

		if (getCurrentFragment().newsCount != null) {
			id = getCurrentFragment().newsCount.newsId();
		}
		utype = SYUserManager.getInstance().getUserType();
		// The share button is matched by reference here; its id has no case below, so the switch
		// does nothing more for it.
		if (v == ib_share) {
            if(FastDoubleCliceUtils.isFastDoubleClick())return;
            if (getCurrentFragment().shortUrl == null&&!StringUtils.isEmpty(getCurrentFragment().shareUrl)) {
                http.shortURL(getCurrentFragment().shareUrl);
            }
            showShareWindow();
        }
		switch (v.getId()) {
        case R.id.ib_read_search:
            switch (replaceBg) {
            case 1:
                // 跳转到超级分享搜索页面
                Intent intent = new Intent(ReadabilityActivity.this, WebSrcViewActivity.class);
                intent.putExtra("source_url", UrlConfig.sup);
                startActivity(intent);
                break;
            case 2:
                // 跳转到cm超级分享搜索页面
                Intent cmIntent = new Intent(ReadabilityActivity.this, WebSrcViewActivity.class);
                cmIntent.putExtra("source_url", UrlConfig.cm);
                startActivity(cmIntent);
                break;
            default:
                // 搜悦搜索页面
                IntentUtil.openSearchActivity(ReadabilityActivity.this);
                break;
            }
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            break;
        case R.id.ib_title_bar_sub:
            if (ib_titleBarSub != null) {
                if (Http.isNetworkAvailable()) {
                    // The tag is the subscription id set in setSubScribeBtn: a value above 0 means
                    // already subscribed. With no tag yet (state not known) the tap subscribes.
                    if (v.getTag() != null && (Long) v.getTag() > 0) {
                        deleteSubscribe();
                    } else {
                        gotoSub();
                    }
                } else {
                    // With no network, the button is re-enabled and the user is told.
                    ib_titleBarSub.setEnabled(true);
                    SouYueToast.makeText(this, R.string.nonetworkerror,
                            Toast.LENGTH_SHORT).show();
                }
            }
            
            break;
        case R.id.comment_layout:
			// Tapping anywhere in the comment area acts as a tap on the comment icon.
			onClick(findViewById(R.id.comment_icon));
			break;
		case R.id.comment_icon:
			if (!FastDoubleCliceUtils.isFastDoubleClick()) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("searchResultItem", searchResultItem);
				i.setClass(ReadabilityActivity.this, CommentaryActivity.class);
				i.putExtras(bundle);
				startActivityForResult(i, START_FOR_RESULT);
			}
			break;
		case R.id.up_layout:
			// canClick blocks repeat taps until changeUpState or onHttpError sets it again.
			if (canClick) {
				upLayout
						.setEnabled(false);
				canClick = false;
				if (id > 0) {
					http.up(getToken(), id);
				} else {
					http.up(getToken(), sourceUrl, title, imageUrl,
							description, pubDate(), source, keyword, srpId);
				}
			}
			break;
		case R.id.ib_read_collect: // 收藏

			if (getCurrentFragment().newsCount != null) {
				if (getCurrentFragment().newsCount.hasFavorited()) {
					// The button stays disabled until changeCollectState or onHttpError re-enables
					// it.
					http.favoriteDelete(getToken(), sourceUrl, 0, 0L);
					ib_collect
							.setEnabled(false);
				} else {
					// Copied into a final local so the dialog listener can read it later.
					final long tempId = id;
					FavoriteAlert favoriteDialog = new FavoriteAlert(this,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UpEventAgent.onNewsFavorite(
											ReadabilityActivity.this, channel,
											keyword, srpId, title, sourceUrl);
									if (tempId > 0) {
										http.favoriteAdd(getToken(), tempId);
									} else {
										http.favoriteAdd(getToken(), sourceUrl,
												title, imageUrl, description,
												pubDate(), source, keyword,
												srpId);
									}
									ib_collect.setEnabled(false);
								}
							});
					favoriteDialog.show();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Picks the share-menu variant from the keyword: "11" when it is empty, "10" when isSuperSrp
	 * reports a non-zero value, otherwise "9". The menu's choice comes back through loadData.
	 */
	private void showShareWindow() {
		if(StringUtils.isEmpty(keyword)){ // 微吧类其他分享
			mShareMenuDialog = new ShareMenuDialog(this,this,"11");
		}else{
			if(StringUtils.isSuperSrp(keyword,null) != 0){ // 超级搜索分享
				mShareMenuDialog = new ShareMenuDialog(this,this,"10");
			}else{ // 搜悦的srp列表默认分享
				mShareMenuDialog = new ShareMenuDialog(this,this,"9");
			}
		}
		mShareMenuDialog.showBottonDialog();
	}

	/**
	 * 获取当前 fragment
	 * 
	 * @return
	 */
	public WebViewFragment getCurrentFragment() {
		return fragmentPageAdapter == null ? null : (WebViewFragment) fragmentPageAdapter
        .getItem(mViewPager.getCurrentItem());
	}

	@Override
	public void changeCollectState() {
		if (getCurrentFragment().newsCount.hasFavorited()) {
			ib_collect
					.setImageDrawable(getResources().getDrawable(
							R.drawable.circle_collect_unnormal));
		} else {
			ib_collect
					.setImageDrawable(getResources()
							.getDrawable(R.drawable.circle_collect_normal));
		}
		ib_collect
				.setEnabled(true);
	}

	@Override
	public void changeUpState() {
		if (getCurrentFragment().newsCount.hasUp()) {
			UpEventAgent.onNewsUp(this, channel, keyword, srpId, title,
					sourceUrl);
			upLayout.setEnabled(false);
			web_sre_up.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_up_unnormal));
			upCount.setText(getCurrentFragment().newsCount.upCount() + "");
			canClick = true;
		} else {
			upLayout.setEnabled(true);
			web_sre_up.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_up_normal));
		}
	}

	@Override
	public void changeBottomBarValues() {
		try{
			WebViewFragment currentFragment = getCurrentFragment();
			Log.w("", "url : --->" + currentFragment.shareUrl);

			http = new Http(currentFragment);
			if (currentFragment.shortUrl == null&&!TextUtils.isEmpty(currentFragment.shareUrl)) {
				http.shortURL(currentFragment.shareUrl);
			}
			NewsDetail detail = currentFragment.detail;
			NewsCount newsCount = currentFragment.newsCount;
			if (detail != null && detail.nav().size() > 0
					&& (from == null || !from.equals("interest"))) {
				currentFragment.setWidgets(detail.nav());
			}

			ib_share.setEnabled(!TextUtils.isEmpty(currentFragment.shareUrl));
			// The up button is enabled while counts are unknown or the user has not up-voted.
			upLayout.setEnabled(newsCount == null || !newsCount.hasUp());
			ib_collect.setEnabled(newsCount != null);
			comment_layout.setEnabled(!currentFragment.isDetailDel);
			comment_icon.setEnabled(!currentFragment.isDetailDel);
			if ((newsCount != null) && newsCount.hasUp()) {
				web_sre_up.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_up_unnormal));
			} else {
				web_sre_up.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_up_normal));
			}
			if (newsCount != null && newsCount.hasFavorited()) {
				ib_collect.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_collect_unnormal));
			} else {
				ib_collect.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_collect_normal));
			}

			if (newsCount != null) {
				tv_read_commentcount.setText(newsCount.commentsCount() + "");
				upCount.setText(newsCount.upCount() + "");
				canClick = true;
			} else {
				tv_read_commentcount.setText("0");
				upCount.setText("0");
			}
			comment_icon.setVisibility(View.VISIBLE);
		}catch(Exception e){
		}
	}

	/**
	 * 超时自定义处理、提示用户
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus as) {
		if ("favoriteDelete".equals(methodName)) {
			SouYueToast.makeText(this, R.string.favorite_del_fail,
					Toast.LENGTH_SHORT).show();
			ib_collect.setEnabled(true);
		} else if ("favoriteAdd".equals(methodName)) {
			ib_collect.setEnabled(true);
			SouYueToast.makeText(this, R.string.favorite_add_fail,
					Toast.LENGTH_SHORT).show();
		} else if ("share".equals(methodName)) {
			SouYueToast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT)
					.show();
		} else if ("up".equals(methodName)) {
			web_sre_up.setEnabled(true);
			upLayout.setEnabled(true);
			canClick = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != mSsoHandler) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (data != null) {
			if (resultCode == 0) {
				boolean hasFavorited = data.getBooleanExtra("hasFavorited",
						false);
				boolean hasUp = data.getBooleanExtra("hasUp", false);
				int upCounts = Integer.parseInt(upCount.getText().toString());
				int comment_count = data.getIntExtra("comment_count", 0);

				if (hasUp) {
					upCounts++;
				}
				NewsCount newsCount = getCurrentFragment().newsCount;
				if (newsCount != null) {
					newsCount.hasFavorited_$eq(hasFavorited);
					newsCount.hasUp_$eq(hasUp);
					newsCount.upCount_$eq(upCounts);
					newsCount.commentsCount_$eq(comment_count);
				}
				changeBottomBarValues();
			}
			// This block can run for the same result as the one above. It adds the returned
			// comment count to the one on screen, for example 3 + 2 = 5, and shows the sum only
			// when it is above 0.
			if (requestCode == START_FOR_RESULT) {
				int count = data.getExtras().getInt("comment_count")
						+ Integer.parseInt(tv_read_commentcount.getText()
								.toString());
				if (count > 0 && tv_read_commentcount != null) {
					tv_read_commentcount.setText(count + "");
				}
			}
		}
	}

	/**
	 * 分享到搜悦好友
	 */
	private void share2SYFriends(ShareContent content) {
		Bundle b = new Bundle();
		Intent i = new Intent();
		b.putSerializable("searchResultItem", searchResultItem);
		i.setClass(this, ShareToSouyueFriendsDialog.class);
		i.putExtras(b);
		i.putExtra("content", content.getContent());
		i.putExtra("shareUrl", content.getSharePointUrl());
		startActivity(i);
	}

	/**
	 * Uses the Http set up by loadData just before. With a known news id only the id is sent;
	 * otherwise the item's fields are sent, with the image list trimmed, so "a b " becomes "a b".
	 */
	public void shareToDigest() {
		long newsId = 0;
		if (getCurrentFragment().newsCount != null) {
			newsId = getCurrentFragment().newsCount.newsId();
		}
		if (newsId > 0) {
			http.share(getToken(), newsId);
		} else {
			http.share(getToken(), sourceUrl,
					StringUtils.shareTitle(title, description),
					imageUrls == null ? "" : imageUrls.toString().trim(),
					description, pubDate() + "", source, keyword, srpId
					);
		}
	}

	/**
	 * 再启动监听 更改订阅
	 */

	public void registerSubscribeStateBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("subscribeState");
		// 注册广播
		registerReceiver(mSubscribeStateBroadcastReceiver, myIntentFilter);
	}

	/**
	 * On each subscription broadcast the current fragment checks its subscription again.
	 */
	public BroadcastReceiver mSubscribeStateBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getCurrentFragment().checkIsSubscribe();
		}
	};

	private String getToken() {
		return SYUserManager.getInstance().getToken();
	}

	/**
	 * 初始化订阅按钮
	 */
	public void setSubScribeBtn() {
		WebViewFragment currentFragment = getCurrentFragment();
		WebViewFragment.SubscribeState subScribeState = currentFragment.getSubScribeState();
		if(!subScribeState.checkSucceed){
			ib_titleBarSub.setVisibility(View.INVISIBLE);
		}else{
			// 第一个都从新加载
			// 超级分享隐藏,如果是订阅状态
			ib_titleBarSub.setVisibility((replaceBg != 0 && replaceBg != 4)
					|| (from != null && from.equals("interest")) ? View.GONE
							: View.VISIBLE);
			// 在没有执行任何操作之前看是否订阅
			if (subScribeState.bid > 0) {
				ib_titleBarSub.setBackgroundResource(R.drawable.srp_no_subscribe_selector);
				ib_titleBarSub.setTag(subScribeState.bid);
			} else if(subScribeState.bid == 0) {
				ib_titleBarSub.setBackgroundResource(R.drawable.srp_subscribe_selector);
				ib_titleBarSub.setTag(subScribeState.bid);
			} else if(subScribeState.bid == -1L){ // srp 是否订阅不清楚
				currentFragment.checkIsSubscribe();
			}
		}
	}

	/**
	 * 取消订阅
	 */
	public void deleteSubscribe() {
		getCurrentFragment().deleteSubscribe();
	}

	/**
	 * 点击订阅按钮时改变状态
	 * 
	 */
	public void subscripStatue() {

		// Reads "fragmentPos", the page that subscribed, from the activity's own result intent,
		// not the launch intent; subKeyword sets it.
		WebViewFragment subscribedFragment = fragments.get(intent.getIntExtra("fragmentPos", 0));
		WebViewFragment.SubscribeState subScribeState = subscribedFragment.getSubScribeState();
		// Setting bid to -1 with checkSucceed true makes the next setSubScribeBtn start a fresh
		// check rather than show stale state.
		if(subState>0){
			subScribeState.bid = -1L;
			subScribeState.checkSucceed = true;
			getCurrentFragment().sendSubStateBroadcast();
			UpEventAgent.onSrpSubscribe(this,keyword,srpId);
		}
		// Only the page that subscribed updates its button directly; if the user has moved on, the
		// current page re-checks its own state.
		if(subscribedFragment == getCurrentFragment()){
			setSubScribeBtn();
		}else{
			getCurrentFragment().checkIsSubscribe();
		}
	}

	/**
	 * Reloads the item fields and asks for login confirmation; confirming runs subKeyword.
	 */
	private void gotoSub() {
		initSearchResultItem();
		LoginAlert loginDialog = new LoginAlert(this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						subKeyword();
					}
				});
		loginDialog.show();
	}

	/**
	 * Uses the Http that onClick created for the current fragment. It stores the pager position as
	 * "fragmentPos" for subscripStatue and disables the button while the request runs. A blank
	 * keyword shows a failure message instead.
	 */
	private void subKeyword() {
		if (null != keyword && !keyword.trim().equals("")) {
			http.subscribeAddSrp(getToken(), keyword, srpId, -1, "");
			intent.putExtra("fragmentPos", mViewPager.getCurrentItem());
			ib_titleBarSub.setEnabled(false);
		} else {
			SouYueToast.makeText(getApplicationContext(), R.string.subscribe_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	public TextView getIb_titleBarSub() {
		return ib_titleBarSub;
	}

	public void hideIb_titleBarSub() {
		// View.post runs the change on the UI thread, so callers on other threads can use this
		// method.
		ib_titleBarSub.post(new Runnable() {
			public void run() {
				ib_titleBarSub.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so the bottom-bar buttons are disabled there
	 * whatever thread calls disabled().
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != web_sre_up)
				web_sre_up.setEnabled(false);
			if (null != ib_collect)
				ib_collect.setEnabled(false);
			if (null != ib_share)
				ib_share.setEnabled(false);
			if (null != comment_layout)
				comment_layout.setEnabled(false);
			if (null != comment_icon)
				comment_icon.setEnabled(false);
		};
	};

	@Override
	public void disabled() {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Read from the user each time the share-to-web-friends target is picked; when true, a
	 * confirmation dialog comes first.
	 */
	private boolean isfreeTrial;

	@Override
	public void loadData(int position) {
		if (searchResultItem != null) {
			if (!ConfigApi.isSouyue() && TradeUrlConfig.isHomeCar() && isFromMainNews && defaultPos == 0) {
				imageUrl = searchResultItem.bigImgUrl();
			} else {
				imageUrl = getShareImageUrl(searchResultItem.image());
			}
		}
		if (!Utils.isSDCardExist()) {// 补丁
			Toast.makeText(MainApplication.getInstance(),getString(R.string.sdcard_exist), Toast.LENGTH_SHORT).show();
		} else if (Http.isNetworkAvailable()) {
			content = getShareContent();
			http = new Http(getCurrentFragment());
			switch (position) {
			case 0:
				// 分享集合圈
				if (utype != null && !utype.equals("1")) {
					LoginAlert loginDialog = new LoginAlert(this, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							UpEventAgent.onNewsShare(ReadabilityActivity.this,
									channel, keyword, srpId, title, sourceUrl,
									"jhq");
							shareToDigest();
						}
					}, CommonStringsApi.SHARE_JHQ_WARNING, 0);
					loginDialog.show();
				} else {
					UpEventAgent.onNewsShare(this, channel, keyword, srpId,
							title, sourceUrl, "jhq");
					shareToDigest();
				}
				break;
			case 1:
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "sina_wb");
				mSsoHandler = ShareByWeibo.getInstance().share(this, content);
				break;
			case 2:
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "wx");
				ShareByWeixin.getInstance().share(content, false);
				break;
			case 3: // 分享到朋友圈
				String wxFriendUrl = content.getUrl();
				if(wxFriendUrl != null && wxFriendUrl.contains("urlContent.groovy?")){
					// Adds the keyword and srpId as the first query parameters. For example,
					// "…/urlContent.groovy?id=5" becomes
					// "…/urlContent.groovy?keyword=K&srpId=S&id=5", with K URL-encoded.
					wxFriendUrl = wxFriendUrl.replace("urlContent.groovy?","urlContent.groovy?keyword=" + StringUtils.enCodeRUL(keyword) + "&srpId=" + srpId + "&");
				}
				content.setUrl(wxFriendUrl);
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "friend");
				ShareByWeixin.getInstance().share(content, true);
				break;
			case 4:
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "email");
				ShareByEmailOrOther.shareByEmail(this, content);
				break;
			case 5:
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "sms");
				ShareByEmailOrOther.shareBySMS(this, content);
				break;
			case 6:
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "renren");
				ShareByRenren.getInstance().share(this, content);
				break;
			case 7:
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "tencent_wb");
				ShareByTencentWeiboSSO.getInstance().share(this, content);
				break;
			case 8:
				isfreeTrial = SYUserManager.getInstance().getUser()
						.freeTrial();
				if (isfreeTrial) {
					Dialog alertDialog = new AlertDialog.Builder(this).setMessage(
							getString(R.string.share_mianshen)).setPositiveButton(
							getString(R.string.alert_assent),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									UpEventAgent.onNewsShare(
											ReadabilityActivity.this, channel,
											keyword, srpId, title, sourceUrl,
											"sy_webfriend");
									share2SYwangyou();
								}
							}).setNegativeButton(getString(R.string.alert_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();// 创建对话框
					alertDialog.show();// 显示对话框
				} else {
					UpEventAgent.onNewsShare(this, channel, keyword, srpId,
							title, sourceUrl,
							"sy_webfriend");
					share2SYwangyou();
				}
				break;
			case 9:
				// 分享给搜悦好友
				boolean islogin = SYUserManager.getInstance().getUser().userType().equals("1");
				if (islogin) {
					UpEventAgent.onNewsShare(this, channel, keyword, srpId,
							title, sourceUrl, "sy_friend");
					ImShareNews imsharenews = new ImShareNews(
							content.getKeyword(),
							content.getSrpId(),
							content.getTitle(),
							content.getSharePointUrl(),
							content.getPicUrl() );
					ContactsListActivity.startSYIMFriendAct(this,
							imsharenews);
				} else {
					toLogin();
				}
				break;
			case 10:
				// 分享到微吧
				LoginAlert loginDialog = new LoginAlert(this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								shareToInterest();
							}
						}, CommonStringsApi.SHARE_JHQ_WARNING, 0);
				loginDialog.show();
				break;
			case 11:
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "qfriend");
				// A non-empty description replaces the content text for this target.
				if (!StringUtils.isEmpty(description))
					content.setContent(description);
				ShareByTencentQQ.getInstance().share(this, content);
				break;
			case 12:
				UpEventAgent.onNewsShare(this, channel, keyword, srpId, title,
						sourceUrl, "qzone");
				if (!StringUtils.isEmpty(description))
					content.setContent(description);
				ShareByTencentQQZone.getInstance().share(this, content);
				break;
			default:
				break;
			}
		} else {
			SouYueToast.makeText(this,
					getString(R.string.nonetworkerror),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Applies the same user-type rule as the share-to-digest target before opening the friends
	 * dialog.
	 */
	private void share2SYwangyou() {
		// 分享给网友
		if (utype != null && !utype.equals("1")) {
			LoginAlert loginDialog = new LoginAlert(this,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							share2SYFriends(content);
						}
					}, CommonStringsApi.SHARE_JHQ_WARNING, 1);
			loginDialog.show();
		} else {
			share2SYFriends(content);
		}
	}

	/**
	 * Builds the share model for the interest bar from the shared fields. If the current fragment
	 * reports its encoded read URL as user content, that URL is sent with text type 2. Otherwise
	 * the source URL is sent with text type 1. The interest id comes from the loaded detail, or 0
	 * before it loads.
	 */
	private void shareToInterest() {
		com.veldania.souyue.circle.model.ShareContent interestmodel = new com.veldania.souyue.circle.model.ShareContent();
		interestmodel.setTitle(title);
		interestmodel.setImages(searchResultItem.image());
		interestmodel.setKeyword(keyword);
		interestmodel.setSrpId(srpId);
		interestmodel.setChannel(channel);
        interestmodel.setBrief(searchResultItem.description());
		String url = ZSEncode.encodeURI(StringUtils.enCodeKeyword(getCurrentFragment().toBeReadUrl));
		if(getCurrentFragment().containsUGC(url)){ // 文字UGC
			interestmodel.setTextType(2);
			interestmodel.setNewsUrl(url);
		}else{ // 资讯
			interestmodel.setTextType(1);
			interestmodel.setNewsUrl(sourceUrl);
		}
		NewsDetail detail = getCurrentFragment().detail;
		UIHelper.shareToInterest(this, interestmodel , (detail != null ? detail.getInterest_id() : 0L));
	}

	/**
	 * Opens the login screen in login-only mode.
	 */
	private void toLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("Only_Login", true);
		startActivity(intent);
	}

	/**
	 * Opens the subscription tutorial when isFirstTutorial returns true, otherwise the
	 * subscription list.
	 */
	public void onSubcibeClick(View view) {
		boolean isFirst = TutorialBuilder.isFirstTutorial("mysubscribe", true);
		if (isFirst == false) {
			IntentUtil.openManagerAcitivity(ReadabilityActivity.this,
					MySubscribeListActivity.class);
		} else {
			IntentUtil.openManagerAcitivity(ReadabilityActivity.this,
					MySubscribeTutorialActivity.class);
		}
	}

}
