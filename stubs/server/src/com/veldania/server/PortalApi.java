package com.veldania.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.server.ReplacementServer.Req;
import com.veldania.server.ReplacementServer.Resp;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

import static com.veldania.server.ReplacementServer.abs;
import static com.veldania.server.ReplacementServer.list;
import static com.veldania.server.ReplacementServer.obj;
import static com.veldania.server.ReplacementServer.s;

/**
 * REPLACEMENT SERVER (stands in for the app's backend, which cannot be had): the trade portal.
 * Carousel ads, the category tree (CATEGORY_URL + cid), product categories, member companies, the
 * drawer menu, placeholder pictures (img/...) and the small web pages the app opens (sup, cm, the ad
 * strip of a post, the shop download page).
 */
final class PortalApi {
    static final String SIGN = "41f2b372eb596b7337ed0ce229c2ba45";
    static List<JsonObject> carousel, categories, prodCategories, members, menu;

    static void reset(JsonObject seed) {
        carousel = list(seed, "carousel");
        categories = list(seed, "categories");
        prodCategories = list(seed, "prodCategories");
        members = list(seed, "members");
        menu = list(seed, "menu");
    }

    static Resp handle(Req q) {
        String path = q.path;
        if (path.startsWith("img/")) return picture(path.substring(4));
        switch (path) {
            case "trade/carousel": return Resp.json(carousel(q));
            case "trade/category": return Resp.json(category(q.s("cid")));
            case "trade/prodcategory": return Resp.json(obj("cates", prodCategories));
            case "trade/members": return Resp.json(obj("body", members));
            case "trade/slidingmenu": return MainApi.slidingMenu(q, menu());
            case "sup": return Resp.html("订阅推荐", items(MainApi.feedKeywords()));
            case "cm": return Resp.html("投诉与反馈", "<p>已收到投诉 " + MainApi.complaints.size() + " 条。</p>");
            case "interest/interest.ad.groovy": return adStrip(q.l("blog_id"));
            case "shop/download": return Resp.html("商铺客户端下载", "<p>请在应用市场搜索“商铺”下载。</p>");
            default: return null;
        }
    }

    /** The drawer's items with absolute urls, the same from both menu addresses. */
    static JsonArray menu() {
        JsonArray out = new JsonArray();
        for (JsonObject m : menu) {
            JsonObject o = m.deepCopy();
            if (o.has("url")) o.addProperty("url", abs(s(o, "url")));
            out.add(o);
        }
        return out;
    }

    /** {"code":200,"md5":..,"list":[..]}; a wrong sign gets code 403 and no ads. */
    static JsonObject carousel(Req q) {
        if (!SIGN.equals(q.s("sign"))) return obj("code", 403, "msg", "sign error", "list", new JsonArray());
        JsonArray list = new JsonArray();
        for (JsonObject c : carousel) {
            JsonObject o = c.deepCopy();
            o.addProperty("picurl", abs(s(o, "picurl")));
            if (o.has("url")) o.addProperty("url", abs(s(o, "url")));
            list.add(o);
        }
        return obj("code", 200, "md5", md5(list.toString()), "list", list);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }

    /** The parents under the node {@code cid} (every root's parents when cid is empty), each with its children. */
    static JsonArray category(String cid) {
        JsonArray out = new JsonArray();
        for (JsonObject root : categories)
            if (cid.isEmpty() || cid.equals(s(root, "id")))
                for (JsonElement parent : root.getAsJsonArray("child")) out.add(node(parent.getAsJsonObject()));
        return out;
    }

    static JsonObject node(JsonObject n) {
        JsonObject o = obj("id", s(n, "id"), "name", s(n, "name"), "src", s(n, "id"));
        if (n.has("child")) {
            JsonArray kids = new JsonArray();
            for (JsonElement c : n.getAsJsonArray("child")) kids.add(node(c.getAsJsonObject()));
            o.add("child", kids);
        }
        return o;
    }

    static Resp adStrip(long blogId) {
        if (carousel.isEmpty()) return Resp.html("广告", "");
        JsonObject ad = carousel.get((int) (Math.abs(blogId) % carousel.size()));
        return Resp.html(s(ad, "title"), "<a href=\"" + abs(s(ad, "url")) + "\"><img src=\"" + abs(s(ad, "picurl"))
                + "\" width=\"100%\"/></a>");
    }

    static String items(List<String> lines) {
        return "<ul>" + lines.stream().map(l -> "<li>" + l + "</li>").collect(Collectors.joining()) + "</ul>";
    }

    /** A solid 64x64 PNG whose colour follows the name, standing in for every picture. */
    static Resp picture(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return Resp.status(500, "no image");
        }
        Resp r = new Resp();
        r.type = "image/png";
        r.body = out.toByteArray();
        return r;
    }
}
