/*
 * Each API method builds its form with form(), takes an address from url() or from the caller, and
 * hands both to post. post starts an asynchronous AQuery request for the reply text. When it comes
 * back, post parses the text into HttpJsonResponse and chooses the success or error path. A Reply
 * can reshape a good reply into other callback arguments, such as the body text, MyPoints or a
 * SearchResult with hasMore. AQUtility.invokeHandler then calls the listener's method by
 * reflection, finding it by name and by the signature given.
 */
package com.veldania.souyue.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.SearchResult;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The main-app transport. Each call posts a form to its address and hands the reply
 * {"head":{"status":200,...},"body":...} to the listener given to the constructor: a success to its
 * public {@code <method>Success(...)} (skipped when the listener lacks it), anything else to
 * {@code onHttpError(methodName, status)}.
 */
public class Http {
    /** Turns a good reply into the arguments of the success callback. */
    interface Reply {
        /**
         * The returned array must match the signature passed beside it in count, order and types.
         */
        Object[] args(HttpJsonResponse res, AjaxStatus status);
    }

    /**
     * The default success callback must declare exactly these parameter types, because the handler
     * is looked up by name together with this list.
     */
    private static final Class<?>[] JSON_SIGNATURE = {HttpJsonResponse.class, AjaxStatus.class};
    private static final Class<?>[] STRING_SIGNATURE = {String.class};

    /**
     * Held as a plain Object because callbacks are found by reflection, so any object that has the
     * matching public methods can be the listener.
     */
    private final Object listener;
    private int cachePolicy;

    public Http(Object listener) {
        this.listener = listener;
    }

    public void cachePolicy_$eq(int policy) {
        cachePolicy = policy;
    }

    public static boolean isNetworkAvailable() {
        // Uses the application context, so callers need no Context of their own.
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns true only when there is an active network and it reports connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // This checks only the type of the active network, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Form fields in the order given: name, value, name, value... Null values are left out. */
    static Map<String, Object> form(Object... pairs) {
        // A LinkedHashMap keeps the fields in the order they were given.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // The i + 1 < length test skips an unpaired last name: form("a", 1, "b") gives {a=1}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null value drops its pair, so form("a", null, "b", 2) gives {b=2}. A name slot
            // that holds a non-String throws ClassCastException.
            if (pairs[i + 1] != null) params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    static String url(String method) {
        // For example, url("up") gives UrlConfig.HOST + "sy/up".
        return UrlConfig.HOST + "sy/" + method;
    }

    /** Posts and calls back {@code method + "Success"(HttpJsonResponse, AjaxStatus)}. */
    void post(String method, String url, Map<String, Object> params) {
        // For example, "getNewsCount" calls back getNewsCountSuccess(HttpJsonResponse,
        // AjaxStatus), which WebViewFragment declares.
        post(method, url, params, method + "Success", JSON_SIGNATURE, null);
    }

    /** Posts and calls back {@code callback(String)} with the body as text. */
    void postForString(String method, String url, Map<String, Object> params, String callback) {
        post(method, url, params, callback, STRING_SIGNATURE, new Reply() {
            @Override
            public Object[] args(HttpJsonResponse res, AjaxStatus status) {
                // The pair (res, status) is replaced by the body text alone, which matches
                // STRING_SIGNATURE.
                return new Object[] {res.getBodyString()};
            }
        });
    }

    void post(final String method, String url, Map<String, Object> params, final String callback,
            final Class<?>[] signature, final Reply reply) {
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String u, String text, AjaxStatus status) {
                HttpJsonResponse res = parse(text);
                // Success needs all three: HTTP 200, text that parses into an object with a head,
                // and a head status of 200.
                if (status.getCode() == 200 && res != null && res.getCode() == 200) {
                    // With no Reply, the listener gets (res, status), which matches
                    // JSON_SIGNATURE.
                    Object[] args = reply == null ? new Object[] {res, status} : reply.args(res, status);
                    AQUtility.invokeHandler(listener, callback, false, true, signature, args);
                } else {
                    // When HTTP succeeded but the head reports an error, status takes the head's
                    // code and the body text. For example, HTTP 200 with a head status of 500
                    // reaches onHttpError as code 500. On a transport failure, or when the text
                    // does not parse, status passes on unchanged.
                    if (res != null && status.getCode() == 200) {
                        status.code(res.getCode()).message(res.getBodyString());
                    }
                    // onHttpError receives the call's name, not its callback name: for example,
                    // "subscribeAddSrp", which WebViewFragment checks for.
                    AQUtility.invokeHandler(listener, "onHttpError", false, true,
                            new Class<?>[] {String.class, AjaxStatus.class}, method, status);
                }
            }
        };
        // AQuery returns the raw text so that parsing and error mapping happen in this callback.
        cb.url(url).type(String.class);
        // When params are set, AQuery sends the request as a POST instead of a GET.
        cb.params(params);
        // The AQuery is built on the application context, not on an Activity.
        new AQuery(MainApplication.getInstance()).ajax(cb);
    }

    private static HttpJsonResponse parse(String text) {
        // Null text, such as when no body came back, gives null, and the caller then takes the
        // error path.
        if (text == null) return null;
        try {
            JsonElement json = JsonParser.parseString(text);
            // Only a JSON object with a "head" key counts: "[]" or {"body":1} gives null.
            return json.isJsonObject() && ((JsonObject) json).has("head") ? new HttpJsonResponse((JsonObject) json) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Uploads one attendance photo; each stored file's address goes to {@code uploadSuccess(String)}. */
    public void uploadCardImages(Object handler, long uid, File file) {
        // The upload runs on a new Http bound to handler, so both the success and
        // onHttpError("uploadCardImages", ...) go to handler, not to this instance's listener.
        new Http(handler).postForString("uploadCardImages", TradeUrlConfig.TRADE_CARD_UPLOAD,
                form("userid", uid, "file", file), "uploadSuccess");
    }

    // ---------------------------------------------------------------- circle post (circle.activity.PostsActivity)

    public void shortURL(String url) {
        // The short address goes as text to the listener's shortURLSuccess(String).
        postForString("shortURL", url("shortURL"), form("url", url), "shortURLSuccess");
    }

    public void readNewsDetail(String url, boolean refresh) {
        // The body goes as text to readNewsDetailSuccess(String), not as an HttpJsonResponse.
        postForString("readNewsDetail", url("readNewsDetail"), form("url", url, "refresh", refresh), "readNewsDetailSuccess");
    }

    public void getPostsList(long blog_id, String token, int pno, long last_sort_num) {
        post("getPostsList", url("getPostsList"), form("blog_id", blog_id, "token", token, "pno", pno, "last_sort_num", last_sort_num));
    }

    public void getPostsExtraInfo(String token, long blog_id) {
        post("getPostsExtraInfo", url("getPostsExtraInfo"), form("token", token, "blog_id", blog_id));
    }

    public void getRewardsInfo(long blog_id) {
        post("getRewardsInfo", url("getRewardsInfo"), form("blog_id", blog_id));
    }

    public void getToTop(long blog_id, String token, int top_day) {
        post("getToTop", url("getToTop"), form("blog_id", blog_id, "token", token, "top_day", top_day));
    }

    public void cancleTotop(long blog_id, String token) {
        post("cancleTotop", url("cancleTotop"), form("blog_id", blog_id, "token", token));
    }

    public void getPrime(long blog_id, String token) {
        post("getPrime", url("getPrime"), form("blog_id", blog_id, "token", token));
    }

    public void canclePrime(long blog_id, String token) {
        post("canclePrime", url("canclePrime"), form("blog_id", blog_id, "token", token));
    }

    public void deletePosts(long blog_id, String token) {
        post("deletePosts", url("deletePosts"), form("blog_id", blog_id, "token", token));
    }

    public void tuiSong(long interest_id, long blog_id, String token, int type) {
        post("tuiSong", url("tuiSong"), form("interest_id", interest_id, "blog_id", blog_id, "token", token, "type", type));
    }

    public void getCollectCount(String token, long blog_id, int dataType) {
        post("getCollectCount", url("getCollectCount"), form("token", token, "blog_id", blog_id, "dataType", dataType));
    }

    public void cancelCollect(String token, long blog_id, int dataType) {
        post("cancelCollect", url("cancelCollect"), form("token", token, "blog_id", blog_id, "dataType", dataType));
    }

    public void getPraisePostCount(String token, long blog_id) {
        post("getPraisePostCount", url("getPraisePostCount"), form("token", token, "blog_id", blog_id));
    }

    public void deleteComment(String replyId, String token) {
        post("deleteComment", url("deleteComment"), form("replyId", replyId, "token", token));
    }

    public void saveRecomentCircles(Map<String, Object> params) {
        // These params go out exactly as given, so null values are not filtered out the way form()
        // filters them.
        post("saveRecomentCircles", url("saveRecomentCircles"), params);
    }

    /** A follow-post to the main post mblog_id; images are the picture files, sent as parts image0, image1... */
    public void savePostsInfo(long interest_id, long mblog_id, String token, String title, String content,
            java.util.List<File> images) {
        Map<String, Object> params = form("interest_id", interest_id, "mblog_id", mblog_id, "token", token,
                "title", title, "content", content);
        // The image parts come after the text fields. An empty list adds no image field, and a
        // null list throws NullPointerException.
        for (int i = 0; i < images.size(); i++) params.put("image" + i, images.get(i));
        post("savePostsInfo", url("savePostsInfo"), params);
    }


    /** Likes a news item known by its id. */
    public void up(String token, long newsId) {
        // Both up overloads use the same call name, so either reply reaches upSuccess, and either
        // error reaches onHttpError as "up".
        post("up", url("up"), form("token", token, "newsId", newsId));
    }

    /** Likes a news item known by its fields; the server finds or makes the record. */
    public void up(String token, String url, String title, String image, String description, long date,
            String source, String keyword, String srpId) {
        // form drops the fields given as null, so the server sees only the fields that have
        // values.
        post("up", url("up"), form("token", token, "url", url, "title", title, "image", image, "description",
                description, "date", date, "source", source, "keyword", keyword, "srpId", srpId));
    }

    public void favoriteAdd(String token, long newsId) {
        post("favoriteAdd", url("favoriteAdd"), form("token", token, "newsId", newsId));
    }

    public void favoriteAdd(String token, String url, String title, String image, String description, long date,
            String source, String keyword, String srpId) {
        post("favoriteAdd", url("favoriteAdd"), form("token", token, "url", url, "title", title, "image", image,
                "description", description, "date", date, "source", source, "keyword", keyword, "srpId", srpId));
    }

    public void favoriteDelete(String token, String url, int dataType, long newsId) {
        // newsId is always sent, 0 included, because a primitive long is never null.
        post("favoriteDelete", url("favoriteDelete"), form("token", token, "url", url, "dataType", dataType,
                "newsId", newsId));
    }

    /** Shares a news item to the digest. */
    public void share(String token, long newsId) {
        post("share", url("share"), form("token", token, "newsId", newsId));
    }

    public void share(String token, String url, String title, String images, String description, String date,
            String source, String keyword, String srpId) {
        // This overload takes date as a String, while the up and favoriteAdd overloads take a
        // long.
        post("share", url("share"), form("token", token, "url", url, "title", title, "images", images,
                "description", description, "date", date, "source", source, "keyword", keyword, "srpId", srpId));
    }

    public void subscribeAddSrp(String token, String keyword, String srpId, long groupId, String groupName) {
        // groupId is always sent; groupName is left out when it is null.
        post("subscribeAddSrp", url("subscribeAddSrp"), form("token", token, "keyword", keyword, "srpId", srpId,
                "groupId", groupId, "groupName", groupName));
    }

    /** The like, favourite and comment counts of a news page ({newsId,upCount,hasUp,hasFavorited,commentsCount}). */
    public void getNewsCount(String token, String url) {
        // A null token, as when no one is signed in, leaves the token field out of the form.
        post("getNewsCount", url("getNewsCount"), form("token", token, "url", url));
    }

    /** Whether the user subscribes to an SRP: {bid} (0 when not). */
    public void getSrpSubscribe(String token, String keyword, String srpId) {
        // The reply reaches getSrpSubscribeSuccess, which reads "bid" from the body.
        post("getSrpSubscribe", url("getSrpSubscribe"), form("token", token, "keyword", keyword, "srpId", srpId));
    }

    public void home_delete(String token, String id, String name, String type) {
        post("home_delete", url("home_delete"), form("token", token, "id", id, "name", name, "type", type));
    }


    /** The drawer's menu items from {@code url} (the main app's or the trade portal's). */
    public void getSlidingMenu(String url, String token) {
        // Unlike most calls here, the address comes from the caller; the reply reaches
        // getSlidingMenuSuccess.
        post("getSlidingMenu", url, form("token", token));
    }

    /** The circles the user belongs to. */
    public void getInterestGroup(String url, String token) {
        post("getInterestGroup", url, form("token", token));
    }

    /** The user's level and scores, to {@code integralSuccess(MyPoints)}. */
    public void integral(String userName) {
        // The body is parsed into MyPoints before the call, and integralSuccess does not receive
        // the AjaxStatus.
        post("integral", url("integral"), form("userName", userName), "integralSuccess",
                new Class<?>[] {MyPoints.class}, new Reply() {
                    @Override
                    public Object[] args(HttpJsonResponse res, AjaxStatus status) {
                        return new Object[] {new Gson().fromJson(res.getBody(), MyPoints.class)};
                    }
                });
    }

    /**
     * One page of a home channel (lastId "0": the first), to
     * {@code getHomeBallContentListSuccess(SearchResult, AjaxStatus)}; the head's hasMore rides on the result.
     */
    public void getHomeBallContentList(String url, HomeBallBean bean, String lastId, boolean refresh) {
        // bean must be non-null, because its category is read here before the request is sent.
        post("getHomeBallContentList", url, form("category", bean.getCategory(), "lastId", lastId, "refresh", refresh),
                "getHomeBallContentListSuccess", new Class<?>[] {SearchResult.class, AjaxStatus.class}, new Reply() {
                    @Override
                    public Object[] args(HttpJsonResponse res, AjaxStatus status) {
                        // hasExpired is not set here, so it stays false on every result of this
                        // call.
                        SearchResult result = new Gson().fromJson(res.getBody(), SearchResult.class);
                        // hasMore is true only when the head has it and it reads true:
                        // {"status":200,"hasMore":true} gives true, and a head without the key
                        // gives false.
                        result.hasMore = res.getHead().has("hasMore") && res.getHead().get("hasMore").getAsBoolean();
                        return new Object[] {result, status};
                    }
                });
    }

    /** Complains about a feed item (type 1-3, or 0 for the fourth reason). */
    public void home_complaint(String url, int type, String srpId, String keyword, String token) {
        // type is sent as given, with no range check.
        post("home_complaint", url("home_complaint"),
                form("url", url, "type", type, "srpId", srpId, "keyword", keyword, "token", token));
    }

}
