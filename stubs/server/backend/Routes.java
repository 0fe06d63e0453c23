/*
 * The route table of the backend stand-in (see BackendServer): one line per endpoint of the app's
 * Retrofit interfaces, and the views that turn stored rows into the entities the app parses.
 * Prefixes: ba = /api/basic/app, nc = /api/nightclub/app/nightclub, fe = /api/festival/app,
 * co = /api/community/app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import static backend.BackendServer.*;

final class Routes {

    private final BackendServer b;

    private Routes(BackendServer b) {
        this.b = b;
    }

    static final String BA = "/api/basic/app", NC = "/api/nightclub/app/nightclub", FE = "/api/festival/app",
            CO = "/api/community/app";
    static final boolean OPEN = false, AUTH = true;

    static void install(BackendServer b) {
        Routes t = new Routes(b);
        // --- start, config, banners, home
        b.route("GET", BA + "/system/config/common", OPEN, t::config);
        b.route("GET", BA + "/system/version", OPEN, t::version);
        b.route("GET", BA + "/banner", OPEN, t::banners);
        b.route("GET", BA + "/district", OPEN, r -> list(b.where("districts", o -> has(o, "parentCode", r.q("code")))));
        b.route("GET", "/api/gateway/app/agg/{name}", OPEN, t::aggregate);
        b.route("GET", "/api/gateway/app/im/group/hot", OPEN,
                r -> paged(sorted(b.where("chatGroups", o -> true), "memberNum", true), r));
        b.route("GET", CO + "/information/list", OPEN, r -> paged(sorted(b.where("information",
                o -> has(o, "type", r.q("type")) && contains(o, r.q("key"), "title", "description")), "createTime", true)
                .stream().map(o -> t.authored(o, r.uid)).collect(Collectors.toList()), r));
        b.route("GET", CO + "/information/{id}", OPEN, r -> one(t.authored(b.need("information", r.pl("id")), r.uid)));
        b.route("GET", CO + "/strategy/list/{type}", OPEN, r -> paged(b.where("strategies", o -> has(o, "type", r.p.get("type")))
                .stream().map(o -> t.strategy(o, r.uid)).collect(Collectors.toList()), r));
        b.route("GET", CO + "/strategy/{id}", OPEN, r -> one(t.strategy(b.need("strategies", r.pl("id")), r.uid)));
        b.route("GET", BA + "/brand/page", OPEN, r -> paged(sorted(b.where("brands", o -> true), "priority", true), r));
        b.route("GET", BA + "/brand/{id}/details", OPEN, t::brandDetail);
        // --- users, login
        b.route("POST", BA + "/user/sms/verification/code", OPEN, t::smsCode);
        b.route("POST", BA + "/user/login", OPEN, t::login);
        b.route("POST", BA + "/user/third/part/login", OPEN, t::thirdLogin);
        b.route("POST", BA + "/user/third/part/bind/login", OPEN, t::thirdBind);
        b.route("POST", BA + "/user/logout", AUTH, r -> {
            b.tokens.remove(r.token);
            return ok();
        });
        b.route("GET", BA + "/user/current", AUTH, r -> one(t.user(b.need("users", r.uid), r.uid)));
        b.route("PUT", BA + "/user/current", AUTH, t::updateMe);
        b.route("GET", BA + "/user/current/give/vip/prompt", AUTH, t::vipPrompt);
        b.route("GET", BA + "/user/{id}", OPEN, r -> one(t.user(b.need("users", r.pl("id")), r.uid)));
        b.route("GET", BA + "/user/page", OPEN, r -> paged(b.where("users", o -> contains(o, r.q("nickname"), "nickname"))
                .stream().map(o -> t.user(o, r.uid)).collect(Collectors.toList()), r));
        b.route("POST", BA + "/user/follow", AUTH, r -> t.toggle("follow", r, r.bl("followUserId"), "users", true));
        b.route("PUT", BA + "/user/follow", AUTH, r -> t.toggle("follow", r, r.bl("followUserId"), "users", false));
        b.route("GET", BA + "/user/{userId}/follow/page", OPEN, r -> paged(t.users(b.markedBy("follow", r.pl("userId")), r.uid), r));
        b.route("GET", BA + "/user/{userId}/followed/page", OPEN, r -> paged(t.users(b.markers("follow", r.pl("userId")), r.uid), r));
        b.route("GET", BA + "/user/follow/each/other", AUTH, t::contacts);
        b.route("GET", BA + "/user/follow/recommend", AUTH, t::recommendFollow);
        b.route("POST", BA + "/user/location", AUTH, r -> {
            JsonObject me = b.need("users", r.uid);
            for (String k : new String[]{"city", "cityCode", "latitude", "longitude"})
                if (r.body.has(k)) me.add(k, r.body.get(k));
            return ok();
        });
        b.route("GET", BA + "/system/config/random/nickname/head/image", OPEN, t::randomProfile);
        b.route("GET", BA + "/system/config/signature", OPEN, t::randomSignature);
        b.route("GET", BA + "/user/gravitation/tag", AUTH, r -> one(t.config().get("common.gravitation.tags")));
        b.route("POST", BA + "/user/gravitation/tag", AUTH, r -> t.setOnMe(r, "gravitationTags", "tags"));
        b.route("GET", BA + "/user/recommend/type", AUTH, t::recommendTypes);
        b.route("POST", BA + "/user/recommend/type", AUTH, r -> t.setOnMe(r, "recommendTags", "classifyIds"));
        b.route("POST", BA + "/user/invitation", AUTH, t::invitation);
        b.route("GET", BA + "/user/invitation/page", AUTH, r -> paged(t.users(b.where("users",
                o -> Objects.equals(r.uid, l(o, "invitedBy")) && o.has("invitedBy")).stream().map(o -> l(o, "id"))
                .collect(Collectors.toList()), r.uid), r));
        b.route("GET", BA + "/user/nightclub/points/rank", OPEN, t::pointsRank);
        b.route("GET", BA + "/user/notice/setting", AUTH, r -> one(t.me(r).has("noticeSetting")
                ? t.me(r).get("noticeSetting") : new JsonObject()));
        b.route("POST", BA + "/user/notice/setting", AUTH, r -> {
            t.me(r).add("noticeSetting", r.body.deepCopy());
            return ok();
        });
        b.route("GET", BA + "/user/notice/home", AUTH, t::noticeHome);
        b.route("GET", BA + "/user/notice/page", AUTH, r -> paged(sorted(b.where("notices",
                o -> l(o, "userId") == r.uid && has(o, "type", r.q("type"))), "createTime", true), r));
        b.route("PUT", BA + "/user/notice/status", AUTH, r -> {
            b.where("notices", o -> l(o, "userId") == r.uid && has(o, "type", r.b("type")))
                    .forEach(o -> o.addProperty("status", 1));
            return ok();
        });
        b.route("GET", BA + "/user/real/person/token", AUTH, r -> one("person-" + b.issueToken(r.uid)));
        b.route("GET", BA + "/user/real/avatar/token", AUTH, r -> one("avatar-" + b.issueToken(r.uid)));
        b.route("PUT", BA + "/user/real/person", AUTH, r -> one(s(t.me(r), "realName") != null ? "verified" : "unverified"));
        b.route("PUT", BA + "/user/real/avatar", AUTH, r -> {
            t.me(r).addProperty("headImageAuth", 1);
            return one("verified");
        });
        b.route("POST", BA + "/user/blacklist", AUTH, r -> t.toggle("black", r, r.bl("blackUserId"), "users", true));
        b.route("PUT", BA + "/user/blacklist", AUTH, r -> t.toggle("black", r, r.bl("blackUserId"), "users", false));
        b.route("GET", BA + "/user/blacklist/page", AUTH, r -> paged(t.users(b.markedBy("black", r.uid), r.uid), r));
        // --- addresses and ticket holders (rows owned by the user)
        b.route("GET", BA + "/user/address", AUTH, r -> list(t.mine("addresses", r)));
        b.route("POST", BA + "/user/address", AUTH, r -> t.createMine("addresses", r));
        b.route("PUT", BA + "/user/address/{id}", AUTH, r -> t.updateMine("addresses", r));
        b.route("POST", "/user/deleteAddress", AUTH, r -> t.deleteMine("addresses", r, r.ql("id")));
        b.route("GET", FE + "/festival_viewer", AUTH, r -> list(t.mine("viewers", r)));
        b.route("POST", FE + "/festival_viewer", AUTH, r -> t.createMine("viewers", r));
        b.route("PUT", FE + "/festival_viewer/{id}", AUTH, r -> t.updateMine("viewers", r));
        b.route("DELETE", FE + "/festival_viewer/{id}", AUTH, r -> t.deleteMine("viewers", r, r.pl("id")));
        // --- uploads: the target URL is on this server; PUT stores the bytes, GET serves them
        b.route("GET", BA + "/upload", AUTH, r -> one(b.uploadTarget(r, Objects.requireNonNull(r.q("filename"), "filename"))));
        b.route("POST", BA + "/upload", AUTH, t::uploadMany);
        b.route("PUT", "/files/{key}", OPEN, t::putFile);
        b.route("GET", "/files/{key}", OPEN, t::getFile);
        // --- night clubs and their events
        b.route("GET", NC + "/index", OPEN, t::nightIndex);
        b.route("GET", NC, OPEN, t::nightList);
        b.route("GET", NC + "/filter", OPEN, r -> paged(t.clubs(r, o -> contains(o, r.q("keyword"), "name", "address")
                && has(o, "cityCode", r.q("cityCode"))), r));
        b.route("GET", NC + "/{clubId}", OPEN, r -> one(t.club(b.need("clubs", r.pl("clubId")), r, true)));
        b.route("GET", NC + "/favorite", AUTH, r -> listPage(b.markedBy("club_fav", r.uid).stream().map(id -> b.find("clubs", id))
                .filter(Objects::nonNull).map(o -> t.club(o, r, false)).collect(Collectors.toList()), r));
        b.route("POST", NC + "/favorite", AUTH, r -> t.toggle("club_fav", r, r.ql("clubId"), "clubs", true));
        b.route("DELETE", NC + "/favorite", AUTH, r -> t.toggle("club_fav", r, r.ql("clubId"), "clubs", false));
        b.route("GET", NC + "/user_in_one_club", OPEN, t::peopleInClub);
        b.route("GET", NC + "/user_in_one_city", OPEN, r -> listPage(t.peopleInCity(r.q("cityCode"), r.uid), r));
        b.route("GET", NC + "/user_in_one_city_random", OPEN, t::peopleInCityRandom);
        b.route("GET", NC + "/book_seat", OPEN, t::clubSeat);
        b.route("GET", NC + "/activity", OPEN, r -> listPage(t.activities(r, r.ql("clubId"), r.q("tabType")), r));
        b.route("GET", NC + "/activity/activity", OPEN, r -> listPage(t.activities(r, r.ql("clubId"), r.q("tabType")), r));
        b.route("GET", NC + "/activity/{activityId}", OPEN, r -> one(t.activity(b.need("activities", r.pl("activityId")), r.uid)));
        b.route("POST", NC + "/activity/want_to_go", AUTH, r -> t.toggleCount("act_want", r, r.ql("activityId"), "activities", true));
        b.route("DELETE", NC + "/activity/want_to_go", AUTH, r -> t.toggleCount("act_want", r, r.ql("activityId"), "activities", false));
        b.route("POST", NC + "/activity/{id}/favorite", AUTH, r -> t.toggle("act_fav", r, r.pl("id"), "activities", true));
        b.route("DELETE", NC + "/activity/{id}/favorite", AUTH, r -> t.toggle("act_fav", r, r.pl("id"), "activities", false));
        b.route("GET", NC + "/activity/favorite/page", AUTH, r -> listPage(b.markedBy("act_fav", r.uid).stream()
                .map(id -> b.find("activities", id)).filter(Objects::nonNull).map(o -> t.activity(o, r.uid))
                .collect(Collectors.toList()), r));
        // --- festivals, sessions and ticket types, musicians
        b.route("GET", FE + "/festival/index", OPEN, t::festivalIndex);
        b.route("GET", FE + "/festival", OPEN, t::festivalList);
        b.route("GET", FE + "/festival/{id}", OPEN, r -> one(t.festivalDetail(b.need("festivals", r.pl("id")), r)));
        b.route("GET", FE + "/festival_ticket_period/{id}", OPEN, r -> one(t.ticketsInfo(b.need("festivals", r.pl("id")))));
        b.route("GET", FE + "/festival_ticket_address/{id}", OPEN, r -> one(t.ticketsInfo(b.need("festivals", r.pl("id")))));
        b.route("POST", FE + "/festival_favorite/want_to/{id}/{status}", AUTH, r -> t.statusMark("fest_want", r));
        b.route("POST", FE + "/festival_favorite/{id}/{status}", AUTH, r -> t.statusMark("fest_fav", r));
        b.route("GET", FE + "/festival_favorite/list", AUTH, r -> paged(b.markedBy("fest_fav", r.uid).stream()
                .map(id -> b.find("festivals", id)).filter(Objects::nonNull).map(t::festivalItem).collect(Collectors.toList()), r));
        b.route("GET", FE + "/festival/fan/list", OPEN, t::festivalFans);
        b.route("POST", FE + "/ticket_arrival_register", AUTH, r -> t.remind("arrival", r));
        b.route("POST", FE + "/ticket_pre_sale_register", AUTH, r -> t.remind("presale", r));
        b.route("GET", BA + "/musician/hot", OPEN, r -> paged(sorted(b.where("musicians", o -> true), "priority", true)
                .stream().map(t::musicianHot).collect(Collectors.toList()), r));
        b.route("GET", BA + "/musician/page", OPEN, r -> paged(b.where("musicians", o -> contains(o, r.q("nickname"),
                "nickname", "realName")).stream().map(t::musicianHot).collect(Collectors.toList()), r));
        b.route("GET", BA + "/musician/{id}/details", OPEN, t::musicianDetail);
        b.route("GET", BA + "/musician/{id}/finished/activity", OPEN, r -> paged(t.musicianActivities(r.pl("id"), false), r));
        // --- festival orders
        b.route("POST", FE + "/festival_order", AUTH, t::createOrder);
        b.route("PUT", FE + "/festival_order/pay", AUTH, t::payOrder);
        b.route("GET", FE + "/festival_order/list", AUTH, r -> paged(sorted(b.where("orders",
                o -> l(o, "userId") == r.uid && has(o, "status", r.q("status"))), "createTime", true), r));
        b.route("GET", FE + "/festival_order/{orderNo}", AUTH, r -> one(t.order(r, r.p.get("orderNo"))));
        b.route("PUT", FE + "/festival_order/cancel/{orderNo}", AUTH, t::cancelOrder);
        b.route("PUT", FE + "/festival_order/{orderNo}", AUTH, r -> one(t.ticketsInfo(b.need("festivals",
                l(t.order(r, r.p.get("orderNo")), "festivalId")))));
        // --- night and festival groups
        for (String kind : new String[]{"night", "festival"}) t.groupRoutes(kind);
        // --- community
        b.route("GET", CO + "/dynamic/dynamicTypeList", OPEN, r -> list(sorted(b.where("dynamicTypes", o -> true), "classify_sort", false)));
        b.route("GET", CO + "/dynamic/classifyWithTagList", OPEN, r -> list(b.where("dynamicTypes", o -> o.has("tags"))));
        b.route("GET", CO + "/dynamic/report/tagList", OPEN, r -> list(b.where("reportTags", o -> true)));
        b.route("GET", CO + "/dynamic/recommendPagedList", OPEN, r -> paged(t.posts(r, o -> ("0".equals(r.q("code"))
                || has(o, "typeCode", r.q("code"))) && contains(o, r.q("keywords"), "content")), r));
        b.route("GET", CO + "/dynamic/indexList", OPEN, r -> list(t.posts(r, o -> has(o, "typeCode", r.q("type")))));
        b.route("GET", CO + "/dynamic/followPagedList", AUTH, r -> paged(t.posts(r,
                o -> b.marked("follow", r.uid, l(o, "userId"))), r));
        b.route("GET", CO + "/dynamic/search", OPEN, r -> paged(t.posts(r, o -> contains(o, r.q("keyword"), "content", "address")), r));
        b.route("GET", CO + "/dynamic/userPageList/{userId}", OPEN, r -> paged(t.posts(r, o -> l(o, "userId") == r.pl("userId")
                && has(o, "mediaType", r.q("type"))), r));
        b.route("GET", CO + "/dynamic/{id}", OPEN, r -> one(t.post(b.need("posts", r.pl("id")), r.uid)));
        b.route("POST", CO + "/dynamic", AUTH, t::publish);
        b.route("PUT", CO + "/dynamic/upload_callback", AUTH, t::publishCallback);
        b.route("DELETE", CO + "/dynamic/{id}", AUTH, r -> t.deleteMine("posts", r, r.pl("id")));
        b.route("POST", CO + "/dynamic/dislike/{id}", AUTH, r -> t.toggle("dislike", r, r.pl("id"), "posts", true));
        b.route("POST", CO + "/dynamic/share/{id}", AUTH, r -> {
            JsonObject p = b.need("posts", r.pl("id"));
            p.addProperty("shareCount", l(p, "shareCount") + 1);
            return ok();
        });
        b.route("POST", CO + "/dynamic/likes", AUTH, r -> t.like(r, r.bl("id"), r.b("type"), true));
        b.route("DELETE", CO + "/dynamic/likes", AUTH, r -> t.like(r, r.ql("id"), r.q("type"), false));
        b.route("GET", CO + "/dynamic/likes/user-list", OPEN, r -> paged(t.users(b.markers("like_1", r.ql("dynamicId")), r.uid), r));
        b.route("GET", CO + "/dynamic/comment/pageList/{id}", OPEN, t::comments);
        b.route("POST", CO + "/dynamic/comment", AUTH, t::comment);
        b.route("DELETE", CO + "/dynamic/comment/{id}", AUTH, t::deleteComment);
        b.route("POST", CO + "/dynamic/report", AUTH, r -> {
            JsonObject o = r.body.deepCopy();
            o.addProperty("userId", r.uid);
            b.insert("reports", o);
            return ok();
        });
        b.route("POST", CO + "/user/collection", AUTH, r -> t.collect(r, r.bl("collectionId"), r.b("type"), true));
        b.route("DELETE", CO + "/user/collection", AUTH, r -> t.collect(r, r.ql("collectionId"), r.q("type"), false));
        b.route("GET", CO + "/user/collection/dynamic_list", AUTH, r -> paged(b.markedBy("collect_1", r.uid).stream()
                .map(id -> b.find("posts", id)).filter(Objects::nonNull).map(o -> t.post(o, r.uid)).collect(Collectors.toList()), r));
        b.route("GET", CO + "/user/collection/strategy_list", AUTH, r -> paged(b.markedBy("collect_2", r.uid).stream()
                .map(id -> b.find("strategies", id)).filter(Objects::nonNull).map(o -> t.strategy(o, r.uid))
                .collect(Collectors.toList()), r));
        // --- IM groups of the chat module
        b.route("DELETE", NC + "/im/member", AUTH, r -> t.leaveChatGroup(r, r.q("groupId")));
        b.route("DELETE", NC + "/im/member/chat/group", AUTH, r -> {
            JsonObject g = t.chatGroup(r.q("groupId"));
            if (!Objects.equals(s(g, "ownerId"), s(t.me(r), "imId"))) throw new Fail(403, "only the owner can delete the group");
            b.col("chatGroups").remove(g);
            return ok();
        });
    }

    // ================================================================ helpers

    JsonObject me(Req r) {
        return b.need("users", r.uid);
    }

    JsonObject toggle(String kind, Req r, Long target, String col, boolean on) {
        if (target == null) throw new Fail(400, "id is required");
        b.need(col, target);
        b.mark(kind, r.uid, target, on);
        return ok();
    }

    /** A toggle answering the new count (BaseResp<Int>). */
    JsonObject toggleCount(String kind, Req r, Long target, String col, boolean on) {
        toggle(kind, r, target, col, on);
        return one(b.count(kind, target));
    }

    /** fe/festival_favorite/..../{id}/{status}: status 1 sets the mark, 0 clears it; answers whether it is set. */
    JsonObject statusMark(String kind, Req r) {
        long id = r.pl("id");
        b.need("festivals", id);
        b.mark(kind, r.uid, id, "1".equals(r.p.get("status")));
        return one(b.marked(kind, r.uid, id));
    }

    List<JsonObject> mine(String col, Req r) {
        return b.where(col, o -> l(o, "userId") == r.uid);
    }

    JsonObject createMine(String col, Req r) {
        JsonObject o = r.body.deepCopy();
        o.addProperty("userId", r.uid);
        JsonObject row = b.insert(col, o);
        if (col.equals("addresses")) defaultAddress(r, row);
        return ok();
    }

    JsonObject updateMine(String col, Req r) {
        JsonObject row = b.need(col, r.pl("id"));
        if (l(row, "userId") != r.uid) throw new Fail(403, "not yours");
        for (String k : r.body.keySet()) if (!k.equals("id") && !k.equals("userId")) row.add(k, r.body.get(k));
        if (col.equals("addresses")) defaultAddress(r, row);
        return ok();
    }

    void defaultAddress(Req r, JsonObject row) {
        String full = String.join("", nz(s(row, "province")), nz(s(row, "city")), nz(s(row, "county")), nz(s(row, "address")));
        row.addProperty("fullAddress", full);
        if (has(row, "isDefault", 1) || "true".equals(s(row, "isDefault")))
            mine("addresses", r).stream().filter(o -> o != row).forEach(o -> o.addProperty("isDefault", 0));
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    JsonObject deleteMine(String col, Req r, Long id) {
        JsonObject row = b.need(col, id);
        if (l(row, "userId") != r.uid) throw new Fail(403, "not yours");
        b.col(col).remove(row);
        return ok();
    }

    JsonObject setOnMe(Req r, String field, String bodyField) {
        JsonElement v = r.body.get(bodyField);
        if (v == null) throw new Fail(400, bodyField + " is required");
        me(r).add(field, v.deepCopy());
        return ok();
    }

    // ================================================================ users

    JsonObject user(JsonObject u, Long viewer) {
        JsonObject o = u.deepCopy();
        long id = l(u, "id");
        for (String k : new String[]{"password", "noticeSetting", "openId", "giveVip", "giveVipPrompted", "invitedBy"}) o.remove(k);
        if (viewer == null || viewer != id) for (String k : new String[]{"mobile", "idCard", "realName"}) o.remove(k);
        boolean iFollow = b.marked("follow", viewer, id);
        boolean back = viewer != null && b.marked("follow", id, viewer);
        int state = iFollow ? (back ? 2 : 1) : 0;
        o.addProperty("userId", id);
        o.addProperty("followCount", b.markedBy("follow", id).size());
        o.addProperty("followedCount", b.count("follow", id));
        o.addProperty("fans_count", b.count("follow", id));
        o.addProperty("followStatus", state);
        o.addProperty("followState", state);
        o.addProperty("isFavourite", iFollow);
        o.addProperty("isFollow", iFollow);
        o.addProperty("isBlacklist", b.marked("black", viewer, id));
        return o;
    }

    List<JsonObject> users(List<Long> ids, Long viewer) {
        return ids.stream().map(id -> b.find("users", id)).filter(Objects::nonNull).map(u -> user(u, viewer))
                .collect(Collectors.toList());
    }

    /** Copies the author's name and picture onto a row that has a userId. */
    JsonObject authored(JsonObject row, Long viewer) {
        JsonObject o = row.deepCopy();
        JsonObject a = b.find("users", l(row, "userId"));
        if (a != null) {
            for (String k : new String[]{"nickname", "headImage", "headImageAuth", "officialType", "associationType", "imId", "gender"})
                if (a.has(k)) o.add(k, a.get(k));
            o.addProperty("userTag", s(a, "personSignature"));
        }
        o.addProperty("isFollow", b.marked("follow", viewer, l(row, "userId")));
        return o;
    }

    JsonObject smsCode(Req r) {
        String mobile = r.b("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(400, "invalid mobile number");
        if (r.b("sign") == null) throw new Fail(400, "sign is required");
        b.newSmsCode(mobile);
        return ok();
    }

    JsonObject login(Req r) {
        String mobile = r.b("mobile"), secret = r.b("smsVerificationCode");
        if (mobile == null || secret == null) throw new Fail(400, "mobile and code are required");
        JsonObject u = b.where("users", o -> mobile.equals(s(o, "mobile"))).stream().findFirst().orElse(null);
        boolean byCode = secret.equals(b.smsCodes.get(mobile));
        boolean byPassword = u != null && secret.equals(s(u, "password"));
        if (!byCode && !byPassword) throw new Fail(400, "wrong verification code or password");
        if (byCode) b.smsCodes.remove(mobile);
        int isNew = 0;
        if (u == null) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("mobile", mobile);
            fresh.addProperty("nickname", "user" + mobile.substring(mobile.length() - 4));
            fresh.addProperty("completeInfoStep", 0);
            u = b.insert("users", fresh);
            u.addProperty("imId", "im" + l(u, "id"));
            isNew = 1;
        }
        return one(loginEntity(u, isNew));
    }

    JsonObject loginEntity(JsonObject u, int isNew) {
        long id = l(u, "id");
        JsonObject e = new JsonObject();
        e.addProperty("user_id", String.valueOf(id));
        e.addProperty("imId", s(u, "imId"));
        e.addProperty("isnew", isNew);
        e.addProperty("jwtToken", b.issueToken(id));
        e.addProperty("refreshToken", b.issueToken(id));
        e.addProperty("mobile", s(u, "mobile"));
        e.addProperty("user_type", String.valueOf(l(u, "userType")));
        e.addProperty("videoDurationLimit", 60);
        e.addProperty("completeInfoStep", l(u, "completeInfoStep"));
        e.addProperty("imSignature", "sig-" + s(u, "imId"));
        if (s(u, "selfInvitationCode") == null) u.addProperty("selfInvitationCode", Long.toString(100000 + id * 7919, 36).toUpperCase());
        e.addProperty("selfInvitationCode", s(u, "selfInvitationCode"));
        return e;
    }

    JsonObject thirdLogin(Req r) {
        String openId = r.b("openId");
        if (openId == null) throw new Fail(400, "openId is required");
        JsonObject u = b.where("users", o -> openId.equals(s(o, "openId"))).stream().findFirst().orElse(null);
        if (u == null) throw new Fail(404, "no account is bound to this third-party id");
        return one(loginEntity(u, 0));
    }

    JsonObject thirdBind(Req r) {
        String mobile = r.b("mobile");
        if (mobile == null || !Objects.equals(r.b("smsVerificationCode"), b.smsCodes.get(mobile)))
            throw new Fail(400, "wrong verification code");
        b.smsCodes.remove(mobile);
        JsonObject u = b.where("users", o -> mobile.equals(s(o, "mobile"))).stream().findFirst().orElse(null);
        int isNew = 0;
        if (u == null) {
            u = b.insert("users", new JsonObject());
            u.addProperty("mobile", mobile);
            u.addProperty("imId", "im" + l(u, "id"));
            isNew = 1;
        }
        u.addProperty("openId", r.b("openId"));
        if (r.b("nickname") != null) u.addProperty("nickname", r.b("nickname"));
        if (r.b("avatar") != null) u.addProperty("headImage", r.b("avatar"));
        return one(loginEntity(u, isNew));
    }

    JsonObject updateMe(Req r) {
        JsonObject me = me(r);
        for (String k : r.body.keySet()) {
            if (k.equals("id") || k.equals("mobile") || r.body.get(k).isJsonNull()) continue;
            me.add(k, r.body.get(k).deepCopy());
        }
        if (s(me, "nickname") != null && s(me, "headImage") != null && l(me, "completeInfoStep") == 0)
            me.addProperty("completeInfoStep", 1);
        return ok();
    }

    /** True once per user while the seed marks them for a given VIP (giveVip) they were not told about. */
    JsonObject vipPrompt(Req r) {
        JsonObject me = me(r);
        boolean prompt = "true".equals(s(me, "giveVip")) && !"true".equals(s(me, "giveVipPrompted"));
        if (prompt) me.addProperty("giveVipPrompted", true);
        return one(prompt);
    }

    JsonObject invitation(Req r) {
        String code = r.b("invitationCode");
        JsonObject inviter = b.where("users", o -> code != null && code.equalsIgnoreCase(s(o, "selfInvitationCode")))
                .stream().findFirst().orElseThrow(() -> new Fail(400, "unknown invitation code"));
        if (l(inviter, "id") == r.uid) throw new Fail(400, "cannot invite yourself");
        me(r).addProperty("invitedBy", l(inviter, "id"));
        return ok();
    }

    JsonObject contacts(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : b.markedBy("follow", r.uid)) {
            JsonObject u = b.find("users", id);
            if (u == null || !b.marked("follow", id, r.uid)) continue;
            JsonObject c = pick(u, "imId", "nickname", "gender", "headImage");
            c.addProperty("userId", id);
            c.addProperty("type", 1);
            out.add(c);
        }
        return list(out);
    }

    /** Posts of users the caller does not follow yet, most liked first. */
    JsonObject recommendFollow(Req r) {
        List<JsonObject> rows = posts(r, o -> l(o, "userId") != r.uid && !b.marked("follow", r.uid, l(o, "userId")));
        rows.sort((x, y) -> Long.compare(l(y, "likesCount"), l(x, "likesCount")));
        return paged(rows, r);
    }

    /** A nickname and head image not yet taken by another user, from the seed's "profilePool". */
    JsonObject randomProfile(Req r) {
        List<JsonObject> pool = b.where("profilePool", o -> b.where("users", u -> Objects.equals(s(u, "nickname"),
                s(o, "nickname"))).isEmpty());
        if (pool.isEmpty()) throw new Fail(404, "no free profile left");
        return one(pool.get(b.random.nextInt(pool.size())).deepCopy());
    }

    JsonObject randomSignature(Req r) {
        List<JsonObject> pool = b.where("signatures", o -> has(o, "category", r.q("category"))
                && (r.q("gender") == null || !o.has("gender") || has(o, "gender", r.q("gender"))));
        if (pool.isEmpty()) throw new Fail(404, "no signature for this category");
        return one(pick(pool.get(b.random.nextInt(pool.size())), "content"));
    }

    JsonObject recommendTypes(Req r) {
        JsonObject o = new JsonObject();
        o.add("list", arr(b.where("dynamicTypes", t -> true)));
        o.add("selected", me(r).has("recommendTags") ? me(r).get("recommendTags") : new JsonArray());
        return one(o);
    }

    JsonObject pointsRank(Req r) {
        List<JsonObject> rows = sorted(b.where("users", o -> o.has("nightclubPoints")), "nightclubPoints", true).stream()
                .map(u -> {
                    JsonObject p = user(u, r.uid);
                    p.addProperty("userId", l(u, "id"));
                    return p;
                }).collect(Collectors.toList());
        JsonObject o = new JsonObject();
        o.add("list", arr(slice(rows, r)));
        return one(o);
    }

    JsonObject noticeHome(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : sorted(b.where("notices", o -> l(o, "userId") == r.uid), "createTime", true)) {
            if (out.stream().noneMatch(x -> has(x, "type", s(n, "type")))) {
                JsonObject x = n.deepCopy();
                long unread = b.where("notices", o -> l(o, "userId") == r.uid && has(o, "type", s(n, "type"))
                        && l(o, "status") == 0).size();
                x.addProperty("unreadCount", unread);
                out.add(x);
            }
        }
        return list(out);
    }

    // ================================================================ config, banners, home

    JsonObject config() {
        JsonObject c = b.col("config").isEmpty() ? new JsonObject() : b.col("config").get(0).deepCopy();
        c.add("common.district.cities", arr(sorted(b.where("cities", o -> l(o, "is_del") == 0), "sort", false)));
        return c;
    }

    JsonObject config(Req r) {
        return one(config());
    }

    JsonObject version(Req r) {
        int current = Integer.parseInt(Objects.requireNonNull(r.q("currentVersion"), "currentVersion"));
        JsonObject v = b.where("versions", o -> has(o, "operateSystem", r.q("operateSystem"))).stream()
                .max((x, y) -> Long.compare(l(x, "versionCode"), l(y, "versionCode"))).orElse(null);
        if (v == null || l(v, "versionCode") <= current) return one(com.google.gson.JsonNull.INSTANCE);
        return one(v);
    }

    JsonObject banners(Req r) {
        return list(sorted(b.where("banners", o -> l(o, "status") == 1 && has(o, "channelId", r.q("channelId"))
                && (!o.has("cityCode") || r.q("cityCode") == null || has(o, "cityCode", r.q("cityCode")))), "sort", false));
    }

    JsonObject aggregate(Req r) {
        String name = r.p.get("name");
        if (name.equals("home_activity")) return list(homeActions(r.q("cityId")));
        if (name.equals("home_group")) return list(sorted(b.where("groups", o -> true), "createTime", true).stream()
                .map(o -> group(o, r.uid)).collect(Collectors.toList()));
        throw new Fail(404, "no aggregate " + name);
    }

    /** Club events (type 1) and festivals (type 2) that have not ended, soonest first. */
    List<JsonObject> homeActions(String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : b.where("activities", o -> l(o, "endTime") >= now())) {
            JsonObject club = b.find("clubs", l(a, "nightclubId"));
            if (cityId != null && !has(club, "cityCode", cityId)) continue;
            out.add(homeAction(a, 1, s(club, "name")));
        }
        for (JsonObject f : b.where("festivals", o -> l(o, "endTime") >= now())) {
            if (cityId != null && !has(f, "cityCode", cityId)) continue;
            out.add(homeAction(f, 2, s(f, "brand")));
        }
        return sorted(out, "startTime", false);
    }

    JsonObject homeAction(JsonObject o, int type, String vendor) {
        JsonObject h = pick(o, "id", "title", "cover", "startTime");
        h.addProperty("type", type);
        h.addProperty("vendorName", vendor);
        h.addProperty("recommendLevel", l(o, "recommendLevel"));
        return h;
    }

    JsonObject strategy(JsonObject o, Long viewer) {
        JsonObject s = authored(o, viewer);
        s.addProperty("isCollection", b.marked("collect_2", viewer, l(o, "id")));
        return s;
    }

    JsonObject brandDetail(Req r) {
        JsonObject br = b.need("brands", r.pl("id"));
        JsonObject o = br.deepCopy();
        long owner = l(br, "userId");
        o.addProperty("followStatus", b.marked("follow", r.uid, owner) ? 1 : 0);
        o.addProperty("fansCount", b.count("follow", owner));
        o.addProperty("followedCount", b.markedBy("follow", owner).size());
        o.addProperty("fansGroupStatus", r.uid != null && memberOfChat(s(br, "fansGroup"), r.uid));
        o.add("relatedMusicians", arr(b.where("musicians", m -> has(m, "brandId", l(br, "id"))).stream()
                .map(m -> pick(m, "id", "headImage", "realName", "nickname")).collect(Collectors.toList())));
        List<JsonObject> fests = b.where("festivals", f -> Objects.equals(s(f, "brand"), s(br, "name")));
        o.add("recentActivities", arr(fests.stream().filter(f -> l(f, "endTime") >= now()).map(this::activityBean)
                .collect(Collectors.toList())));
        o.add("finishedActivities", arr(fests.stream().filter(f -> l(f, "endTime") < now()).map(this::activityBean)
                .collect(Collectors.toList())));
        o.addProperty("recentMusicFestivalCount", fests.stream().filter(f -> l(f, "endTime") >= now()).count());
        return one(o);
    }

    JsonObject activityBean(JsonObject f) {
        JsonObject a = pick(f, "id", "cover", "startTime", "endTime");
        a.addProperty("name", s(f, "title"));
        JsonArray v = f.has("videoUrls") ? f.getAsJsonArray("videoUrls") : new JsonArray();
        a.addProperty("videoUrl", v.size() > 0 ? s(v.get(0).getAsJsonObject(), "video") : null);
        return a;
    }

    boolean memberOfChat(String groupId, long uid) {
        JsonObject g = groupId == null ? null : b.where("chatGroups", o -> groupId.equals(s(o, "groupId"))).stream()
                .findFirst().orElse(null);
        if (g == null || !g.has("memberIds")) return false;
        for (JsonElement e : g.getAsJsonArray("memberIds")) if (e.getAsLong() == uid) return true;
        return false;
    }

    JsonObject chatGroup(String groupId) {
        return b.where("chatGroups", o -> Objects.equals(groupId, s(o, "groupId"))).stream().findFirst()
                .orElseThrow(() -> new Fail(404, "no chat group " + groupId));
    }

    JsonObject leaveChatGroup(Req r, String groupId) {
        JsonObject g = chatGroup(groupId);
        JsonArray ids = g.has("memberIds") ? g.getAsJsonArray("memberIds") : new JsonArray();
        JsonArray left = new JsonArray();
        for (JsonElement e : ids) if (e.getAsLong() != r.uid) left.add(e);
        g.add("memberIds", left);
        g.addProperty("memberNum", left.size());
        return ok();
    }

    // ================================================================ uploads

    JsonObject uploadMany(Req r) {
        JsonObject map = new JsonObject();
        JsonElement names = r.body.get("filenames");
        if (names == null || !names.isJsonArray()) throw new Fail(400, "filenames is required");
        for (JsonElement n : names.getAsJsonArray()) map.add(n.getAsString(), b.uploadTarget(r, n.getAsString()));
        return one(map);
    }

    Object putFile(Req r) {
        String key = r.p.get("key");
        if (!b.fileTypes.containsKey(key)) throw new Fail(403, "no upload was granted for " + key);
        b.files.put(key, r.raw);
        if (r.contentType != null) b.fileTypes.put(key, r.contentType);
        return new Raw(200, "text/plain", new byte[0]);
    }

    Object getFile(Req r) {
        String key = r.p.get("key");
        byte[] bytes = b.files.get(key);
        if (bytes == null) throw new Fail(404, "no file " + key);
        return new Raw(200, b.fileTypes.get(key), bytes);
    }

    // ================================================================ clubs and events

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Double distance(JsonObject o, Req r) {
        Double lat = r.qd("lat") != null ? r.qd("lat") : r.qd("latitude");
        Double lon = r.qd("lon") != null ? r.qd("lon") : r.qd("longitude");
        if (lat == null || lon == null || !o.has("latitude")) return null;
        return distanceKm(lat, lon, d(o, "latitude"), d(o, "longitude"));
    }

    JsonObject club(JsonObject c, Req r, boolean full) {
        JsonObject o = c.deepCopy();
        long id = l(c, "id");
        JsonObject city = b.where("cities", x -> has(x, "cityCode", s(c, "cityCode"))).stream().findFirst().orElse(null);
        if (city != null) o.addProperty("cityName", s(city, "cityName"));
        Double km = distance(c, r);
        if (km != null) o.addProperty("distance", String.format("%.1fkm", km));
        o.addProperty("isFavorite", b.marked("club_fav", r.uid, id));
        o.addProperty("joinedNum", b.count("club_here", id));
        o.addProperty("joinedStatus", b.marked("club_here", r.uid, id) ? 1 : 0);
        if (full) {
            o.add("activityList", arr(b.where("activities", a -> l(a, "nightclubId") == id).stream()
                    .map(a -> activity(a, r.uid)).collect(Collectors.toList())));
            o.add("groupList", arr(b.where("groups", g -> has(g, "type", 1) && l(g, "parentId") == id).stream()
                    .map(g -> group(g, r.uid)).collect(Collectors.toList())));
            o.add("musicianList", musicians(c));
        }
        return o;
    }

    JsonArray musicians(JsonObject row) {
        JsonArray out = new JsonArray();
        if (!row.has("musicianIds")) return out;
        for (JsonElement e : row.getAsJsonArray("musicianIds")) {
            JsonObject m = b.find("musicians", e.getAsLong());
            if (m != null) out.add(pick(m, "id", "nickname", "headImage", "realName"));
        }
        return out;
    }

    List<JsonObject> clubs(Req r, java.util.function.Predicate<JsonObject> p) {
        return b.where("clubs", p).stream().map(c -> club(c, r, false)).collect(Collectors.toList());
    }

    /** nc?tabType: 1 hot, 2 with events to come, 3 nearest first, otherwise all by sort. */
    JsonObject nightList(Req r) {
        String tab = r.q("tabType");
        List<JsonObject> rows = clubs(r, c -> has(c, "cityCode", r.q("cityCode"))
                && (!"1".equals(tab) || l(c, "isHot") == 1)
                && (!"2".equals(tab) || !b.where("activities", a -> l(a, "nightclubId") == l(c, "id") && l(a, "endTime") >= now()).isEmpty()));
        if ("3".equals(tab)) rows.sort((x, y) -> Double.compare(nearKey(x, r), nearKey(y, r)));
        else sorted(rows, "sort", false);
        return listPage(rows, r);
    }

    double nearKey(JsonObject c, Req r) {
        Double km = distance(c, r);
        return km == null ? Double.MAX_VALUE : km;
    }

    JsonObject nightIndex(Req r) {
        String city = r.q("cityCode");
        JsonObject o = new JsonObject();
        o.add("bannerList", arr(b.where("banners", x -> has(x, "channelId", 2) && l(x, "status") == 1
                && (!x.has("cityCode") || has(x, "cityCode", city)))));
        o.add("groupList", arr(b.where("groups", g -> has(g, "type", 1) && has(g, "cityId", city)).stream()
                .map(g -> group(g, r.uid)).collect(Collectors.toList())));
        List<JsonObject> inCity = clubs(r, c -> has(c, "cityCode", city));
        o.add("hotClubList", arr(sorted(inCity.stream().filter(c -> l(c, "isHot") == 1).collect(Collectors.toList()), "sort", false)));
        o.add("hotActivityList", arr(sorted(b.where("activities", a -> l(a, "endTime") >= now()
                && has(b.find("clubs", l(a, "nightclubId")), "cityCode", city)), "startTime", false)));
        JsonObject near = inCity.stream().min((x, y) -> Double.compare(nearKey(x, r), nearKey(y, r))).orElse(null);
        o.add("nearClub", near);
        o.add("personInNearClub", near == null ? new JsonArray() : arr(b.markers("club_here", l(near, "id")).stream()
                .map(id -> b.find("users", id)).filter(Objects::nonNull).map(u -> user(u, r.uid)).collect(Collectors.toList())));
        return one(o);
    }

    JsonObject person(JsonObject u, Long viewer, String clubName) {
        JsonObject p = user(u, viewer);
        p.addProperty("clubName", clubName);
        return p;
    }

    JsonObject peopleInClub(Req r) {
        JsonObject club = b.need("clubs", r.ql("clubId"));
        return list(b.markers("club_here", l(club, "id")).stream().map(id -> b.find("users", id)).filter(Objects::nonNull)
                .map(u -> person(u, r.uid, s(club, "name"))).collect(Collectors.toList()));
    }

    List<JsonObject> peopleInCity(String cityCode, Long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : b.where("clubs", x -> has(x, "cityCode", cityCode)))
            for (long id : b.markers("club_here", l(c, "id"))) {
                JsonObject u = b.find("users", id);
                if (u != null) out.add(person(u, viewer, s(c, "name")));
            }
        return out;
    }

    JsonObject peopleInCityRandom(Req r) {
        List<JsonObject> all = peopleInCity(r.q("cityCode"), r.uid);
        java.util.Collections.shuffle(all, b.random);
        return list(all.subList(0, Math.min(all.size(), size(r))));
    }

    JsonObject clubSeat(Req r) {
        JsonObject club = b.need("clubs", r.ql("clubId"));
        JsonObject o = new JsonObject();
        o.addProperty("clubId", l(club, "id"));
        o.add("seats", club.has("seats") ? club.get("seats") : new JsonArray());
        return one(o);
    }

    /** Events of a club; tabType 1 those to come, 2 those past, otherwise all. */
    List<JsonObject> activities(Req r, Long clubId, String tab) {
        List<JsonObject> rows = b.where("activities", a -> (clubId == null || l(a, "nightclubId") == clubId)
                && (!"1".equals(tab) || l(a, "endTime") >= now()) && (!"2".equals(tab) || l(a, "endTime") < now()));
        return sorted(rows, "startTime", "2".equals(tab)).stream().map(a -> activity(a, r.uid)).collect(Collectors.toList());
    }

    JsonObject activity(JsonObject a, Long viewer) {
        JsonObject o = a.deepCopy();
        long id = l(a, "id");
        o.addProperty("nightclubName", s(b.find("clubs", l(a, "nightclubId")), "name"));
        o.addProperty("wantToGoPersons", b.count("act_want", id));
        o.addProperty("isWantToGo", b.marked("act_want", viewer, id));
        o.addProperty("isFavorite", b.marked("act_fav", viewer, id));
        o.add("musicianList", musicians(a));
        return o;
    }

    // ================================================================ festivals

    /** The lowest and highest ticket price over the festival's sessions. */
    int[] prices(JsonObject f) {
        int min = Integer.MAX_VALUE, max = 0;
        for (JsonElement se : sessions(f))
            for (JsonElement t : ticketTypes(se.getAsJsonObject())) {
                int p = (int) l(t.getAsJsonObject(), "price");
                min = Math.min(min, p);
                max = Math.max(max, p);
            }
        return new int[]{min == Integer.MAX_VALUE ? 0 : min, max};
    }

    static JsonArray sessions(JsonObject f) {
        return f.has("festivalSessionList") ? f.getAsJsonArray("festivalSessionList") : new JsonArray();
    }

    static JsonArray ticketTypes(JsonObject session) {
        return session.has("festivalTicketTypeList") ? session.getAsJsonArray("festivalTicketTypeList") : new JsonArray();
    }

    JsonObject festivalItem(JsonObject f) {
        JsonObject o = pick(f, "id", "address", "brand", "cover", "startTime", "endTime", "ticketStatus", "title");
        int[] p = prices(f);
        o.addProperty("minPrice", p[0]);
        o.addProperty("maxPrice", p[1]);
        return o;
    }

    /** fe/festival?filterType: 1 those to come, 2 those past, otherwise all; search/titleSearch match the title, brand, address. */
    JsonObject festivalList(Req r) {
        String ft = r.q("filterType");
        List<JsonObject> rows = b.where("festivals", f -> (!"1".equals(ft) || l(f, "endTime") >= now())
                && (!"2".equals(ft) || l(f, "endTime") < now()) && contains(f, r.q("search"), "title", "brand", "address")
                && contains(f, r.q("titleSearch"), "title"));
        return paged(sorted(rows, "startTime", "2".equals(ft)).stream().map(this::festivalItem).collect(Collectors.toList()), r);
    }

    JsonObject festivalIndex(Req r) {
        JsonObject o = new JsonObject();
        o.add("bannerList", arr(sorted(b.where("banners", x -> has(x, "channelId", 3) && l(x, "status") == 1), "sort", false)));
        o.add("groupList", arr(b.where("groups", g -> has(g, "type", 2)).stream().map(g -> group(g, r.uid)).collect(Collectors.toList())));
        o.add("festivalListList", arr(sorted(b.where("festivals", f -> l(f, "endTime") >= now()), "startTime", false)
                .stream().map(this::festivalItem).collect(Collectors.toList())));
        List<JsonObject> interact = new ArrayList<>();
        for (JsonObject g : b.where("chatGroups", c -> c.has("festivalId"))) {
            JsonObject i = new JsonObject();
            i.addProperty("id", l(g, "festivalId"));
            i.addProperty("cover", s(g, "faceUrl"));
            i.addProperty("festivalInteractGroupId", s(g, "groupId"));
            i.addProperty("joinedNum", g.has("memberIds") ? g.getAsJsonArray("memberIds").size() : 0);
            i.addProperty("createTime", l(g, "createTime"));
            i.addProperty("name", s(g, "groupName"));
            i.addProperty("createUserId", l(g, "createUserId"));
            i.addProperty("joinStatus", r.uid != null && memberOfChat(s(g, "groupId"), r.uid) ? 1 : 0);
            interact.add(i);
        }
        o.add("interactGroupList", arr(interact));
        return one(o);
    }

    JsonObject festivalDetail(JsonObject f, Req r) {
        JsonObject o = f.deepCopy();
        long id = l(f, "id");
        int[] p = prices(f);
        o.addProperty("minPrice", p[0]);
        o.addProperty("maxPrice", p[1]);
        o.remove("festivalSessionList");
        JsonObject city = b.where("cities", x -> has(x, "cityCode", s(f, "cityCode"))).stream().findFirst().orElse(null);
        if (city != null) o.addProperty("cityName", s(city, "cityName"));
        Double km = distance(f, r);
        if (km != null) o.addProperty("distance", Math.round(km));
        o.addProperty("favorite", b.marked("fest_fav", r.uid, id) ? 1 : 0);
        o.addProperty("wantTo", b.marked("fest_want", r.uid, id) ? 1 : 0);
        o.addProperty("wantToCount", b.count("fest_want", id));
        o.addProperty("joinedStatus", r.uid != null && memberOfChat(s(f, "interactGroupChatId"), r.uid) ? 1 : 0);
        o.add("musicianList", musicians(f));
        o.add("groupList", arr(b.where("groups", g -> has(g, "type", 2) && l(g, "parentId") == id).stream()
                .map(g -> group(g, r.uid)).collect(Collectors.toList())));
        return o;
    }

    JsonObject ticketsInfo(JsonObject f) {
        JsonObject o = pick(f, "title", "brand", "cover", "bgPic", "quantityLimit", "vipBookDay", "styles");
        o.addProperty("periodId", l(f, "id"));
        o.addProperty("status", l(f, "ticketStatus"));
        o.add("festivalSessionList", sessions(f).deepCopy());
        return o;
    }

    JsonObject remind(String kind, Req r) {
        JsonObject o = r.body.deepCopy();
        o.addProperty("userId", r.uid);
        o.addProperty("kind", kind);
        b.insert("ticketReminders", o);
        return one(true);
    }

    /** The festivals' fans: users ranked by how many festival tickets they bought. */
    JsonObject festivalFans(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : b.col("users")) {
            long bought = b.where("orders", o -> l(o, "userId") == l(u, "id") && l(o, "status") == 2).stream()
                    .mapToLong(o -> l(o, "count")).sum() + l(u, "festivalTickets");
            if (bought == 0) continue;
            JsonObject f = pick(u, "id", "nickname", "gender", "headImageAuth", "officialType", "associationType");
            f.addProperty("cover", s(u, "headImage"));
            f.addProperty("totalCount", bought);
            f.addProperty("isFavourite", b.marked("follow", r.uid, l(u, "id")));
            rows.add(f);
        }
        return paged(sorted(rows, "totalCount", true), r);
    }

    JsonObject musicianHot(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("recentActivityCount", musicianActivities(l(m, "id"), true).size());
        return o;
    }

    /** The events and festivals a musician plays, to come (recent) or past. */
    List<JsonObject> musicianActivities(long musicianId, boolean recent) {
        List<JsonObject> out = new ArrayList<>();
        for (String col : new String[]{"activities", "festivals"})
            for (JsonObject a : b.col(col)) {
                boolean plays = a.has("musicianIds") && a.getAsJsonArray("musicianIds").contains(new com.google.gson.JsonPrimitive(musicianId));
                if (!plays || (l(a, "endTime") >= now()) != recent) continue;
                JsonObject x = pick(a, "id", "cover", "startTime", "endTime");
                x.addProperty("name", s(a, "title"));
                x.addProperty("type", col.equals("activities") ? 1 : 2);
                x.addProperty("organizer", col.equals("activities") ? s(b.find("clubs", l(a, "nightclubId")), "name") : s(a, "brand"));
                out.add(x);
            }
        return sorted(out, "startTime", !recent);
    }

    JsonObject musicianDetail(Req r) {
        JsonObject m = b.need("musicians", r.pl("id"));
        JsonObject o = m.deepCopy();
        o.add("headImageUrls", m.has("headImageUrls") ? m.get("headImageUrls") : arrOf(s(m, "headImage")));
        o.addProperty("fansGroupStatus", r.uid != null && memberOfChat(s(m, "fansGroup"), r.uid));
        o.add("recentActivities", arr(musicianActivities(l(m, "id"), true)));
        return one(o);
    }

    static JsonArray arrOf(String s) {
        JsonArray a = new JsonArray();
        if (s != null) a.add(s);
        return a;
    }

    // ================================================================ orders

    /**
     * fe/festival_order (a PayRequestParam): checks the session, ticket type, count and holders, stores an
     * unpaid order (status 1; 2 paid, 3 cancelled) and answers an OrderResult: its number and the pay string.
     */
    JsonObject createOrder(Req r) {
        JsonObject f = b.need("festivals", Objects.requireNonNull(r.bl("festivalId"), "festivalId"));
        JsonObject session = null, type = null;
        for (JsonElement se : sessions(f))
            if (has(se.getAsJsonObject(), "id", r.bl("sessionId")))
                for (JsonElement t : ticketTypes(se.getAsJsonObject()))
                    if (r.bl("typeId") != null && l(t.getAsJsonObject(), "id") == r.bl("typeId")) {
                        session = se.getAsJsonObject();
                        type = t.getAsJsonObject();
                    }
        if (type == null) throw new Fail(400, "unknown session or ticket type");
        if (l(type, "status") != 1) throw new Fail(400, "ticket type not on sale");
        long count = r.bl("count") == null ? 0 : r.bl("count");
        long limit = l(f, "quantityLimit");
        if (count < 1 || (limit > 0 && count > limit)) throw new Fail(400, "invalid ticket count");
        if (type.has("stock")) {
            if (l(type, "stock") < count) throw new Fail(400, "sold out");
            type.addProperty("stock", l(type, "stock") - count);
        }
        JsonArray viewers = new JsonArray();
        if (r.body.has("viewerIdList") && r.body.get("viewerIdList").isJsonArray())
            for (JsonElement v : r.body.getAsJsonArray("viewerIdList")) {
                JsonObject vw = b.find("viewers", v.getAsLong());
                if (vw == null || l(vw, "userId") != r.uid) throw new Fail(400, "unknown ticket holder " + v);
                viewers.add(vw.deepCopy());
            }
        JsonObject o = new JsonObject();
        o.addProperty("userId", r.uid);
        o.addProperty("festivalId", l(f, "id"));
        o.addProperty("orderNo", "F" + now() + b.random.nextInt(10));
        for (String k : new String[]{"title", "brand", "cover", "bgPic"}) o.addProperty(k, s(f, k));
        o.addProperty("sessionName", s(session, "name"));
        o.addProperty("ticketTypeName", s(type, "name"));
        o.addProperty("count", count);
        o.addProperty("totalPrice", l(type, "price") * count + l(f, "freightFee"));
        o.addProperty("status", 1);
        o.addProperty("receiver", r.b("receiver"));
        o.addProperty("mobile", r.b("deliveryMobile") != null ? r.b("deliveryMobile") : s(me(r), "mobile"));
        for (String k : new String[]{"payType", "deliveryType", "deliveryAddress", "c"})
            if (r.body.has(k)) o.add(k, r.body.get(k));
        o.add("viewerList", viewers);
        JsonObject row = b.insert("orders", o);
        JsonObject res = pick(row, "orderNo");
        res.addProperty("code", payString(row));
        return one(res);
    }

    static String payString(JsonObject order) {
        return "out_trade_no=" + s(order, "orderNo") + "&total_amount=" + s(order, "totalPrice");
    }

    JsonObject order(Req r, String orderNo) {
        JsonObject o = b.where("orders", x -> Objects.equals(orderNo, s(x, "orderNo"))).stream().findFirst()
                .orElseThrow(() -> new Fail(404, "no order " + orderNo));
        if (l(o, "userId") != r.uid) throw new Fail(403, "not yours");
        return o;
    }

    /** Answers the pay string of an unpaid order; the payment itself is settled by the payment service, not here. */
    JsonObject payOrder(Req r) {
        JsonObject o = order(r, r.b("orderNo"));
        if (l(o, "status") != 1) throw new Fail(400, "order is not waiting for payment");
        return one(payString(o));
    }

    JsonObject cancelOrder(Req r) {
        JsonObject o = order(r, r.p.get("orderNo"));
        if (l(o, "status") != 1) throw new Fail(400, "only an unpaid order can be cancelled");
        o.addProperty("status", 3);
        return ok();
    }

    // ================================================================ groups

    /** Group views: type 1 night (parent a club), type 2 festival (parent a festival). */
    JsonObject group(JsonObject g, Long viewer) {
        JsonObject o = g.deepCopy();
        long id = l(g, "id");
        boolean night = has(g, "type", 1);
        JsonObject creator = b.find("users", l(g, "createUserId"));
        if (creator != null) o.add("createUser", user(creator, viewer));
        o.addProperty("isCreator", viewer != null && l(g, "createUserId") == viewer);
        o.addProperty("isFavorite", b.marked(night ? "ngroup_fav" : "fgroup_fav", viewer, id));
        JsonObject mine = viewer == null ? null : b.where("groupMembers", m -> l(m, "groupId") == id
                && l(m, "userId") == viewer).stream().findFirst().orElse(null);
        o.addProperty("joinStatus", mine == null ? 0 : l(mine, "applyStatus") == 1 ? 2 : l(mine, "applyStatus") == 0 ? 1 : 3);
        List<JsonObject> approved = b.where("groupMembers", m -> l(m, "groupId") == id && l(m, "applyStatus") == 1);
        o.addProperty("joinedNum", approved.size());
        JsonArray members = new JsonArray();
        for (JsonObject m : approved) {
            JsonObject u = b.find("users", l(m, "userId"));
            if (u == null) continue;
            JsonObject mm = new JsonObject();
            mm.add("applyUser", user(u, viewer));
            members.add(mm);
        }
        o.add("members", members);
        JsonObject parent = b.find(night ? "clubs" : "festivals", l(g, "parentId"));
        if (parent != null) {
            JsonObject rp = pick(parent, "id", "cover", "address");
            rp.addProperty("name", s(parent, night ? "name" : "title"));
            o.add("relativeParent", rp);
        }
        return o;
    }

    JsonObject applyView(JsonObject m, Long viewer) {
        JsonObject o = pick(m, "id", "applyContent", "applyStatus");
        o.addProperty("nightclubGroupId", s(m, "groupId"));
        JsonObject u = b.find("users", l(m, "userId"));
        if (u != null) o.add("applyUser", user(u, viewer));
        return o;
    }

    JsonObject groupOf(Req r, long id, int type) {
        JsonObject g = b.need("groups", id);
        if (!has(g, "type", type)) throw new Fail(404, "groups " + id + " not found");
        return g;
    }

    void groupRoutes(String kind) {
        boolean night = kind.equals("night");
        int type = night ? 1 : 2;
        String base = night ? NC + "/group" : FE + "/festival_group";
        String fav = night ? "ngroup_fav" : "fgroup_fav";
        b.route("GET", base + "/{id}", OPEN, r -> one(group(groupOf(r, r.pl("id"), type), r.uid)));
        b.route("POST", night ? base : base + "/{parentType}", AUTH, r -> {
            JsonObject o = r.body.deepCopy();
            o.addProperty("type", type);
            o.addProperty("createUserId", r.uid);
            o.addProperty("status", 1);
            Long parent = r.bl(night ? "clubId" : "parentId");
            if (parent == null) parent = r.bl("parentId");
            if (parent == null) throw new Fail(400, "the group needs a club or festival");
            b.need(night ? "clubs" : "festivals", parent);
            o.addProperty("parentId", parent);
            if (!night) o.addProperty("parentType", r.p.get("parentType"));
            JsonObject g = b.insert("groups", o);
            g.addProperty("groupChatId", "group" + l(g, "id"));
            return ok();
        });
        b.route("DELETE", base + "/{id}", AUTH, r -> {
            JsonObject g = groupOf(r, r.pl("id"), type);
            if (l(g, "createUserId") != r.uid) throw new Fail(403, "only the creator can dissolve the group");
            b.col("groups").remove(g);
            b.col("groupMembers").removeIf(m -> l(m, "groupId") == l(g, "id"));
            return ok();
        });
        b.route("POST", base + "/member", AUTH, r -> {
            JsonObject g = groupOf(r, Objects.requireNonNull(r.bl("groupId"), "groupId"), type);
            if (l(g, "createUserId") == r.uid) throw new Fail(400, "the creator is already in the group");
            if (!b.where("groupMembers", m -> l(m, "groupId") == l(g, "id") && l(m, "userId") == r.uid).isEmpty())
                throw new Fail(400, "already applied");
            JsonObject m = new JsonObject();
            m.addProperty("groupId", l(g, "id"));
            m.addProperty("userId", r.uid);
            m.addProperty("applyContent", r.b("applyContent"));
            m.addProperty("applyStatus", 0);
            b.insert("groupMembers", m);
            return ok();
        });
        b.route("PUT", base + "/member/approval", AUTH, r -> {
            JsonObject m = b.need("groupMembers", Objects.requireNonNull(r.bl("groupMemberId"), "groupMemberId"));
            JsonObject g = groupOf(r, l(m, "groupId"), type);
            if (l(g, "createUserId") != r.uid) throw new Fail(403, "only the creator can approve");
            m.addProperty("applyStatus", "1".equals(r.b("approvalType")) ? 1 : 2);
            return ok();
        });
        b.route("DELETE", night ? base + "/member" : base + "/member/{id}", AUTH, r -> {
            long gid = night ? r.ql("nightclubGroupId") : r.pl("id");
            if (!b.col("groupMembers").removeIf(m -> l(m, "groupId") == gid && l(m, "userId") == r.uid))
                throw new Fail(400, "not a member of this group");
            return ok();
        });
        b.route("GET", night ? base + "/member/page" : base + "/member/{id}/list", AUTH, r -> {
            long gid = night ? r.ql("groupId") : r.pl("id");
            JsonObject g = groupOf(r, gid, type);
            if (l(g, "createUserId") != r.uid) throw new Fail(403, "only the creator sees the applications");
            return listPage(b.where("groupMembers", m -> l(m, "groupId") == gid).stream().map(m -> applyView(m, r.uid))
                    .collect(Collectors.toList()), r);
        });
        b.route("GET", base + "/member/approved/page", OPEN, r -> listPage(b.where("groupMembers",
                m -> l(m, "groupId") == r.ql("groupId") && l(m, "applyStatus") == 1).stream()
                .map(m -> b.find("users", l(m, "userId"))).filter(Objects::nonNull).map(u -> user(u, r.uid))
                .collect(Collectors.toList()), r));
        b.route("GET", base + "/member/{id}", AUTH, r -> one(applyView(b.need("groupMembers", r.pl("id")), r.uid)));
        b.route("GET", night ? base + "/page" : base + "/list", OPEN, r -> paged(sorted(b.where("groups", g -> has(g, "type", type)
                && has(g, "parentId", r.q(night ? "clubId" : "parentId")) && has(g, "cityId", r.q("cityId"))
                && filterInt(g, "groupType", r.q("groupType")) && filterInt(g, "memberConsume", r.q("memberConsume"))
                && filterInt(g, "memberType", r.q("memberType")) && filterInt(g, night ? "isOrderSeat" : "purchased",
                r.q(night ? "isOrderSeat" : "purchased")) && (r.ql("startDate") == null || sameDay(l(g, "startDate"), r.ql("startDate")))),
                "startDate", false).stream().map(g -> group(g, r.uid)).collect(Collectors.toList()), r));
        b.route("GET", night ? base + "/personal/page" : base + "/me/list", AUTH, r -> listPage(b.where("groups",
                g -> has(g, "type", type) && (l(g, "createUserId") == r.uid || !b.where("groupMembers", m -> l(m, "groupId")
                        == l(g, "id") && l(m, "userId") == r.uid && l(m, "applyStatus") == 1).isEmpty())).stream()
                .map(g -> group(g, r.uid)).collect(Collectors.toList()), r));
        b.route("POST", base + "/{id}/favorite", AUTH, r -> toggle(fav, r, l(groupOf(r, r.pl("id"), type), "id"), "groups", true));
        b.route("DELETE", base + "/{id}/favorite", AUTH, r -> toggle(fav, r, r.pl("id"), "groups", false));
        b.route("GET", base + "/favorite/page", AUTH, r -> listPage(b.markedBy(fav, r.uid).stream().map(id -> b.find("groups", id))
                .filter(Objects::nonNull).map(g -> group(g, r.uid)).collect(Collectors.toList()), r));
    }

    /** A filter value of 0 (or none) means any. */
    static boolean filterInt(JsonObject o, String field, String v) {
        return v == null || "0".equals(v) || has(o, field, v);
    }

    static boolean sameDay(long a, long b) {
        return Math.floorDiv(a + 8 * 3600_000L, 86_400_000L) == Math.floorDiv(b + 8 * 3600_000L, 86_400_000L);
    }

    // ================================================================ community

    JsonObject post(JsonObject p, Long viewer) {
        JsonObject o = authored(p, viewer);
        long id = l(p, "id");
        o.addProperty("likesCount", b.count("like_1", id));
        o.addProperty("isLikes", b.marked("like_1", viewer, id));
        o.addProperty("commentCount", b.where("comments", c -> l(c, "dynamicId") == id).size());
        o.addProperty("isCollection", b.marked("collect_1", viewer, id));
        o.addProperty("isFavourite", b.marked("follow", viewer, l(p, "userId")));
        if (p.has("atUserIds")) o.add("atUserList", arr(users(ids(p.getAsJsonArray("atUserIds")), viewer).stream()
                .map(u -> pick(u, "userId", "nickname")).collect(Collectors.toList())));
        return o;
    }

    static List<Long> ids(JsonArray a) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsLong());
        return out;
    }

    /**
     * Published posts that pass the filter (a scheduled post shows from its createTime), newest first, hiding
     * authors the viewer blocked and posts they disliked.
     */
    List<JsonObject> posts(Req r, java.util.function.Predicate<JsonObject> p) {
        return sorted(b.where("posts", o -> l(o, "status") != 0 && l(o, "createTime") <= now() && p.test(o) && !b.marked("black", r.uid, l(o, "userId"))
                && !b.marked("dislike", r.uid, l(o, "id"))), "createTime", true).stream().map(o -> post(o, r.uid))
                .collect(Collectors.toList());
    }

    /**
     * co/dynamic: stores the post, its class (classifyIds: a dynamic type id, kept as that type's code) and tag
     * names (tagIds); a post with media stays unpublished (status 0) until upload_callback reports the upload.
     */
    JsonObject publish(Req r) {
        JsonObject o = r.body.deepCopy();
        if (nz(s(o, "content")).isEmpty() && nz(s(o, "mediaPath")).isEmpty()) throw new Fail(400, "a post needs text or media");
        o.addProperty("userId", r.uid);
        o.addProperty("status", nz(s(o, "mediaPath")).isEmpty() ? 1 : 0);
        if (o.has("classifyIds") && o.get("classifyIds").isJsonArray() && o.getAsJsonArray("classifyIds").size() > 0) {
            JsonObject type = b.find("dynamicTypes", o.getAsJsonArray("classifyIds").get(0).getAsLong());
            if (type != null) o.add("typeCode", type.get("code"));
        }
        JsonArray tags = new JsonArray();
        if (o.has("tagIds") && o.get("tagIds").isJsonArray())
            for (JsonElement id : o.getAsJsonArray("tagIds"))
                for (JsonObject t : b.col("dynamicTypes"))
                    if (t.has("tags")) for (JsonElement tag : t.getAsJsonArray("tags"))
                        if (l(tag.getAsJsonObject(), "id") == id.getAsLong()) tags.add(s(tag.getAsJsonObject(), "name"));
        o.add("tagList", tags);
        if (o.has("createTime") && o.get("createTime").isJsonNull()) o.remove("createTime");
        JsonObject row = b.insert("posts", o);
        return one(l(row, "id"));
    }

    JsonObject publishCallback(Req r) {
        JsonObject p = b.need("posts", Objects.requireNonNull(r.bl("dynamicId") != null ? r.bl("dynamicId") : r.bl("id"), "dynamicId"));
        if (l(p, "userId") != r.uid) throw new Fail(403, "not yours");
        p.addProperty("status", "false".equals(r.b("succeed")) ? 0 : 1);
        return ok();
    }

    /** Likes: type 1 a post, 2 a comment. */
    JsonObject like(Req r, Long id, String type, boolean on) {
        if (id == null) throw new Fail(400, "id is required");
        b.need("2".equals(type) ? "comments" : "posts", id);
        b.mark("like_" + ("2".equals(type) ? 2 : 1), r.uid, id, on);
        return ok();
    }

    /** Collections: type 1 a post, 2 a guide. */
    JsonObject collect(Req r, Long id, String type, boolean on) {
        if (id == null) throw new Fail(400, "collectionId is required");
        b.need("2".equals(type) ? "strategies" : "posts", id);
        b.mark("collect_" + ("2".equals(type) ? 2 : 1), r.uid, id, on);
        return ok();
    }

    JsonObject comments(Req r) {
        long pid = r.pl("id");
        b.need("posts", pid);
        List<JsonObject> top = sorted(b.where("comments", c -> l(c, "dynamicId") == pid && l(c, "topId") == 0), "createTime", true);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : top) {
            JsonObject o = authored(c, r.uid);
            long id = l(c, "id");
            o.addProperty("likesCount", b.count("like_2", id));
            o.addProperty("isLikes", b.marked("like_2", r.uid, id));
            List<JsonObject> replies = sorted(b.where("comments", x -> l(x, "topId") == id), "createTime", false);
            o.addProperty("commentCount", replies.size());
            JsonArray rl = new JsonArray();
            for (JsonObject x : replies) {
                JsonObject y = pick(authored(x, r.uid), "id", "content", "userId", "nickname", "createTime");
                JsonObject to = b.find("comments", l(x, "parentId"));
                if (to != null) {
                    y.addProperty("replyUserId", l(to, "userId"));
                    y.addProperty("replynickname", s(b.find("users", l(to, "userId")), "nickname"));
                }
                rl.add(y);
            }
            o.add("replyList", rl);
            out.add(o);
        }
        return paged(out, r);
    }

    JsonObject comment(Req r) {
        Long pid = r.bl("dynamicId");
        b.need("posts", Objects.requireNonNull(pid, "dynamicId"));
        if (r.b("content") == null || r.b("content").trim().isEmpty()) throw new Fail(400, "empty comment");
        JsonObject c = new JsonObject();
        c.addProperty("dynamicId", pid);
        c.addProperty("userId", r.uid);
        c.addProperty("content", r.b("content"));
        Long parent = r.bl("parentId"), top = r.bl("topId");
        if (parent != null) b.need("comments", parent);
        c.addProperty("parentId", parent == null ? 0 : parent);
        c.addProperty("topId", top != null ? top : parent == null ? 0 : parent);
        b.insert("comments", c);
        return ok();
    }

    JsonObject deleteComment(Req r) {
        JsonObject c = b.need("comments", r.pl("id"));
        JsonObject post = b.find("posts", l(c, "dynamicId"));
        if (l(c, "userId") != r.uid && l(post, "userId") != r.uid) throw new Fail(403, "not yours");
        b.col("comments").removeIf(x -> x == c || l(x, "topId") == l(c, "id"));
        return ok();
    }
}
