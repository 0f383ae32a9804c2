package com.veldania.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.server.ReplacementServer.Req;
import com.veldania.server.ReplacementServer.Resp;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.veldania.server.ReplacementServer.abs;
import static com.veldania.server.ReplacementServer.fail;
import static com.veldania.server.ReplacementServer.list;
import static com.veldania.server.ReplacementServer.obj;
import static com.veldania.server.ReplacementServer.ok;
import static com.veldania.server.ReplacementServer.s;

/**
 * REPLACEMENT SERVER (stands in for the app's backend, which cannot be had): the main app's calls,
 * POSTed to sy/&lt;Http method name&gt; with the method's parameter names as form fields, answered in the
 * envelope {"head":{"status":200,"hasMore":..},"body":..}. The token is the user's account name
 * (empty or "guest..." for guests). Also serves news pages, post pages, uploads and short links.
 */
final class MainApi {
    static final int FEED_PAGE = 20, POSTS_PAGE = 10;
    static final String NEWS = "新闻搜索", CIRCLE = "兴趣圈圈吧";
    static Map<String, JsonObject> users;
    static Map<String, Map<String, JsonObject>> subs;
    static List<JsonObject> news, circles, posts, replies, complaints, shares;
    static Map<String, Set<String>> ups, praises;
    static Set<String> favourites;
    static Map<String, String> longToShort;
    static Map<String, byte[]> files;
    static Map<String, String> fileTypes;
    static long nextId;

    static void reset(JsonObject seed) {
        users = new LinkedHashMap<>();
        subs = new HashMap<>();
        for (JsonObject u : list(seed, "users")) {
            users.put(s(u, "userName"), u);
            Map<String, JsonObject> m = new LinkedHashMap<>();
            if (u.has("subscriptions"))
                for (JsonElement e : u.remove("subscriptions").getAsJsonArray()) m.put(key(e.getAsJsonObject()), e.getAsJsonObject());
            subs.put(s(u, "userName"), m);
        }
        news = list(seed, "news");
        circles = list(seed, "circles");
        posts = list(seed, "posts");
        replies = list(seed, "replies");
        complaints = new ArrayList<>();
        shares = new ArrayList<>();
        ups = new HashMap<>();
        praises = new HashMap<>();
        favourites = new HashSet<>();
        for (JsonObject p : posts) {
            Set<String> likers = new HashSet<>();
            if (p.has("likedBy")) p.remove("likedBy").getAsJsonArray().forEach(e -> likers.add(e.getAsString()));
            praises.put(s(p, "blog_id"), likers);
        }
        longToShort = new HashMap<>();
        files = new HashMap<>();
        fileTypes = new HashMap<>();
        nextId = 5000;
    }

    static Resp handle(Req q) {
        String path = q.path;
        if (path.startsWith("news/")) return newsPage(path.substring(5));
        if (path.startsWith("files/")) return file(path.substring(6));
        if (path.startsWith("s/")) return redirect(path.substring(2));
        if (path.equals("interest/blog")) return postPage(q.l("blog_id"));
        if (!path.startsWith("sy/")) return null;
        String me = user(q.s("token")) == null ? "" : q.s("token"); // the account name, "" for a guest or nobody
        switch (path.substring(3)) {
            case "getSlidingMenu": return slidingMenu(q, PortalApi.menu());
            case "getInterestGroup": return ok(circles.stream().filter(c -> role(me, c) > 0).map(MainApi::circleItem).collect(Collectors.toList()));
            case "integral": return ok(points(user(q.s("userName"))));
            case "getHomeBallContentList": return feed(q);
            case "home_complaint": return complain(q, me);
            case "home_delete": return unsubscribe(q, me);
            case "subscribeAddSrp": return subscribe(q, me);
            case "getSrpSubscribe": return srpSubscribe(q, me);
            case "up": return newsAction(q, me, "up");
            case "favoriteAdd": return newsAction(q, me, "favoriteAdd");
            case "favoriteDelete": return newsAction(q, me, "favoriteDelete");
            case "getNewsCount": return newsAction(q, me, "");
            case "share": return share(q, me);
            case "shortURL": return shortUrl(q.s("url"));
            case "readNewsDetail": return readNewsDetail(q.s("url"));
            case "getPostsList": return postsList(q, me);
            case "getPostsExtraInfo": return extra(q, me);
            case "getRewardsInfo": return rewards(q);
            case "getToTop": return adminFlag(q, me, "top_status", 1);
            case "cancleTotop": return adminFlag(q, me, "top_status", 0);
            case "getPrime": return adminFlag(q, me, "is_prime", 1);
            case "canclePrime": return adminFlag(q, me, "is_prime", 0);
            case "deletePosts": return deletePost(q, me);
            case "tuiSong": return push(q, me);
            case "getCollectCount": return collect(q, me, true);
            case "cancelCollect": return collect(q, me, false);
            case "getPraisePostCount": return praise(q, me);
            case "deleteComment": return deleteReply(q, me);
            case "saveRecomentCircles": return join(q, me);
            case "savePostsInfo": return followPost(q, me);
            default: return fail(404, "unknown method " + path);
        }
    }

    // ---------------------------------------------------------------- users, menu, points

    /** The user a token names (token = account name), created on first sight; null for guests. */
    static JsonObject user(String token) {
        if (token.isEmpty() || token.startsWith("guest")) return null;
        return users.computeIfAbsent(token, t -> {
            subs.put(t, new LinkedHashMap<>());
            return obj("userName", t, "nickname", t, "image", "img/avatar-" + t + ".png",
                    "userlevel", "1", "userleveltitle", "新手", "score", "0", "zsb", "0", "loved", false);
        });
    }

    static String key(JsonObject sub) {
        return s(sub, "type") + ":" + s(sub, "id");
    }

    /** head: freeTrial, loved, rssSubCount for a user; guestToken and guestId (no rssSubCount) for a guest. */
    static Resp slidingMenu(Req q, JsonArray items) {
        JsonObject u = user(q.s("token")), head = obj("status", 200, "hasMore", false);
        if (u == null) {
            long id = nextId++;
            head.addProperty("guestToken", "guest" + id);
            head.addProperty("guestId", id);
        } else {
            head.addProperty("rssSubCount", subs.get(s(u, "userName")).size());
            if (!q.path.startsWith("trade/")) { // the trade build ignores lists whose head has freeTrial
                head.addProperty("freeTrial", "true".equals(s(u, "freeTrial")));
                head.addProperty("loved", "true".equals(s(u, "loved")));
            }
        }
        return ReplacementServer.envelope(head, items);
    }

    /** MyPoints {userlevel, userleveltitle, score:[{num,isZSB}]}. */
    static JsonObject points(JsonObject u) {
        JsonArray score = new JsonArray();
        score.add(obj("num", u == null ? "0" : s(u, "score"), "isZSB", false));
        score.add(obj("num", u == null ? "0" : s(u, "zsb"), "isZSB", true));
        return obj("userlevel", u == null ? "0" : s(u, "userlevel"), "userleveltitle", u == null ? "游客" : s(u, "userleveltitle"), "score", score);
    }

    // ---------------------------------------------------------------- home feed

    static String ms(String date) {
        try {
            return String.valueOf(LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        } catch (RuntimeException e) {
            return date;
        }
    }

    static JsonObject newsItem(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.addProperty("category", NEWS);
        o.addProperty("url", abs("news/" + s(n, "id")));
        o.addProperty("sourceUrl", abs("news/" + s(n, "id")));
        o.addProperty("newsId", Long.parseLong(s(n, "id")));
        o.addProperty("date", ms(s(n, "date")));
        JsonArray imgs = new JsonArray();
        if (n.has("image")) n.getAsJsonArray("image").forEach(e -> imgs.add(abs(e.getAsString())));
        o.add("image", imgs);
        o.addProperty("bigImgUrl", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        o.addProperty("isHeadlineTop", "true".equals(s(n, "isHeadlineTop")));
        return o;
    }

    static JsonObject postItem(JsonObject p) {
        JsonObject c = circle(p);
        JsonArray imgs = new JsonArray();
        if (p.has("images")) p.getAsJsonArray("images").forEach(e -> imgs.add(abs(e.getAsString())));
        return obj("id", s(p, "blog_id"), "category", CIRCLE, "title", s(p, "title"), "description", s(p, "content"),
                "keyword", s(c, "srp_word"), "srpId", s(c, "srp_id"), "interestName", s(c, "interest_name"),
                "interestLogo", abs(s(c, "image")), "channelName", s(c, "interest_name"), "blog_id", s(p, "blog_id"), "interest_id", s(c, "interest_id"),
                "url", abs("interest/blog?blog_id=" + s(p, "blog_id")), "date", ms(s(p, "create_time")),
                "source", s(c, "interest_name"), "image", imgs, "isHeadlineTop", false);
    }

    /** News and circle posts, newest first; lastId "0" is page 1, else the last id shown. */
    static Resp feed(Req q) {
        String last = q.s("lastId");
        List<JsonObject> all = new ArrayList<>();
        news.forEach(n -> all.add(newsItem(n)));
        posts.stream().filter(p -> isMain(p) && !deleted(p)).forEach(p -> all.add(postItem(p)));
        all.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(s(o, "date"))).reversed());
        int from = 0;
        if (!last.isEmpty() && !last.equals("0")) {
            from = all.size();
            for (int i = 0; i < all.size(); i++)
                if (s(all.get(i), "id").equals(last)) from = i + 1;
        }
        List<JsonObject> page = all.subList(Math.min(from, all.size()), Math.min(from + FEED_PAGE, all.size()));
        return ok(obj("items", page), from + FEED_PAGE < all.size());
    }

    static List<String> feedKeywords() {
        return news.stream().map(n -> s(n, "keyword")).distinct().collect(Collectors.toList());
    }

    static Resp complain(Req q, String me) {
        complaints.add(obj("user", me, "url", q.s("url"), "type", q.s("type"), "srpId", q.s("srpId"), "keyword", q.s("keyword")));
        return ok(obj("state", 1));
    }

    static Resp unsubscribe(Req q, String me) {
        if (me.isEmpty()) return fail(401, "请先登录");
        JsonObject gone = subs.computeIfAbsent(me, x -> new LinkedHashMap<>()).remove(q.s("type") + ":" + q.s("id"));
        return ok(gone == null ? "未订阅" + q.s("name") : "已取消订阅" + q.s("name"));
    }

    static Resp subscribe(Req q, String me) {
        if (me.isEmpty()) return fail(401, "请先登录");
        if (q.s("keyword").isEmpty() && q.s("srpId").isEmpty()) return fail(400, "订阅失败");
        JsonObject sub = obj("type", "srp", "id", q.s("srpId"), "name", q.s("keyword"), "bid", nextId++);
        JsonObject old = subs.computeIfAbsent(me, x -> new LinkedHashMap<>()).putIfAbsent(key(sub), sub);
        return ok(obj("state", old == null ? 1 : 2));
    }

    /** {bid}: the user's subscription to the SRP (0 when none, or for a guest). */
    static Resp srpSubscribe(Req q, String me) {
        JsonObject sub = me.isEmpty() ? null : subs.get(me).get("srp:" + q.s("srpId"));
        if (sub != null && !sub.has("bid")) sub.addProperty("bid", nextId++);
        return ok(obj("bid", sub == null ? 0L : sub.get("bid").getAsLong()));
    }

    // ---------------------------------------------------------------- news

    /** "news:<id>" for a known news item (by newsId or url), else "url:<url>". */
    static String newsKey(Req q) {
        String id = q.s("newsId"), url = q.s("url");
        for (JsonObject n : news) {
            String rel = "news/" + s(n, "id");
            if (id.equals(s(n, "id")) || !url.isEmpty() && (url.equals(rel) || url.endsWith("/" + rel))) return "news:" + s(n, "id");
        }
        return url.isEmpty() ? "news:" + id : "url:" + url;
    }

    /** up / favoriteAdd / favoriteDelete, answered with the NewsCount after the change. */
    static Resp newsAction(Req q, String me, String action) {
        String k = newsKey(q);
        if (!action.isEmpty() && me.isEmpty()) return fail(401, "请先登录");
        if (action.equals("up")) ups.computeIfAbsent(k, x -> new HashSet<>()).add(me);
        if (action.equals("favoriteAdd")) favourites.add(me + "|" + k);
        if (action.equals("favoriteDelete")) favourites.remove(me + "|" + k);
        return ok(newsCount(k, me));
    }

    static JsonObject newsCount(String k, String me) {
        Set<String> u = ups.getOrDefault(k, new HashSet<>());
        long comments = news.stream().filter(n -> k.equals("news:" + s(n, "id"))).mapToLong(n -> toLong(s(n, "commentsCount"))).sum();
        return obj("newsId", k.startsWith("news:") ? toLong(k.substring(5)) : 0L, "upCount", u.size(), "hasUp", u.contains(me),
                "hasFavorited", favourites.contains(me + "|" + k), "commentsCount", comments);
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Keeps a share to the digest (网友推荐区): who, the news id or address, the title. */
    static Resp share(Req q, String me) {
        if (me.isEmpty()) return fail(401, "请先登录");
        shares.add(obj("user", me, "newsId", q.s("newsId"), "url", q.s("url"), "title", q.s("title")));
        return ok(obj("state", 1));
    }

    static Resp shortUrl(String url) {
        if (url.isEmpty()) return fail(400, "url is empty");
        return ok(abs("s/" + longToShort.computeIfAbsent(url, u -> Long.toString(nextId++, 36))));
    }

    /** s/<code>: sends the browser on to the address the code was made from. */
    static Resp redirect(String code) {
        String url = longToShort.entrySet().stream().filter(e -> e.getValue().equals(code)).map(Map.Entry::getKey).findFirst().orElse(null);
        if (url == null) return Resp.status(404, "no such short url");
        Resp r = Resp.status(302, url);
        r.location = url;
        return r;
    }

    static Resp newsPage(String id) {
        JsonObject n = news.stream().filter(x -> s(x, "id").equals(id)).findFirst().orElse(null);
        if (n == null) return Resp.status(404, "no such news");
        return Resp.html(s(n, "title"), "<p>" + s(n, "source") + " " + s(n, "date") + "</p><p>" + s(n, "description")
                + "</p><p>赞 " + ups.getOrDefault("news:" + id, new HashSet<>()).size() + "</p>");
    }

    /** Renders one of this server's own pages (the post's url) as the body string. */
    static Resp readNewsDetail(String url) {
        if (ReplacementServer.base() == null || !url.startsWith(ReplacementServer.base())) return fail(404, "not a page of this server");
        Req inner = new Req();
        String rest = url.substring(ReplacementServer.base().length());
        inner.path = rest.replaceFirst("\\?.*", "");
        ReplacementServer.parseForm(rest.contains("?") ? rest.substring(rest.indexOf('?') + 1) : "", inner.p);
        Resp page = ReplacementServer.route(inner);
        if (page == null || page.code != 200) return fail(404, "page not found");
        return ok(new String(page.body, java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- uploads

    static Resp upload(Req q) {
        String field = q.files.containsKey("file") ? "file" : q.files.keySet().stream().findFirst().orElse(null);
        if (field == null) return fail(400, "no file");
        return ok(store(q, field));
    }

    /** Keeps an uploaded part and gives the address it is served at. */
    static String store(Req q, String field) {
        String type = q.fileTypes.get(field), name = "u" + (nextId++) + "-" + q.s("userid") + (type.contains("png") ? ".png" : ".jpg");
        files.put(name, q.files.get(field));
        fileTypes.put(name, type.startsWith("image/") ? type : "image/jpeg");
        return abs("files/" + name);
    }

    static Resp file(String name) {
        if (!files.containsKey(name)) return Resp.status(404, "no such file");
        Resp r = new Resp();
        r.type = fileTypes.get(name);
        r.body = files.get(name);
        return r;
    }

    // ---------------------------------------------------------------- circles and posts

    static boolean isMain(JsonObject p) {
        return s(p, "mblog_id").isEmpty() || s(p, "mblog_id").equals(s(p, "blog_id"));
    }

    static boolean deleted(JsonObject p) {
        return "true".equals(s(p, "deleted"));
    }

    static JsonObject post(long id) {
        return posts.stream().filter(p -> s(p, "blog_id").equals(String.valueOf(id)) && !deleted(p)).findFirst().orElse(null);
    }

    static long postId(Req q) {
        return q.l("blog_id");
    }

    static JsonObject circle(JsonObject post) {
        String iid = s(post, "interest_id");
        if (iid.isEmpty()) iid = s(post(toLong(s(post, "mblog_id"))), "interest_id");
        return circleById(iid);
    }

    static JsonObject circleById(String iid) {
        return circles.stream().filter(c -> s(c, "interest_id").equals(iid)).findFirst().orElse(null);
    }

    static boolean in(JsonObject c, String listKey, String user) {
        if (c == null || user.isEmpty() || !c.has(listKey)) return false;
        for (JsonElement e : c.getAsJsonArray(listKey)) if (e.getAsString().equals(user)) return true;
        return false;
    }

    /** 1 admin, 2 member, 0 none. */
    static int role(String user, JsonObject c) {
        return in(c, "admins", user) ? 1 : in(c, "members", user) ? 2 : 0;
    }

    static JsonObject circleItem(JsonObject c) {
        return obj("interest_id", toLong(s(c, "interest_id")), "interest_name", s(c, "interest_name"), "srp_id", s(c, "srp_id"),
                "srp_word", s(c, "srp_word"), "image", abs(s(c, "image")), "interest_type", s(c, "interest_type"));
    }

    /** A user's id comes from the account name, as the app's sign-in stand-in makes it. */
    static long userId(String userName) {
        return users.containsKey(userName) ? userName.hashCode() & 0x7fffffffL : 0;
    }

    static List<JsonObject> follows(long mainId) {
        return posts.stream().filter(p -> !isMain(p) && s(p, "mblog_id").equals(String.valueOf(mainId)))
                .sorted(Comparator.comparing(p -> toLong(s(p, "blog_id")))).collect(Collectors.toList());
    }

    /** A Posts object as the app's Gson reads it. */
    static JsonObject postJson(JsonObject p, JsonObject main) {
        String author = s(p, "user");
        List<JsonObject> mine = replies.stream().filter(r -> s(r, "blog_id").equals(s(p, "blog_id"))).map(r -> obj(
                "reply_id", toLong(s(r, "reply_id")), "user_id", userId(s(r, "user")), "nickname", s(users.get(s(r, "user")), "nickname"),
                "content", s(r, "content"), "reply_time", ms(s(r, "reply_time")), "is_host", s(r, "user").equals(s(main, "user")) ? 1 : 0,
                "voice", "", "voice_length", "0")).collect(Collectors.toList());
        JsonArray imgs = new JsonArray();
        if (p.has("images")) p.getAsJsonArray("images").forEach(e -> imgs.add(abs(e.getAsString())));
        int floor = p == main ? 1 : follows(toLong(s(main, "blog_id"))).indexOf(p) + 2;
        return obj("blog_id", toLong(s(p, "blog_id")), "mblog_id", toLong(s(main, "blog_id")), "user_id", userId(author),
                "title", s(p, "title"), "content", s(p, "content"), "nickname", s(users.get(author), "nickname"),
                "create_time", ms(s(p, "create_time")), "floor_num", String.valueOf(floor),
                "text_type", p == main && !s(p, "text_type").isEmpty() ? Integer.parseInt(s(p, "text_type")) : 0,
                "url", "interest/blog?blog_id=" + s(p, "blog_id"), "images", imgs, "voice", "",
                "image_url", imgs.size() > 0 ? imgs.get(0).getAsString() : "", "good_num", String.valueOf(praises.getOrDefault(s(p, "blog_id"), new HashSet<>()).size()),
                "selMembers", new JsonArray(), "replyList", mine, "is_prime", s(p, "is_prime").isEmpty() ? 0 : Integer.parseInt(s(p, "is_prime")),
                "top_status", s(p, "top_status").isEmpty() ? 0 : Integer.parseInt(s(p, "top_status")));
    }

    /** Page 1: the main post then its first follow-posts; later pages: follow-posts after last_sort_num. */
    static Resp postsList(Req q, String me) {
        JsonObject main = post(postId(q));
        if (main == null || !isMain(main)) return ok(new JsonArray());
        long after = q.l("last_sort_num");
        boolean first = q.l("pno") <= 1;
        List<JsonObject> rest = follows(toLong(s(main, "blog_id"))).stream().filter(p -> first || toLong(s(p, "blog_id")) > after)
                .filter(p -> !deleted(p)).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        if (first) out.add(postJson(main, main));
        rest.stream().limit(POSTS_PAGE).forEach(p -> out.add(postJson(p, main)));
        return ok(out, rest.size() > POSTS_PAGE);
    }

    static Resp extra(Req q, String me) {
        JsonObject p = post(postId(q));
        if (p == null) return fail(404, "帖子不存在");
        JsonObject c = circle(p), u = users.get(me);
        return ok(obj("brief", s(c, "brief"), "role", role(me, c), "interest_type", toLong(s(c, "interest_type")),
                "srp_id", s(c, "srp_id"), "srp_word", s(c, "srp_word"), "interest_name", s(c, "interest_name"),
                "nickname", u == null ? "" : s(u, "nickname"), "image", u == null ? "" : abs(s(u, "image")),
                "is_bantalk", in(c, "banned", me) ? 1 : 0, "follow_num", String.valueOf(follows(toLong(s(p, "blog_id"))).stream().filter(x -> !deleted(x)).count()),
                "good_num", String.valueOf(praises.getOrDefault(s(p, "blog_id"), new HashSet<>()).size()),
                "is_prime", toLong(s(p, "is_prime")), "top_status", toLong(s(p, "top_status")),
                "has_favorite", favourites.contains(me + "|post:" + s(p, "blog_id")) ? 1 : 0,
                "has_dogood", praises.getOrDefault(s(p, "blog_id"), new HashSet<>()).contains(me) ? 1 : 0));
    }

    static Resp rewards(Req q) {
        JsonObject p = post(postId(q));
        return ok(obj("count", p == null ? "0" : String.valueOf(toLong(s(p, "reward_count"))), "zsb_count", p == null ? "0" : String.valueOf(toLong(s(p, "reward_zsb")))));
    }

    /** top/prime on and off: state 1 done (or already so), 2 not an admin, 3 no such post. */
    static Resp adminFlag(Req q, String me, String flag, int value) {
        JsonObject p = post(postId(q));
        int state = p == null ? 3 : role(me, circle(p)) != 1 ? 2 : 1;
        if (state == 1) p.addProperty(flag, String.valueOf(value));
        return ok(obj("state", state));
    }

    /** state 1 deleted (admin or author), 2 not allowed, 3 already gone. */
    static Resp deletePost(Req q, String me) {
        JsonObject p = post(postId(q));
        int state = p == null ? 3 : role(me, circle(p)) == 1 || !me.isEmpty() && me.equals(s(p, "user")) ? 1 : 2;
        if (state == 1) p.addProperty("deleted", true);
        return ok(obj("state", state));
    }

    /** result 1 pushed, 2 not an admin, 3 no such post. */
    static Resp push(Req q, String me) {
        JsonObject p = post(postId(q));
        return ok(obj("result", p == null ? 3 : role(me, circle(p)) == 1 ? 1 : 2));
    }

    static Resp collect(Req q, String me, boolean add) {
        JsonObject p = post(postId(q));
        if (me.isEmpty()) return fail(401, "请先登录");
        if (p == null) return fail(404, "帖子不存在");
        String k = me + "|post:" + s(p, "blog_id");
        boolean changed = add ? favourites.add(k) : favourites.remove(k);
        return ok(obj("state", changed ? 1 : 2));
    }

    /** state 1 ok, 0 no token, 3 no such post, 4 already liked. */
    static Resp praise(Req q, String me) {
        JsonObject p = post(postId(q));
        int state = me.isEmpty() ? 0 : p == null ? 3 : praises.computeIfAbsent(s(p, "blog_id"), x -> new HashSet<>()).add(me) ? 1 : 4;
        return ok(obj("state", state));
    }

    /** state 1 deleted (its author, the post's author or an admin), 2 not allowed, 3 no such reply, 0 no token. */
    static Resp deleteReply(Req q, String me) {
        JsonObject r = replies.stream().filter(x -> s(x, "reply_id").equals(q.s("replyId"))).findFirst().orElse(null);
        JsonObject p = r == null ? null : posts.stream().filter(x -> s(x, "blog_id").equals(s(r, "blog_id"))).findFirst().orElse(null);
        JsonObject main = p == null ? null : isMain(p) ? p : post(toLong(s(p, "mblog_id")));
        int state = me.isEmpty() ? 0 : r == null ? 3 : me.equals(s(r, "user")) || me.equals(s(main, "user"))
                || role(me, p == null ? null : circle(p)) == 1 ? 1 : 2;
        if (state == 1) replies.remove(r);
        return ok(obj("state", state));
    }

    /** Joins the circles in interest_ids (comma separated): state 1 joined, 0 not possible. */
    static Resp join(Req q, String me) {
        int state = me.isEmpty() ? 0 : 1;
        for (String id : q.s("interest_ids").split(",")) {
            JsonObject c = circleById(id.trim());
            if (c == null || "1".equals(s(c, "interest_type"))) state = 0; // a private circle needs an invitation
            else if (state == 1 && role(me, c) == 0) {
                if (!c.has("members")) c.add("members", new JsonArray());
                c.getAsJsonArray("members").add(me);
            }
        }
        return ok(obj("state", state));
    }

    /** A follow-post to a main post: state 1 with its blog_id; 0 no token, banned or empty; 3 no such post. */
    static Resp followPost(Req q, String me) {
        JsonObject main = post(q.l("mblog_id"));
        if (main == null || !isMain(main)) return ok(obj("state", 3));
        String content = q.s("content");
        if (me.isEmpty() || content.isEmpty() || in(circle(main), "banned", me)) return ok(obj("state", 0));
        JsonArray imgs = new JsonArray();
        for (String field : new java.util.TreeMap<>(q.files).keySet()) if (field.startsWith("image")) imgs.add(store(q, field));
        long id = nextId++;
        posts.add(obj("blog_id", String.valueOf(id), "mblog_id", s(main, "blog_id"), "user", me, "title", q.s("title"),
                "content", content, "images", imgs, "create_time", ReplacementServer.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
        return ok(obj("state", 1, "blog_id", id));
    }

    static Resp postPage(long id) {
        JsonObject p = post(id);
        if (p == null) return Resp.status(404, "no such post");
        JsonObject c = circle(p);
        return Resp.html(s(p, "title"), "<p>" + s(c, "interest_name") + "吧 · " + s(users.get(s(p, "user")), "nickname") + " · "
                + s(p, "create_time") + "</p><p>" + s(p, "content") + "</p><p>跟帖 " + follows(id).stream().filter(x -> !deleted(x)).count() + " · 赞 "
                + praises.getOrDefault(s(p, "blog_id"), new HashSet<>()).size() + "</p>");
    }
}
