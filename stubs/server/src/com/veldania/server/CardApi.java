package com.veldania.server;

import com.google.gson.JsonObject;
import com.veldania.server.ReplacementServer.Req;
import com.veldania.server.ReplacementServer.Resp;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.veldania.server.ReplacementServer.list;
import static com.veldania.server.ReplacementServer.obj;
import static com.veldania.server.ReplacementServer.s;

/**
 * REPLACEMENT SERVER (stands in for the app's backend, which cannot be had): attendance (打卡).
 * Staff, rules and places come from the seed; punches are stored and judged against the rule's
 * time windows and the distance to the place; write-off requests go through pending → passed or
 * refused. Replies are plain JSON whose keys are the trade.model field names.
 */
final class CardApi {
    static final int PAGE = 10, EXPIRE_DAYS = 30;
    static JsonObject company;
    static List<JsonObject> departments, staff, rules, places, reasons, punches;
    static int nextId;

    static void reset(JsonObject seed) {
        company = seed.getAsJsonObject("company").deepCopy();
        departments = list(seed, "departments");
        staff = list(seed, "staff");
        rules = list(seed, "rules");
        places = list(seed, "places");
        reasons = list(seed, "reasons");
        punches = new ArrayList<>();
        nextId = 1000;
        LocalDate today = ReplacementServer.now().toLocalDate();
        for (JsonObject p : list(seed, "punches")) { // seeded history, dated relative to today
            p.addProperty("cardDay", today.minusDays(p.remove("daysAgo").getAsInt()).toString());
            p.addProperty("cid", String.valueOf(nextId++));
            for (String k : new String[]{"position", "latitude", "longitude", "message", "chongxiao", "pics", "sqTime", "cardStatus"})
                if (!p.has(k)) p.addProperty(k, "");
            if (!p.has("examType")) p.addProperty("examType", "0");
            if (!s(p, "cardStatus").isEmpty() && s(p, "sqTime").isEmpty()) p.addProperty("sqTime", s(p, "cardDay") + " 20:00:00");
            punches.add(p);
        }
    }

    static Resp handle(Req q) {
        switch (q.path) {
            case "card/check": return Resp.json(check(q));
            case "card/validateLocation": return Resp.json(validateLocation(q));
            case "card/punch": return Resp.json(punch(q));
            case "card/today":
            case "card/day": return Resp.json(obj("records", records(dayRecords(q.s("uid"), day(q.s("day"))))));
            case "card/month": return Resp.json(month(q));
            case "card/reasons": return Resp.json(obj("chongxiao", ours(q, reasons)));
            case "card/upload": return MainApi.upload(q);
            case "card/exception/apply": return Resp.json(apply(q));
            case "card/exception/undo": return Resp.json(obj("undo", String.valueOf(forApprover(q.s("uid"), r -> "0".equals(s(r, "cardStatus"))).size())));
            case "card/exception/all": return Resp.json(approverList(q, r -> !s(r, "cardStatus").isEmpty()));
            case "card/exception/pending": return Resp.json(approverList(q, r -> "0".equals(s(r, "cardStatus"))));
            case "card/exception/ok": return Resp.json(approverList(q, r -> "1".equals(s(r, "cardStatus"))));
            case "card/exception/refused": return Resp.json(approverList(q, r -> "2".equals(s(r, "cardStatus"))));
            case "card/exception/pass": return Resp.json(decide(q, true));
            case "card/exception/refuse": return Resp.json(decide(q, false));
            case "card/users": return Resp.json(users(q, ""));
            case "card/users/search": return Resp.json(users(q, q.s("condition")));
            case "card/users/create": return Resp.json(saveUser(q, false));
            case "card/users/update": return Resp.json(saveUser(q, true));
            case "card/options": return Resp.json(options(q));
            case "card/leaders": return Resp.json(leaders(q));
            case "card/rules": return Resp.json(obj("rules", ours(q, rules)));
            case "card/rules/add": return Resp.json(saveRule(q, false));
            case "card/rules/update": return Resp.json(saveRule(q, true));
            case "card/rules/delete": return Resp.json(deleteOf(rules, "ruleid", q.s("rid"), "rid", "考勤规则"));
            case "card/addresses": return Resp.json(obj("pos", ours(q, places)));
            case "card/addresses/add": return Resp.json(savePlace(q, false));
            case "card/addresses/update": return Resp.json(savePlace(q, true));
            case "card/addresses/delete": return Resp.json(deleteOf(places, "poid", q.s("poid"), "poid", "考勤地点"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- lookups

    static JsonObject find(List<JsonObject> in, String key, String value) {
        for (JsonObject o : in) if (!value.isEmpty() && value.equals(s(o, key))) return o;
        return null;
    }

    /** The company's rows when the request names this company, else none. */
    static List<JsonObject> ours(Req q, List<JsonObject> in) {
        return s(company, "id").equals(q.s("companyId")) ? in : new ArrayList<>();
    }

    static JsonObject def(List<JsonObject> in) {
        JsonObject d = find(in, "ismoren", "1");
        return d != null ? d : in.isEmpty() ? null : in.get(0);
    }

    static JsonObject rule(JsonObject emp) {
        JsonObject r = find(rules, "ruleid", s(emp, "rid"));
        return r != null ? r : def(rules);
    }

    static JsonObject place(JsonObject emp) {
        JsonObject p = find(places, "poid", s(emp, "poid"));
        return p != null ? p : def(places);
    }

    /** Enabled entries of a rule's workTimes {@code flag-type-HH:mm-winStart-winEnd;...}, in order. */
    static List<String[]> entries(JsonObject rule) {
        List<String[]> out = new ArrayList<>();
        if (rule == null || "0".equals(s(rule, "iswork"))) return out;
        for (String part : s(rule, "workTimes").split(";")) {
            String[] f = part.trim().split("-");
            if (f.length == 5 && "1".equals(f[0])) out.add(f);
        }
        return out;
    }

    static int cardNum(JsonObject emp) {
        return entries(rule(emp)).size();
    }

    static String day(String d) {
        return d.length() >= 10 ? d.substring(0, 10) : ReplacementServer.now().toLocalDate().toString();
    }

    // ---------------------------------------------------------------- punching

    static JsonObject cardUser(JsonObject e) {
        JsonObject dep = find(departments, "did", s(e, "did"));
        return obj("uid", s(e, "eid"), "uname", s(e, "uname"), "ujobnumber", s(e, "ujobnumber"), "utel", s(e, "tel"),
                "departmentName", s(dep, "dname"), "companyId", s(company, "id"), "companyName", s(company, "name"),
                "uahority", s(e, "uahority"), "cardNum", String.valueOf(cardNum(e)),
                "binding", s(e, "mac").isEmpty() ? "0" : "1");
    }

    /** 1 ok, 3 ok and this device now bound, 2 maintenance, 4 not an employee, 5 another (or no) device. */
    static JsonObject check(Req q) {
        JsonObject e = find(staff, "synumber", q.s("syname"));
        String key = q.s("phoneKey"), status;
        if ("true".equals(s(company, "maintenance"))) status = "2";
        else if (e == null) status = "4";
        else if (s(e, "mac").isEmpty() && !key.isEmpty() && find(staff, "mac", key) == null) {
            e.addProperty("mac", key);
            status = "3";
        } else status = !key.isEmpty() && s(e, "mac").equals(key) ? "1" : "5";
        JsonObject o = obj("status", status);
        if (status.equals("1") || status.equals("3")) o.add("user", cardUser(e));
        return o;
    }

    /** Metres between two points (haversine); NaN when a coordinate is missing. */
    static double distance(JsonObject place, String lat, String lng) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(s(place, "weidu"))), la2 = Math.toRadians(Double.parseDouble(lat));
            double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(lng) - Double.parseDouble(s(place, "jingdu")));
            double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException ex) {
            return Double.NaN;
        }
    }

    static boolean inRange(JsonObject emp, String lat, String lng) {
        double d = distance(place(emp), lat, lng);
        return !Double.isNaN(d) && d <= Double.parseDouble(s(place(emp), "error"));
    }

    static JsonObject validateLocation(Req q) {
        JsonObject e = find(staff, "eid", q.s("uid"));
        if (e == null) return obj("status", "0", "msg", "未找到考勤人员，是否继续打卡？");
        double d = distance(place(e), q.s("weidu"), q.s("jingdu"));
        if (Double.isNaN(d)) return obj("status", "0", "msg", "暂未获取到当前位置，是否继续打卡？");
        if (inRange(e, q.s("weidu"), q.s("jingdu"))) return obj("status", "1", "msg", "在考勤范围内");
        return obj("status", "0", "msg", "不在考勤范围内（距" + s(place(e), "poname") + "约" + Math.round(d) + "米），是否继续打卡？");
    }

    /**
     * Stores a punch. isException: "-1" refused (no record), "3" out of range, "1" late, "2" left early,
     * "0" normal. The rule entry is the one of that type whose window holds the time, else the next one.
     */
    static JsonObject punch(Req q) {
        LocalDateTime now = ReplacementServer.now();
        String time = now.format(DateTimeFormatter.ofPattern("HH:mm:ss")), type = q.s("shangban");
        JsonObject e = find(staff, "eid", q.s("uid"));
        List<JsonObject> today = e == null ? new ArrayList<>() : dayRecords(s(e, "eid"), now.toLocalDate().toString());
        if (e == null || !(type.equals("1") || type.equals("2")) || today.size() >= cardNum(e))
            return obj("isException", "-1", "status", false, "time", time, "msg", e == null ? "不是考勤人员" : "今日打卡次数已满");
        List<String[]> ent = entries(rule(e));
        String[] entry = null;
        for (String[] f : ent)
            if (f[1].equals(type) && !hm(time).isBefore(hm(f[3])) && !hm(time).isAfter(hm(f[4]))) entry = f;
        if (entry == null && today.size() < ent.size() && ent.get(today.size())[1].equals(type)) entry = ent.get(today.size());
        String ex = "0";
        if (!inRange(e, q.s("weidu"), q.s("jingdu"))) ex = "3";
        else if (entry != null && type.equals("1") && hm(time).isAfter(hm(entry[2]))) ex = "1";
        else if (entry != null && type.equals("2") && hm(time).isBefore(hm(entry[2]))) ex = "2";
        JsonObject r = obj("cid", String.valueOf(nextId++), "uid", s(e, "eid"), "cardDay", now.toLocalDate().toString(),
                "cardTime", time, "shangxiaban", type, "latitude", q.s("weidu"), "longitude", q.s("jingdu"),
                "position", q.s("position"), "isException", ex, "examType", "0", "message", "", "chongxiao", "",
                "pics", "", "sqTime", "", "cardStatus", "");
        punches.add(r);
        return obj("isException", ex, "status", true, "time", time);
    }

    static LocalTime hm(String t) {
        return LocalTime.parse(t.length() == 4 ? "0" + t : t);
    }

    static List<JsonObject> dayRecords(String uid, String day) {
        return punches.stream().filter(r -> s(r, "uid").equals(uid) && s(r, "cardDay").equals(day))
                .sorted(Comparator.comparing(r -> s(r, "cardTime"))).collect(Collectors.toList());
    }

    /** examType with expiry applied: an unhandled or refused exception older than 30 days is "3". */
    static String examType(JsonObject r) {
        String t = s(r, "examType");
        boolean old = LocalDate.parse(s(r, "cardDay")).isBefore(ReplacementServer.now().toLocalDate().minusDays(EXPIRE_DAYS));
        return !"0".equals(s(r, "isException")) && old && (t.equals("0") || t.equals("2")) ? "3" : t;
    }

    /** A record as the app reads it (AttenceRecords / CardHandleExceptionItem keys). */
    static JsonObject record(JsonObject r) {
        JsonObject o = r.deepCopy(), e = find(staff, "eid", s(r, "uid"));
        o.addProperty("name", s(e, "uname"));
        o.addProperty("department", s(find(departments, "did", s(e, "did")), "dname"));
        o.addProperty("logitude", s(r, "longitude"));
        o.addProperty("examType", examType(r));
        o.addProperty("pics", s(r, "pics").isEmpty() ? "" : java.util.Arrays.stream(s(r, "pics").split("\\|\\|\\|"))
                .map(ReplacementServer::abs).collect(Collectors.joining("|||")));
        return o;
    }

    static List<JsonObject> records(List<JsonObject> in) {
        return in.stream().map(CardApi::record).collect(Collectors.toList());
    }

    /** days: one {daynum,isnormal} per day of the month (0 none, 1 ok, 2 abnormal); records: its exceptions. */
    static JsonObject month(Req q) {
        String uid = q.s("uid"), date = q.s("date");
        YearMonth ym = date.length() >= 7 ? YearMonth.parse(date.substring(0, 7)) : YearMonth.from(ReplacementServer.now());
        JsonObject e = find(staff, "eid", uid);
        LocalDate today = ReplacementServer.now().toLocalDate();
        List<JsonObject> days = new ArrayList<>(), exceptions = new ArrayList<>();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            List<JsonObject> recs = dayRecords(uid, ym.atDay(d).toString());
            boolean bad = recs.stream().anyMatch(r -> !"0".equals(s(r, "isException")) && !"4".equals(s(r, "examType")));
            boolean missing = e != null && ym.atDay(d).isBefore(today) && recs.size() < cardNum(e);
            int isnormal = recs.isEmpty() ? 0 : bad || missing ? 2 : 1;
            days.add(obj("daynum", ym.atDay(d).toString(), "isnormal", isnormal));
            recs.stream().filter(r -> !"0".equals(s(r, "isException"))).map(CardApi::record).forEach(exceptions::add);
        }
        return obj("days", days, "records", exceptions);
    }

    // ---------------------------------------------------------------- write-off requests

    static JsonObject apply(Req q) {
        JsonObject r = find(punches, "cid", q.s("cid"));
        String t = r == null ? "" : examType(r);
        if (r == null || "0".equals(s(r, "isException")) || !(t.equals("0") || t.equals("2")))
            return obj("status", false, "msg", r == null ? "记录不存在" : "该记录不可申请");
        if (q.s("chongxiao").isEmpty()) return obj("status", false, "msg", "请选择冲销原因");
        r.addProperty("examType", "1");
        r.addProperty("cardStatus", "0");
        r.addProperty("message", q.s("msg"));
        r.addProperty("chongxiao", q.s("chongxiao"));
        r.addProperty("pics", q.s("urls"));
        r.addProperty("sqTime", ReplacementServer.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return obj("status", true, "msg", "申请已提交");
    }

    /** May the approver decide for this employee: their leader (by job number), or HR (uahority 3). */
    static boolean approves(JsonObject approver, JsonObject emp) {
        return approver != null && emp != null && (s(emp, "leader").equals(s(approver, "ujobnumber"))
                || "3".equals(s(approver, "uahority")));
    }

    static List<JsonObject> forApprover(String uid, Predicate<JsonObject> state) {
        JsonObject a = find(staff, "eid", uid);
        return punches.stream().filter(r -> approves(a, find(staff, "eid", s(r, "uid"))) && state.test(r))
                .sorted(Comparator.comparing((JsonObject r) -> s(r, "sqTime")).reversed()).collect(Collectors.toList());
    }

    static JsonObject approverList(Req q, Predicate<JsonObject> state) {
        String month = q.s("month");
        List<JsonObject> all = forApprover(q.s("uid"), r -> state.test(r) && s(r, "cardDay").startsWith(month));
        int page = (int) Math.max(1, q.l("nowpage"));
        List<JsonObject> slice = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
        return obj("allexceptions", records(slice), "total", String.valueOf(all.size()));
    }

    static JsonObject decide(Req q, boolean pass) {
        JsonObject r = find(punches, "cid", q.s("cardid"));
        if (r == null || !"0".equals(s(r, "cardStatus"))) return obj("status", false, "msg", "该申请已处理或不存在");
        if (!approves(find(staff, "eid", q.s("userid")), find(staff, "eid", s(r, "uid"))))
            return obj("status", false, "msg", "无权审批");
        r.addProperty("cardStatus", pass ? "1" : "2");
        r.addProperty("examType", pass ? "4" : "2");
        return obj("status", true, "msg", pass ? "已通过" : "已驳回");
    }

    // ---------------------------------------------------------------- employees

    static JsonObject yuangong(JsonObject e) {
        JsonObject leader = find(staff, "ujobnumber", s(e, "leader"));
        return obj("eid", s(e, "eid"), "uname", s(e, "uname"), "ujobnumber", s(e, "ujobnumber"), "tel", s(e, "tel"),
                "departmentName", s(find(departments, "did", s(e, "did")), "dname"), "departmentId", s(e, "did"),
                "leaderName", s(leader, "uname"), "leader", s(e, "leader"), "position", s(place(e), "poname"),
                "positionId", s(place(e), "poid"), "rule", s(rule(e), "kname"), "ruleId", s(rule(e), "ruleid"),
                "synumber", s(e, "synumber"), "mac", s(e, "mac"), "isLeader", s(e, "isleader"), "uahority", s(e, "uahority"));
    }

    static JsonObject users(Req q, String cond) {
        List<JsonObject> all = ours(q, staff).stream().filter(e -> cond.isEmpty() || yuangong(e).entrySet().stream()
                .anyMatch(en -> en.getValue().getAsString().contains(cond))).collect(Collectors.toList());
        int page = (int) Math.max(1, q.l("nowpage"));
        List<JsonObject> slice = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
        return obj("total", String.valueOf(all.size()), "yuangong", slice.stream().map(CardApi::yuangong).collect(Collectors.toList()));
    }

    static JsonObject options(Req q) {
        return obj("rules", ours(q, rules).stream().map(r -> obj("rid", s(r, "ruleid"), "rname", s(r, "kname"))).collect(Collectors.toList()),
                "departments", ours(q, departments).stream().map(d -> obj("did", s(d, "did"), "dname", s(d, "dname"))).collect(Collectors.toList()),
                "positions", ours(q, places).stream().map(p -> obj("pid", s(p, "poid"), "pname", s(p, "poname"))).collect(Collectors.toList()));
    }

    static JsonObject leaders(Req q) {
        List<JsonObject> out = new ArrayList<>();
        out.add(obj("jobNumber", "", "leaderName", "无上级领导"));
        for (JsonObject e : ours(q, staff))
            if ("1".equals(s(e, "isleader")) && s(e, "did").equals(q.s("did")))
                out.add(obj("jobNumber", s(e, "ujobnumber"), "leaderName", s(e, "uname")));
        return obj("leaders", out);
    }

    /** SY "1" no account given, "2" account invalid or used by another employee; MAC "1" device invalid or used. */
    static JsonObject saveUser(Req q, boolean update) {
        JsonObject e = update ? find(staff, "eid", q.s("eid")) : new JsonObject();
        String sy = q.s("synumber"), mac = q.s("mac");
        JsonObject sameSy = find(staff, "synumber", sy), sameMac = find(staff, "mac", mac);
        String syCode = sy.isEmpty() ? "1" : sy.matches(".*\\s.*") || sameSy != null && sameSy != e ? "2" : "0";
        String macCode = mac.matches(".*\\s.*") || sameMac != null && sameMac != e ? "1" : "0";
        String msg = e == null ? "员工不存在" : q.s("uname").isEmpty() ? "姓名不能为空"
                : find(departments, "did", q.s("departmentId")) == null ? "请选择部门" : "";
        if (!msg.isEmpty() || !syCode.equals("0") || !macCode.equals("0"))
            return obj("status", false, "SY", syCode, "MAC", macCode);
        if (!update) {
            e.addProperty("eid", String.valueOf(nextId++));
            String job = q.s("ujobnumber");
            e.addProperty("ujobnumber", job.isEmpty() || find(staff, "ujobnumber", job) != null ? "E" + s(e, "eid") : job);
            staff.add(e);
        }
        e.addProperty("uname", q.s("uname"));
        e.addProperty("tel", q.s("tel"));
        String leader = q.s("leader");
        e.addProperty("did", q.s("departmentId"));
        e.addProperty("leader", s(e, "ujobnumber").equals(leader) ? "" : leader);
        e.addProperty("rid", s(find(rules, "ruleid", q.s("cardRuleId")) == null ? def(rules) : find(rules, "ruleid", q.s("cardRuleId")), "ruleid"));
        e.addProperty("poid", s(find(places, "poid", q.s("positionId")) == null ? def(places) : find(places, "poid", q.s("positionId")), "poid"));
        e.addProperty("synumber", sy);
        e.addProperty("mac", mac);
        e.addProperty("isleader", "1".equals(q.s("isleader")) ? "1" : "0");
        if (!"3".equals(s(e, "uahority"))) e.addProperty("uahority", "1".equals(q.s("isleader")) ? "2" : "1");
        return obj("status", true, "SY", "0", "MAC", "0");
    }

    // ---------------------------------------------------------------- rules and places

    /** Marks {@code o} as the only default when asked to; keeps the current default otherwise. */
    static void setDefault(List<JsonObject> in, JsonObject o, String wanted) {
        if ("1".equals(wanted)) for (JsonObject x : in) x.addProperty("ismoren", x == o ? "1" : "0");
        else if (!"1".equals(s(o, "ismoren"))) o.addProperty("ismoren", "0");
        if (find(in, "ismoren", "1") == null) o.addProperty("ismoren", "1");
    }

    static JsonObject saveRule(Req q, boolean update) {
        JsonObject r = update ? find(rules, "ruleid", q.s("rid")) : new JsonObject();
        String name = q.s("kname"), times = normalizeTimes(q.s("workTimes"));
        JsonObject same = find(rules, "kname", name);
        String msg = r == null ? "规则不存在" : name.isEmpty() ? "规则名称不能为空" : same != null && same != r ? "规则名称已存在"
                : times == null ? "考勤时间格式错误" : "";
        if (!msg.isEmpty()) return obj("status", false, "msg", msg);
        if (!update) {
            r.addProperty("ruleid", String.valueOf(nextId++));
            r.addProperty("ktype", "1");
            rules.add(r);
        }
        r.addProperty("kname", name);
        r.addProperty("iswork", "0".equals(q.s("iswork")) ? "0" : "1");
        r.addProperty("workTimes", times);
        setDefault(rules, r, q.s("ismoren"));
        return obj("status", true, "msg", "保存成功");
    }

    /** Accepts {@code flag-type-HH:mm-start-end} or, as ADD sends it, {@code type-HH:mm-start-end}. */
    static String normalizeTimes(String in) {
        List<String> out = new ArrayList<>();
        for (String part : in.split(";")) {
            if (part.trim().isEmpty()) continue;
            String[] f = (part.trim().split("-").length == 4 ? "1-" + part.trim() : part.trim()).split("-");
            try {
                if (f.length != 5 || !f[1].matches("[12]")) return null;
                if (hm(f[3]).isAfter(hm(f[4]))) return null;
                hm(f[2]);
            } catch (RuntimeException e) {
                return null;
            }
            out.add(String.join("-", f));
        }
        return out.isEmpty() ? null : String.join(";", out);
    }

    static JsonObject savePlace(Req q, boolean update) {
        JsonObject p = update ? find(places, "poid", q.s("poid")) : new JsonObject();
        String name = q.s("posiname"), msg = "";
        try {
            double lat = Double.parseDouble(q.s("weidu")), lng = Double.parseDouble(q.s("jingdu"));
            int radius = Integer.parseInt(q.s("error"));
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) msg = "坐标无效";
            if (radius < 1 || radius > 99999) msg = "考勤范围应在1到99999米之间";
        } catch (NumberFormatException e) {
            msg = "坐标或范围无效";
        }
        JsonObject same = find(places, "poname", name);
        if (p == null) msg = "地点不存在";
        else if (name.isEmpty()) msg = "地点名称不能为空";
        else if (same != null && same != p) msg = "地点名称已存在";
        if (!msg.isEmpty()) return obj("status", false, "msg", msg);
        if (!update) {
            p.addProperty("poid", String.valueOf(nextId++));
            places.add(p);
        }
        p.addProperty("poname", name);
        p.addProperty("poaddress", q.s("posiaddress"));
        p.addProperty("weidu", q.s("weidu"));
        p.addProperty("jingdu", q.s("jingdu"));
        p.addProperty("error", q.s("error"));
        p.addProperty("companyId", s(company, "id"));
        setDefault(places, p, q.s("ismoren"));
        return obj("status", true, "msg", "保存成功");
    }

    /** Deletes a rule or place unless employees use it or it is the last one; the default passes on. */
    static JsonObject deleteOf(List<JsonObject> in, String idKey, String id, String staffKey, String what) {
        JsonObject o = find(in, idKey, id);
        if (o == null) return obj("status", false, "msg", what + "不存在");
        if (in.size() == 1) return obj("status", false, "msg", "至少保留一个" + what);
        boolean isDefault = "1".equals(s(o, "ismoren"));
        if (staff.stream().anyMatch(e -> o == (staffKey.equals("rid") ? rule(e) : place(e))))
            return obj("status", false, "msg", "该" + what + "正在被员工使用");
        in.remove(o);
        if (isDefault) in.get(0).addProperty("ismoren", "1");
        return obj("status", true, "msg", "删除成功");
    }
}
