/*
 * Starts the app's shared screens from other screens. Each method builds an explicit Intent for a
 * screen class with its extras, except gotoShop, which uses an implicit action. The start helper
 * fires an Intent plainly, while startWithAnim also swaps in the left_in/left_out slide; that
 * needs overridePendingTransition, so those methods take an Activity. Web pages go through
 * gotoWeb, which opens WebSrcViewActivity with source_url and page_type.
 */
package com.veldania.souyue.utils;

import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.module.User;
import com.veldania.souyue.im.ac.IMActivity;
import com.veldania.souyue.activity.YaoWenActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.activity.SelfCreateActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.PlazaHomeActivity;
import com.veldania.souyue.activity.MySubscribeListActivity;
import com.veldania.souyue.activity.MyFavoriteActivity;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.huap.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.souyue.activity.SearchActivity;
import com.veldania.souyue.circle.activity.SecretCircleCardActivity;

/** Starts of shared screens. */
public class IntentUtil {
    public static void openSearchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    /** A private circle's card, where one asks to join. */
    public static void gotoSecretCricleCard(Context context, long interestId) {
        // Passes the circle id as the long extra interest_id, so the receiving screen must read it
        // as a long.
        context.startActivity(new Intent(context, SecretCircleCardActivity.class).putExtra("interest_id", interestId));
    }

    /** The app's search screen, for the info list (the word and type "inquiry" as extras). */
    public static void searchInquiry(Activity act, String keyword) {
        search(act, keyword, "inquiry");
    }

    /** The app's search screen, for the product list (type "supply"). */
    public static void searchSupply(Activity act, String keyword) {
        search(act, keyword, "supply");
    }

    /**
     * Shared by both searches: each opens SearchActivity with keyword and type extras, differing
     * only in the type.
     */
    private static void search(Activity act, String keyword, String type) {
        Intent intent = new Intent(act, SearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", type);
        act.startActivity(intent);
    }


    /**
     * Opens any screen class with no extras and no slide.
     */
    public static void openManagerAcitivity(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }


    private static void start(Context ctx, Intent intent) {
        ctx.startActivity(intent);
    }

    /**
     * overridePendingTransition is called right after startActivity so the slide applies to this
     * start.
     */
    private static void startWithAnim(Activity act, Intent intent) {
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /** The attendance home (CardIndexActivity) for the attendance SRP's keyword. */
    public static void gotoCardHomeActivity(Activity act, String keyword) {
        start(act, new Intent(act, CardIndexActivity.class).putExtra("keyword", keyword));
    }

    public static void gotoLogin(Activity act) {
        start(act, new Intent(act, LoginActivity.class));
    }

    /** The sign-in screen, tagged with what to open after it. */
    public static void gotoLogin(Activity act, String tag) {
        start(act, new Intent(act, LoginActivity.class).putExtra("tag", tag));
    }

    /**
     * Adds a title extra beside the tag.
     */
    public static void gotoLogin(Context ctx, String tag, String title) {
        start(ctx, new Intent(ctx, LoginActivity.class).putExtra("tag", tag).putExtra("title", title));
    }

    public static void goToIM_trade(Context ctx, User user) {
        // Only a user whose userType is "1" reaches IMActivity; a null user or a guest of type "0"
        // goes to sign-in instead.
        if (user == null || !"1".equals(user.userType())) {
            start(ctx, new Intent(ctx, LoginActivity.class));
        } else {
            start(ctx, new Intent(ctx, IMActivity.class));
        }
    }

    public static void gotoSelfCreate(Activity act) {
        start(act, new Intent(act, SelfCreateActivity.class));
    }

    public static void gotoEntSquare(Context ctx, String street, String title) {
        start(ctx, new Intent(ctx, PlazaHomeActivity.class).putExtra("streetname", street).putExtra("title", title));
    }

    /** The user's subscriptions, on the tab named by a string id (0: interests). */
    public static void toMySubscribe(Activity act, int titleId) {
        startWithAnim(act, new Intent(act, MySubscribeListActivity.class).putExtra("titleId", titleId));
    }

    public static void gotoLingPai(Activity act) {
        // Web pages here are UrlConfig.HOST plus a path word, with the same word as page_type;
        // gotoZSBMall and startPurseActivityWithAnim follow the same pattern.
        gotoWeb(act, UrlConfig.HOST + "lingpai", "lingpai");
    }

    /**
     * Same start as toMySubscribe: MySubscribeListActivity with the titleId extra and the slide.
     */
    public static void openManagerAcitivity(Activity act, int titleId) {
        startWithAnim(act, new Intent(act, MySubscribeListActivity.class).putExtra("titleId", titleId));
    }

    public static void gotoSouYueYaoWen(Context ctx) {
        start(ctx, new Intent(ctx, YaoWenActivity.class));
    }


    /**
     * Like the two-argument form, plus an int extra named from.
     */
    public static void gotoSecretCricleCard(Context ctx, long interestId, int from) {
        start(ctx, new Intent(ctx, SecretCircleCardActivity.class).putExtra("interest_id", interestId).putExtra("from", from));
    }

    public static void gotoMyFavorite(Activity act) {
        start(act, new Intent(act, MyFavoriteActivity.class));
    }

    /** The shop app, by the action it answers. */
    public static void gotoShop(Activity act, String action) {
        // An implicit Intent: if no installed screen answers the action, startActivity throws
        // ActivityNotFoundException; ActivityUtils.isIntentAvailable can check this first.
        start(act, new Intent(action));
    }

    public static void gotoZSBMall(Activity act) {
        gotoWeb(act, UrlConfig.HOST + "zsbmall", "zsbmall");
    }

    /**
     * Opens SRPActivity by keyword and srpId; openCircleTitorialActivity opens the same screen
     * with the circle's name and logo in place of from.
     */
    public static void gotoSouYueSRP(Context ctx, String keyword, String srpId, String from) {
        start(ctx, new Intent(ctx, SRPActivity.class).putExtra("keyword", keyword).putExtra("srpId", srpId)
                .putExtra("from", from));
    }

    public static void openCircleTitorialActivity(Context ctx, String srpId, String keyword, String name, String logo) {
        start(ctx, new Intent(ctx, SRPActivity.class).putExtra("srpId", srpId).putExtra("keyword", keyword)
                .putExtra("interest_name", name).putExtra("interest_logo", logo));
    }

    public static void gotoWeb(Activity act, String url, String pageType) {
        startWithAnim(act, new Intent(act, WebSrcViewActivity.class).putExtra("source_url", url)
                .putExtra("page_type", pageType));
    }

    public static void startPurseActivityWithAnim(Activity act) {
        gotoWeb(act, UrlConfig.HOST + "purse", "purse");
    }

    public static void startReadActivityWithAnim(Activity act) {
        // Opens the favourites screen with the slide, unlike gotoMyFavorite, which starts it
        // plainly.
        startWithAnim(act, new Intent(act, MyFavoriteActivity.class));
    }

    /**
     * fragmentType is put on whatever screen class is passed, so that class decides what the extra
     * means.
     */
    public static void startActivityWithAnim(Activity act, String fragmentType, Class<?> cls) {
        startWithAnim(act, new Intent(act, cls).putExtra("fragmentType", fragmentType));
    }
}
