/*
 * Builds and runs a left slide-out menu. It has a header with the signed-in user's name, avatar,
 * level and coin balance, an unread-message badge, and a list of menu entries loaded from the
 * server. onCreateView inflates the outer layout and builds the inner one through getLoginLayout
 * (initUI, setReciever, updataUserName), and initUI starts the first menu request. Results come
 * back through the Http listener callbacks getSlidingMenuSuccess, integralSuccess and onHttpError.
 * These fill the shared lists field and the adapter, or switch to the reload panel. switchContent
 * maps each tapped entry's category to an activity, and unregister removes the two broadcast
 * receivers that the constructor and onCreateView register.
 */
package com.veldania.souyue.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuita.sdk.BroadcastUtil;
import com.tuita.sdk.im.db.module.Config;
import com.veldania.huap.R;
import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.PlazaHomeActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.ScaningActivity;
import com.veldania.souyue.activity.SettingActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.adapter.SlidingMenuAdapter;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.im.ac.TradeMineActivity;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.module.JiFen;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.activity.ShareNewsDetailActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.model.JiFenJson;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.CheckIsOpen;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This object is the listener passed to the Http instance built in onCreateView, so request
 * results and failures for the menu and points queries land in the methods below.
 */
public class SlidingMenuView implements AdapterView.OnItemClickListener, View.OnClickListener, IHttpListener,DontObfuscateInterface {
    private Context cx;
    private SlidingMenuAdapter adapter;
    private View view;
    private ImageView userhead;
    private TextView username;
    private TextView userlevel;
    private ImageView iv_userzsb;
    private TextView tv_userzsb;
    private User user;
    private RelativeLayout userlogin;
    private ListView list_slidingmenu;
    private TextView bt_home_qr_scan;
    private TextView bt_home_setting_subscribe;
    private TextView bt_home_setting_chat;
    /**
     * Static, so every instance shares one debounce timestamp in isFastDoubleClick.
     */
    private static long lastClickTime;
    private Http http;
    /**
     * Built with the Context instead of this listener; it is used only for the interest-group
     * request sent after a non-empty menu load.
     */
    private Http activityHttp;
    /**
     * Keeps the value from the last response head that carried it, and is left unchanged when a
     * head omits it.
     */
    private int rssSubCount;
    public static final String SHOP_TAG = "shop";
    public static final String TRADE_CARD = "card";
    public static final String SELFCREATE_TAG = "selfCreate";
    public static final String IM = "im";
    public static final String ZSBSHOP = "zsbshop";
    public static final String NETERROR = "neterror";
    /**
     * Set on the first accepted tap of the loading panel and not cleared anywhere here, so that
     * panel starts initData at most once per instance.
     */
    private boolean clickFlag;
    public static final String SUPDEM_TAG = "supdem";
    private TextView left_loading_tip_txt;
    /**
     * Holds the fallback badge count that loadBubleData uses when the IM config row is missing.
     */
    private SharedPreferences bubbleSp;
    private BubbleReceiver bubbleReceiver;
    private LinearLayout left_loading_layout;
    protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();
    private TextView silding_contactcount_text;
    private boolean mIsShowLevel;
    private boolean mIsShowMoney;
    private LinearLayout ll_userlevel;
    private View menuView;
    private boolean isfreeTrial;
    private boolean isloved;
    public static boolean isShowDiscount = false;
    private int retry;
    /**
     * The entries currently shown. A successful load replaces this list, addLeftDataChange appends
     * to it, and its size of zero is what lets the error paths show the reload panel.
     */
    private ArrayList<HomePageItem> lists = new ArrayList<HomePageItem>();
    /**
     * On a connectivity change with no connected and available network, shows the reload panel
     * with the failure text, but only while nothing has been loaded.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = null;
            if (manager != null) {
                netInfo = manager.getActiveNetworkInfo();
                if (null != netInfo && netInfo.isConnected() && netInfo.isAvailable()) {
                    if (lists.size() == 0) {
                    }
                } else {
                    if (lists.size() == 0) {
                        netInVisiable();
                        left_loading_tip_txt.setText(R.string.sub_reload_fail);
                    }
                }
            }
        }
    };

    /**
     * Most navigation below casts the context to Activity, so it must be an Activity; the
     * connectivity receiver is registered here and released in unregister.
     */
    public SlidingMenuView(Context context) {
        cx = context;

        bubbleSp = cx.getSharedPreferences("BUBBLESP", Context.MODE_PRIVATE);
        // 网络监听广播
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        cx.registerReceiver(netReceiver, filter);
    }

    /**
     * http must be created before getLoginLayout, because initUI (through initData) and
     * updataUserName both send requests through it.
     */
    public View onCreateView() {
        http = new Http(this);
        activityHttp = new Http(cx);
        menuView = View.inflate(cx, R.layout.slidmenu, null);
        ViewGroup all = (ViewGroup) menuView.findViewById(R.id.all);
        all.addView(getLoginLayout());
        // Runs after getLoginLayout because the badge TextView is only found in initUI.
        loadBubleData();
        return menuView;
    }

    /**
     * Inflates the inner layout, binds the header, buttons and list, and ends by requesting the
     * menu, so the adapter must exist before initData runs.
     */
    private void initUI() {
        view = View.inflate(cx, R.layout.slidingmenu, null);
        left_loading_layout = (LinearLayout) view.findViewById(R.id.left_loading_layout);
        // A tap on the reload panel retries only when checkNet reports a network and no retry has
        // been made yet.
        left_loading_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNet() && !clickFlag) {
                    clickFlag = true;
                    initData();
                }
            }
        });
        userhead = (ImageView) view.findViewById(R.id.userhead);
        username = (TextView) view.findViewById(R.id.username);
        userlevel = (TextView) view.findViewById(R.id.userlevel);
        ll_userlevel = (LinearLayout) view.findViewById(R.id.ll_userlevel);
        iv_userzsb = (ImageView) view.findViewById(R.id.iv_userzsb);
        tv_userzsb = (TextView) view.findViewById(R.id.tv_userzsb);
        userlogin = (RelativeLayout) view.findViewById(R.id.userlogin);
        userlogin.setOnClickListener(this);

        silding_contactcount_text = (TextView) view.findViewById(R.id.silding_bottom_contactcount_text);

        list_slidingmenu = (ListView) view.findViewById(R.id.list_slidingmenu);
        bt_home_qr_scan = (TextView) view.findViewById(R.id.bt_home_qr_scan);
        bt_home_qr_scan.setOnClickListener(this);
        bt_home_setting_subscribe = (TextView) view.findViewById(R.id.bt_home_setting_subscribe);
        bt_home_setting_subscribe.setOnClickListener(this);
        bt_home_setting_chat = (TextView) view.findViewById(R.id.bt_home_setting_chat);
        bt_home_setting_chat.setOnClickListener(this);
        // Created before initData so that getSlidingMenuSuccess always has an adapter to fill.
        adapter = new SlidingMenuAdapter(cx);

        list_slidingmenu.setAdapter(adapter);
        list_slidingmenu.setOnItemClickListener(this);
        left_loading_tip_txt = (TextView) view.findViewById(R.id.left_loading_tip_txt);
        initData();
    }

    private void initData() {
        getSlidingMenu();
    }

    /**
     * Always queries the main menu endpoint; outside the Souyue configuration it also queries the
     * trade endpoint, and both answers arrive at getSlidingMenuSuccess.
     */
    public void getSlidingMenu() {
        http.getSlidingMenu(UrlConfig.slidingmenu, SYUserManager.getInstance().getToken());
        if (!ConfigApi.isSouyue()) {
            http.getSlidingMenu(TradeUrlConfig.SLIDINGMENU, SYUserManager.getInstance().getToken());
        }
    }
    
    
    
    /**
     * freeTrial and loved keep their previous values when the head lacks those keys, and are then
     * copied onto the current user.
     */
    public void getSlidingMenuSuccess(HttpJsonResponse response, AjaxStatus status) {

        isfreeTrial = response.getHead().get("freeTrial") == null ? isfreeTrial : response.getHead().get("freeTrial")
                .getAsBoolean();
        isloved = response.getHead().get("loved") == null ? isloved : response.getHead().get("loved").getAsBoolean();
        // Outside the Souyue configuration the user is refreshed from the manager, and an empty
        // User stands in when none is stored.
        if (!ConfigApi.isSouyue()) {
            user = SYUserManager.getInstance().getUser();
            if (user == null) {
                user = new User();
            }
        }
        // In the Souyue configuration, a head without rssSubCount is handled as a guest reply: a
        // new User is built from guestToken and guestId with userType "0" and stored as the
        // current user.
        if (ConfigApi.isSouyue() && response.getHead().get("rssSubCount") == null || !ConfigApi.isSouyue()
                && Integer.toString(rssSubCount) == null) {
            user = new User();
            user.token_$eq(response.getHead().get("guestToken").getAsString());
            user.userId_$eq(response.getHead().get("guestId").getAsLong());
            user.userType_$eq("0");
            SYUserManager.getInstance().setUser(user);
        } else {
            // Otherwise the subscription count is taken from the head when present.
            rssSubCount = response.getHead().get("rssSubCount") == null ? rssSubCount : response.getHead()
                    .get("rssSubCount").getAsInt();
        }
        user.freeTrial_$eq(isfreeTrial);
        user.loved_$eq(isloved);
        if (ConfigApi.isSouyue()) {
            // The body array replaces the whole list, and addLeftDataChange then appends extra
            // entries later from its own thread.
            lists = new Gson().fromJson(response.getBodyArray(), new TypeToken<ArrayList<HomePageItem>>() {
            }.getType());
            addLeftDataChange();
           
            // An empty body leaves the current panel and list visibility as they are; only a
            // non-empty one shows the list and triggers the interest-group request.
            if (lists.size() > 0) {
                netVisiable();
                if (TradeUrlConfig.isCardHome()) {
                    HomePageItem cardItem = new HomePageItem();
                    cardItem.category_$eq(TRADE_CARD);
                    cardItem.title_$eq("打卡");
                    lists.add(cardItem);
                }
                adapter.SetList(lists);
                adapter.notifyDataSetChanged();
                activityHttp.getInterestGroup(UrlConfig.interestGroup, SYUserManager.getInstance().getToken());

            }
        } else if (response.getHead().has("freeTrial")) {
        } else {
            lists = new Gson().fromJson(response.getBodyArray(), new TypeToken<ArrayList<HomePageItem>>() {}.getType());
            addLeftDataChange();
            if (lists.size() > 0) {
                netVisiable();
                if (TradeUrlConfig.isCardHome()) {
                    HomePageItem cardItem = new HomePageItem();
                    cardItem.category_$eq(TRADE_CARD);
                    cardItem.title_$eq("打卡");
                    lists.add(cardItem);
                }
                adapter.SetList(lists);
                adapter.notifyDataSetChanged();
                activityHttp.getInterestGroup(UrlConfig.interestGroup, SYUserManager.getInstance().getToken());
            }
        }
    }

    /**
     * initUI must run first, since updataUserName writes to the header views it binds.
     */
    private View getLoginLayout() {
        initUI();
        setReciever();
        updataUserName();
        return view;
    }

    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list, which includes any appended card or extra
        // entries.
        HomePageItem item = adapter.getItem(position);
        switchContent(item, position);
    }

    /**
     * 处理侧边菜单项点击
     */
    public void switchContent(HomePageItem item, int position) {
        // item.category() is turned into the enum with valueOf, so a null or unknown category
        // throws and is caught at the end, and the tap does nothing; a failure inside any branch
        // ends the same way.
        try {
            HomePageItem.CATEGORY category = HomePageItem.CATEGORY.valueOf(item.category());
            switch (category) {
                // Signed in means the user exists, userType is "1" and name is non-empty;
                // otherwise the login screen opens with the TRADE_CARD tag and the entry title.
                // The selfCreate, supdem and shop branches use the same check.
                case card:
                    String name = null;
                    if (user != null && "1".equals(user.userType())) {
                        name = user.name();
                    }
                    if (!TextUtils.isEmpty(name)) { // 判断是否登录，没有登录----直接进入登录画面
                        IntentUtil.gotoCardHomeActivity((Activity) cx, TradeUrlConfig.SRP_KW);
                        ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        IntentUtil.gotoLogin(cx, TRADE_CARD, item.title());// 跳转到登录页面
                    }
                    break;
                // Passes the entry's keyword and srpId to the search-result screen.
                case srp:
                    Intent intent = new Intent(cx, SRPActivity.class);
                    intent.putExtra("keyword", item.keyword());
                    intent.putExtra("srpId", item.srpId());
                    cx.startActivity(intent);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case im:
                    IntentUtil.goToIM_trade(cx, user);
                    break;
                case selfCreate:
                    String userName = null;
                    if (user != null && "1".equals(user.userType())) {
                        userName = user.name();
                    }
                    if (!TextUtils.isEmpty(userName)) { // 判断是否登录，没有登录----直接进入登录画面
                        IntentUtil.gotoSelfCreate((Activity) cx);
                        ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        IntentUtil.gotoLogin((Activity) cx, SELFCREATE_TAG);// 跳转到登录页面
                    }
                    break;
                case discount:
					// An empty streetname opens the square by title alone; any other value, null
					// included, goes to the street-specific square.
					if("".equals(item.streetname())){
						UIHelper.showEntSquare(cx, item.title());
					}else{
						 IntentUtil.gotoEntSquare(cx, item.streetname(), item.title());
					}
                    ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case square:
                    startActivityWithAnim("", PlazaHomeActivity.class);
                    break;
                // group and subscibe open the same subscription screen.
                case group:
                case subscibe: {
                    IntentUtil.toMySubscribe((Activity) cx, R.string.manager_grid_subject);
                }
                break;
                // Passes 0 where the other subscription cases pass a string resource.
                case interest: {
                    IntentUtil.toMySubscribe((Activity) cx, 0);
                }
                break;
                case rss: {
                    IntentUtil.toMySubscribe((Activity) cx, R.string.manager_grid_rss);
                }
                break;
                case app: {
                    // Opens the app screen when some activity handles ACTION_APPBIBLE; otherwise
                    // opens the download page in the web view with an empty page type.
                    boolean isInstall = ActivityUtils.isIntentAvailable(cx, NewHomeActivity.ACTION_APPBIBLE);
                    if (isInstall) {
                        Intent intent1 = new Intent(NewHomeActivity.ACTION_APPBIBLE);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        cx.startActivity(intent1);
                        ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        gotoWeb("http://m.portal.example/apk", "");// 跳转到应用下载页面
                    }
                }
                break;
                case lingpai: {
                    IntentUtil.gotoLingPai((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }

                break;
                // Unlike gotoWeb, this sets no page_type extra.
                case cma: // 跳转广告
                    Intent i = new Intent(cx, WebSrcViewActivity.class);
                    i.putExtra("source_url", item.url());
                    cx.startActivity(i);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case url:
                    gotoWeb(item.url(), "url");
                    break;
                case interactWeb: {
                    StringBuilder sb = new StringBuilder();
                    sb.append(item.url());
                    // The flag is appended only when judgeEncryrpt accepts the item and the URL
                    // already has a cateid query; for example "x?cateid=5" becomes
                    // "x?cateid=5&interactWeb=1", and any other URL passes through unchanged.
                    if (TradeCommonUtil.judgeEncryrpt(item) && item.url().contains("?cateid=")) {
                        sb.append("&interactWeb=1");
                    }
                    gotoWeb(sb.toString(), "interactWeb");
                }
                break;
                case business: {
                    IntentUtil.openManagerAcitivity((Activity) cx, R.string.manager_grid_ent);
                }
                break;
                case corplist: {
                    ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class, item.title(),
                            cx.getResources().getString(R.string.corplist), null);
                }
                break;
                case infolist: {
                    ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class, item.title(),
                            cx.getResources().getString(R.string.infolist), item.infosecid());
                }
                break;
                case productlist: {
                    ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class, item.title(),
                            cx.getResources().getString(R.string.productlist), item.productsecid());
                }
                break;
                case system: {
                    IntentUtil.gotoSouYueYaoWen(cx);
                }
                break;
                case search: {
                    IntentUtil.openSearchActivity((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
                break;
                case infodetail: {
                    // The try absorbs a failure while reading the token, such as a missing user;
                    // with no token, nothing opens.
                    String text = null;
                    try {
                        text = SYUserManager.getInstance().getUser().token();
                    } catch (Exception e) {

                    }
                    if (StringUtils.isNotEmpty(text)) {
                        Intent iDetails = new Intent(cx, ShareNewsDetailActivity.class);
                        iDetails.putExtra("id", item.infoid());
                        iDetails.putExtra("title", item.title());
                        IntentHelper.startActivityWithAnim(cx, iDetails);
                    }
                }
                break;
                // Casts the context to NewHomeActivity; with any other activity the cast throws
                // and the outer catch logs it.
                case homepage: {
                    ((NewHomeActivity) cx).changeTradeFragemnt(0);
                }
                break;
                case productdetail: {
                    {
                        Intent iDetails = new Intent(cx, SupplyDetailActivity.class);
                        iDetails.putExtra("id", item.productid());
                        iDetails.putExtra("title", item.title());
                        IntentHelper.startActivityWithAnim(cx, iDetails);
                    }
                }
                break;
                case supdem: {
                    String loginName = null;
                    if (user != null && "1".equals(user.userType())) {
                        loginName = user.name();
                    }
                    if (!TextUtils.isEmpty(loginName)) {
                        Intent iInquiry = new Intent();
                        iInquiry.setClass(cx, InquiryActivity.class);
                        iInquiry.putExtra("title", item.title());
                        IntentHelper.startActivityWithAnim(cx, iInquiry);
                    } else {
                        IntentUtil.gotoLogin(cx, SUPDEM_TAG, item.title());
                    }
                }
                break;
                case pcenter: {
                    Intent iCenter = new Intent(cx, TradeMineActivity.class);
                    IntentHelper.startActivityWithAnim(cx, iCenter);
                }
                break;
                case corpdetail: {
                    Intent iContact = new Intent(cx, ContactDetailActivity.class);
                    iContact.putExtra("igid", item.corpigid());
                    iContact.putExtra("title", item.title());
                    IntentHelper.startActivityWithAnim(cx, iContact);
                }
                break;
                case slotMachine: {
                    Intent intent1 = new Intent(cx, TigerGameActivity.class);
                    cx.startActivity(intent1);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
                break;
                case special_interest:
                    // The interest id must parse as a long; otherwise NumberFormatException is
                    // caught below and nothing opens.
                    IntentUtil.gotoSecretCricleCard(cx, Long.parseLong(item.getInterestID()), -1);
                    break;
                case favorite: {
                    IntentUtil.gotoMyFavorite((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }

                break;
                // A signed-in user goes to the shop when an activity handles item.action(), or to
                // the shop download page when none does; a guest gets a LoginAlert carrying
                // SHOP_TAG and the action, whose own click listener does nothing.
                case shop:
                    String shopUserName = null;
                    if (user != null && "1".equals(user.userType())) {
                        shopUserName = user.name();
                    }
                    if (!TextUtils.isEmpty(shopUserName)) {
                        if (ActivityUtils.isIntentAvailable(cx, item.action())) {
                            IntentUtil.gotoShop((Activity) cx, item.action());   //进入商铺
                            ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        } else {
                            gotoWeb(TradeUrlConfig.SHOP_DOWNLOAD_URL, "");// 跳转到商铺下载页面
                        }
                    } else {
                        new LoginAlert((Activity) cx, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, R.string.login_msg, R.string.alert_title, SHOP_TAG, item.action()).show();

                    }
                    break;
                case moneyshop:
                    IntentUtil.gotoZSBMall((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
                    // Enum categories with no branch here are ignored.
                    default:
                    break;
            }
        } catch (Exception e) {
            // Log.e needs a message; an exception without one logs "null".
            Log.e("SlidingMenuView", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Every web entry goes through this; page_type tells the web screen which case opened it
     * ("url", "interactWeb" or empty).
     */
    private void gotoWeb(String url, String tag) {
        Intent i = new Intent(cx, WebSrcViewActivity.class);
        i.putExtra("source_url", url);
        i.putExtra("page_type", tag);
        cx.startActivity(i);
        ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Routes the header and bottom buttons by view id; only the QR scan button is debounced.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A second tap within the debounce window of the last accepted one is dropped.
            case R.id.bt_home_qr_scan:
                // 二维码扫描点击
                if (!isFastDoubleClick())
                    startActivityWithAnim("", ScaningActivity.class);
                break;
            case R.id.bt_home_setting_subscribe:
                startActivityWithAnim("", SettingActivity.class);
                break;
            case R.id.userlogin:
                Intent intent = new Intent(cx, TradeMineActivity.class);
                IntentHelper.startActivityWithAnim(cx, intent);
                break;
            case R.id.bt_home_setting_chat:
            	IntentUtil.goToIM_trade(cx,user);
                break;
        }
    }
    /**
     * bubbleReceiver is assigned only in setReciever, which is reached through onCreateView, so
     * both receivers exist only after that call.
     */
    public void unregister(){
    	cx.unregisterReceiver(bubbleReceiver);
    	cx.unregisterReceiver(netReceiver);
    }
    /**
     * Both callers pass an empty category, so fragmentType is always "" here.
     */
    private void startActivityWithAnim(String category, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(cx, cls);
        intent.putExtra("fragmentType", category);
        cx.startActivity(intent);
        ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * A click counts as a repeat when it comes 1 to 799 ms after the last accepted click, and
     * repeats do not move the timestamp. For example, with an accepted click at 1000, one at 1500
     * (gap 500) returns true, and one at 1900 (gap 900) returns false and becomes the new
     * reference. A gap of 0 or less is accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 从本地更新用户信息
     */
    public void updataUserName() {
        // Reloads the user from the manager each time, so the header follows sign-in and sign-out.
        user = SYUserManager.getInstance().getUser();
        String name = null;
        if (user != null && "1".equals(user.userType())) {
            name = user.name();
        }
        if (!TextUtils.isEmpty(name)) {
            // For a signed-in user, requests points with userName (not name); the reply reaches
            // integralSuccess, which fills the level and coin text.
            http.integral(user.userName());
            viewVisible();
            username.setText(user.name());
            String head = user.image();
            AQuery aQuery = new AQuery(cx);
            // The two true flags turn on AQuery's memory and file caching for the avatar.
            aQuery.id(userhead).image(head, true, true);
        } else {
            // Guests get the placeholder text and default avatar, and the level and coin views are
            // hidden.
            username.setText(cx.getResources().getString(R.string.home_user_state));
            userhead.setImageResource(R.drawable.default_head);
            viewInvisible();
        }
    }

    /**
     * Sets the level label and appends the coin unit "币" to the amount; for example "12" shows as
     * "12币".
     */
    public void updateUserLevel(String grade, String money) {
        userlevel.setText(grade);
        tv_userzsb.setText(money + "币");
    }

    /**
     * 隐藏用户等级和币信息
     *
     */
    private void viewInvisible() {
        // INVISIBLE keeps the space these views take, so the header layout does not shift.
        userlevel.setVisibility(View.INVISIBLE);
        tv_userzsb.setVisibility(View.INVISIBLE);
        ll_userlevel.setVisibility(View.INVISIBLE);
        iv_userzsb.setVisibility(View.INVISIBLE);
    }

    private void viewVisible() {
        userlevel.setVisibility(View.VISIBLE);
        tv_userzsb.setVisibility(View.VISIBLE);
        ll_userlevel.setVisibility(View.VISIBLE);
        iv_userzsb.setVisibility(View.VISIBLE);
    }

    /**
     * Fires for any failed request, including the points query, but switches to the reload panel
     * only while no menu entries are loaded, so a loaded menu stays on screen.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        if (lists.size() == 0) {
            netInVisiable();
            left_loading_tip_txt.setText(R.string.sub_reload_fail);
        }
    }

    /**
     * All three IM actions lead to the same badge refresh.
     */
    private void setReciever() {
        IntentFilter inf = new IntentFilter();
        inf.addAction(BroadcastUtil.ACTION_MSG_ADD);
        inf.addAction(BroadcastUtil.ACTION_CONTACT_AND_MSG);
        inf.addAction(BroadcastUtil.ACTION_CLRAR_MESSAGE_BUBBLE);
        bubbleReceiver = new BubbleReceiver();
        cx.registerReceiver(bubbleReceiver, inf);
    }

    /**
     * Ignores the intent's contents and simply recomputes the badge.
     */
    private class BubbleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBubleData();
        }
    }

    /**
     * Starts from the stored count (default 0), and when the IM config row exists its total
     * replaces that value. Zero hides the badge, and a non-zero total shows only while logged in;
     * for example, a total of 3 for a logged-in user shows "3".
     */
    public void loadBubleData() {
        int totalcount = bubbleSp.getInt("bubblenum", 0);
        Config c = ImserviceHelp.getInstance().db_getConfig();
        if (c != null) {
            totalcount = c.getTotal_message_bubble();
        }
        if (totalcount == 0) {
            silding_contactcount_text.setVisibility(View.INVISIBLE);
            silding_contactcount_text.setText("");
        } else {

            if (SouyueAPIManager.isLogin()) {
                silding_contactcount_text.setVisibility(View.VISIBLE);
                silding_contactcount_text.setText(totalcount + "");
            } else {
                silding_contactcount_text.setVisibility(View.INVISIBLE);
                silding_contactcount_text.setText("");
            }
        }
    }

    /**
     * Shows the reload panel in place of the list.
     */
    public void netInVisiable() {
        left_loading_layout.setVisibility(View.VISIBLE);
        list_slidingmenu.setVisibility(View.GONE);
    }

    /**
     * Shows the list and hides the reload panel.
     */
    public void netVisiable() {
        left_loading_layout.setVisibility(View.GONE);
        list_slidingmenu.setVisibility(View.VISIBLE);
    }

    /**
     * Requires only an available network, while netReceiver also requires a connected one.
     */
    public boolean checkNet() {
        ConnectivityManager manager = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {

            return false;
        } else
            return true;
    }
    
    /**
     * money starts at "0", and when several score entries pass isZSB the last one wins. The label
     * is "LV", the level, a dash and the title; for example, level 3 with title "A" gives "LV3-A".
     */
    public void integralSuccess(MyPoints mp){
    	if(mp != null){
    		String money = "0";
    		List<JiFen> jifens = mp.getScore();
    		for(JiFen jf:jifens){
    			if(jf.isZSB())
    				money = jf.getNum();
    		}
    		updateUserLevel("LV"+mp.getUserlevel() + "-"+mp.getUserleveltitle(), money);
    	}
    }

    /**
     * Returns the field itself, so later appends from addLeftDataChange show through it, while a
     * new load replaces the field rather than this list.
     */
    public List<HomePageItem> getSlidingMenuData() {
        return lists;
    }

    public int getRssSubCount(){
        return rssSubCount;
    }

    /**
     * Both flags default to false, so unless they are stored as true, level and coins are hidden.
     * This only hides views; viewVisible in updataUserName is what shows them again.
     */
    public void setConfigSetting() {
        mIsShowLevel = sysp.getBoolean("leftgradeisshow", false);
        mIsShowMoney = sysp.getBoolean("leftmoneyisshow", false);
        if (!mIsShowLevel) {
            userlevel.setVisibility(View.INVISIBLE);
            ll_userlevel.setVisibility(View.INVISIBLE);
        }
        if (!mIsShowMoney) {
            iv_userzsb.setVisibility(View.INVISIBLE);
            tv_userzsb.setVisibility(View.INVISIBLE);
        }

    }
     private void addLeftDataChange() {
		 
		// Reads the extra "cma" entries of CheckIsOpen on a new thread; the UI thread appends them to
		// the end of lists, after the server items and the optional card item. Only entries passing
		// isCMA1 or isCMA2 are added, and each title is cut to 7 characters with a dot suffix. Any
		// exception is printed and the menu is left as it was.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final List<HomePageItem> list = new ArrayList<HomePageItem>();
					CheckIsOpen checkIsOpen = new CheckIsOpen();
					JiFenJson CJson = checkIsOpen.getJiFenJsonObj(cx);
					// With no lefttree entries nothing is posted, and the menu stays as loaded.
					if (CJson.lefttree != null) {
						for (JiFenJson.Lefttree mtree : CJson.lefttree) {
							if (isCMA1(mtree)) {
								HomePageItem menu = new HomePageItem();
								menu.category_$eq("cma");
								menu.title_$eq(TradeStringUtil.subStrWithDot(mtree.title,7));
								menu.url_$eq(mtree.url);
								menu.setImagesGray("http://api2.feedapp.example/d3api2/images/tree/dot_g.png");
								list.add(menu);
							}
							// The two checks require different categories, so each lefttree entry
							// adds at most one item.
							if (isCMA2(mtree)) {
								HomePageItem menu = new HomePageItem();
								menu.category_$eq("cma");
								menu.title_$eq(TradeStringUtil.subStrWithDot(mtree.title,7));
								menu.url_$eq(mtree.url);
								menu.setImagesGray("http://api2.feedapp.example/d3api2/images/tree/dot_g.png");
								list.add(menu);
							}
						}
						// Posting to the list view moves the append and notify onto the UI thread
						// that owns lists and the adapter.
						list_slidingmenu.post(new Runnable() {
							@Override
							public void run() {
								// Appends to whatever list the field refers to when this runs.
								lists.addAll(list);
								// 更新
								adapter.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
     
     
    	/**
    	 * True only for a non-empty title and URL, category "ad_cma_b2" and state "1". A null
    	 * category or state throws inside addLeftDataChange's try, so that whole batch is dropped.
    	 */
    	private boolean isCMA2(JiFenJson.Lefttree cta) {
    		return (cta != null && cta.title != null && !"".equals(cta.title) && cta.category.equals("ad_cma_b2")
    				&& cta.state.equals("1") && cta.url != null && !"".equals(cta.url));
    	}
    	/**
    	 * The same rules as isCMA2, but for category "ad_cma_b1".
    	 */
    	private boolean isCMA1(JiFenJson.Lefttree cta) {
    		return (cta != null && cta.title != null && !"".equals(cta.title) && cta.category.equals("ad_cma_b1")
    				&& cta.state.equals("1") && cta.url != null && !"".equals(cta.url));
    	}
}
