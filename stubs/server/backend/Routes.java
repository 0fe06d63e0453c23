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
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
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
        b.route("GET", "/api/gateway/app/agg/search", OPEN, t::search);
        b.route("GET", "/api/gateway/app/im/group/hot", OPEN,
                r -> paged(sorted(b.where("chatGroups", o -> true), "memberNum", true), r));
        b.route("GET", CO + "/information/list", OPEN, r -> paged(sorted(b.where("information",
                o -> anyOr0(o, "type", r.q("type")) && contains(o, r.q("key"), "title", "description")), "createTime", true)
                .stream().map(o -> secs(t.authored(o, r.uid), "createTime")).collect(Collectors.toList()), r));
        b.route("GET", CO + "/information/{id}", OPEN, r -> one(secs(t.authored(b.need("information", r.pl("id")), r.uid), "createTime")));
        b.route("GET", CO + "/strategy/list/{type}", OPEN, r -> paged(b.where("strategies", o -> anyOr0(o, "type", r.p.get("type")))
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
        b.route("GET", BA + "/user/current/give/vip/prompt", OPEN, t::vipPrompt);
        b.route("GET", BA + "/user/{id}", OPEN, r -> one(t.user(t.userOf(r.p.get("id")), r.uid)));
        b.route("GET", BA + "/user/page", OPEN, r -> paged(b.where("users", o -> contains(o, r.q("nickname"), "nickname"))
                .stream().map(o -> t.user(o, r.uid)).collect(Collectors.toList()), r));
        b.route("POST", BA + "/user/follow", AUTH, r -> {
            t.toggle("follow", r, r.bl("followUserId"), "users", true);
            t.notify(r.bl("followUserId"), r.uid, 120, "followed you", 15, r.uid);
            return ok();
        });
        b.route("PUT", BA + "/user/follow", AUTH, r -> t.toggle("follow", r, r.bl("followUserId"), "users", false));
        b.route("GET", BA + "/user/{userId}/follow/page", OPEN, r -> paged(t.users(b.markedBy("follow", r.pl("userId")), r.uid), r));
        b.route("GET", BA + "/user/{userId}/followed/page", OPEN, r -> paged(t.users(b.markers("follow", r.pl("userId")), r.uid)
                .stream().filter(u -> contains(u, r.q("keywords"), "nickname")).collect(Collectors.toList()), r));
        b.route("GET", BA + "/user/follow/each/other", AUTH, t::contacts);
        b.route("GET", BA + "/user/follow/recommend", AUTH, t::recommendFollow);
        b.route("POST", BA + "/user/location", AUTH, r -> {
            JsonObject me = b.need("users", r.uid);
            for (String k : new String[]{"address", "city", "cityCode", "latitude", "longitude"})
                if (r.body.has(k)) me.add(k, r.body.get(k));
            return ok();
        });
        b.route("GET", BA + "/system/config/random/nickname/head/image", OPEN, t::randomProfile);
        b.route("GET", BA + "/system/config/signature", OPEN, t::randomSignature);
        b.route("GET", BA + "/user/gravitation/tag", AUTH, r -> one(t.config().get("common.gravitation.tags")));
        b.route("POST", BA + "/user/gravitation/tag", AUTH, r -> t.setOnMe(r, "gravitationTags", "gravitationTags"));
        b.route("GET", BA + "/user/recommend/type", AUTH, t::recommendTypes);
        b.route("POST", BA + "/user/recommend/type", AUTH, r -> {
            t.me(r).add("recommendSetting", r.body.deepCopy());
            JsonObject saved = t.setOnMe(r, "recommendTags", "tags");
            t.recommend(t.me(r));
            return saved;
        });
        // what the backend sent a user through the IM server's interface, taken by the IM service (V2TIMManager)
        b.route("GET", "/im/messages", OPEN, r -> {
            List<JsonObject> sent = b.where("imMessages", m -> Objects.equals(s(m, "to"), r.q("imId")));
            b.col("imMessages").removeAll(sent);
            return list(sent);
        });
        b.route("POST", BA + "/user/invitation", AUTH, t::invitation);
        b.route("GET", BA + "/user/invitation/page", AUTH, r -> paged(t.users(b.where("users",
                o -> Objects.equals(r.uid, l(o, "invitedBy")) && o.has("invitedBy")).stream().map(o -> l(o, "id"))
                .collect(Collectors.toList()), r.uid), r));
        b.route("GET", BA + "/user/nightclub/points/rank", OPEN, t::pointsRank);
        b.route("GET", BA + "/user/notice/setting", AUTH, r -> one(t.noticeSetting(r)));
        b.route("POST", BA + "/user/notice/setting", AUTH, r -> {
            JsonObject s = t.noticeSetting(r);
            for (String k : s.keySet()) if (r.body.has(k) && !r.body.get(k).isJsonNull()) s.add(k, r.body.get(k));
            t.me(r).add("noticeSetting", s);
            return ok();
        });
        b.route("GET", BA + "/user/notice/home", AUTH, t::noticeHome);
        b.route("GET", BA + "/user/notice/page", AUTH, r -> paged(sorted(b.where("notices",
                o -> l(o, "userId") == r.uid && has(o, "type", r.q("type"))), "createTime", true).stream().map(Routes::notice)
                .collect(Collectors.toList()), r));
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
        b.route("POST", "/user/setAddress", AUTH, r -> {
            JsonObject a = b.need("addresses", Objects.requireNonNull(r.ql("id"), "id"));
            if (l(a, "userId") != r.uid) throw new Fail(403, "not yours");
            a.addProperty("isDefault", true);
            t.defaultAddress(r, a);
            return ok();
        });
        b.route("POST", "/user/deleteAddress", AUTH, r -> t.deleteMine("addresses", r, r.ql("id")));
        b.route("GET", FE + "/festival_viewer", AUTH, r -> r.q("size") == null ? list(t.mine("viewers", r)) : listPage(t.mine("viewers", r), r));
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
        b.route("GET", NC + "/activity/{activityId}", OPEN, r -> one(secs(t.activity(b.need("activities", r.pl("activityId")), r.uid), SPAN)));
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
        b.route("GET", FE + "/festival_ticket_period/{id}", OPEN, r -> one(t.ticketsInfo(t.ticketed(r.pl("id")))));
        b.route("GET", FE + "/festival_ticket_address/{id}", OPEN, r -> one(t.ticketsInfo(t.ticketed(r.pl("id")))));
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
                o -> l(o, "userId") == r.uid && ("-1".equals(r.q("status")) || has(o, "status", r.q("status")))), "createTime", true).stream()
                .map(o -> secs(o.deepCopy(), "createTime")).collect(Collectors.toList()), r));
        b.route("GET", FE + "/festival_order/{orderNo}", AUTH, r -> one(t.order(r, r.p.get("orderNo"))));
        b.route("PUT", FE + "/festival_order/cancel/{orderNo}", AUTH, t::cancelOrder);
        b.route("PUT", FE + "/festival_order/{orderNo}", AUTH, r -> one(t.ticketsInfo(t.ticketed(
                l(t.order(r, r.p.get("orderNo")), "festivalId")))));
        // --- night and festival groups
        for (String kind : new String[]{"night", "festival"}) t.groupRoutes(kind);
        // --- community
        b.route("GET", CO + "/dynamic/dynamicTypeList", OPEN, r -> list(sorted(b.where("dynamicTypes", o -> true), "classify_sort", false)));
        b.route("GET", CO + "/dynamic/classifyWithTagList", OPEN, r -> list(b.where("dynamicTypes", o -> o.has("tags"))));
        b.route("GET", CO + "/dynamic/report/tagList", OPEN, r -> list(b.where("reportTags", o -> true).stream().map(o -> {
            JsonObject x = o.deepCopy();
            x.addProperty("isNeedContent", l(o, "isNeedContent") == 1); // ReportTagsEntity reads a Boolean
            return x;
        }).collect(Collectors.toList())));
        b.route("GET", CO + "/dynamic/recommendPagedList", OPEN, r -> paged(t.posts(r, o -> ("0".equals(r.q("code"))
                || has(o, "typeCode", r.q("code"))) && contains(o, r.q("keywords"), "content")), r));
        b.route("GET", CO + "/dynamic/indexList", OPEN, r -> list(t.posts(r, o -> has(o, "typeCode", r.q("type")))));
        b.route("GET", CO + "/dynamic/followPagedList", AUTH, r -> paged(t.posts(r,
                o -> b.marked("follow", r.uid, l(o, "userId"))), r));
        b.route("GET", CO + "/dynamic/search", OPEN, r -> paged(t.posts(r, o -> contains(o, r.q("keyword"), "content", "address")), r));
        b.route("GET", CO + "/dynamic/userPageList/{userId}", OPEN, r -> paged(t.posts(r, o -> l(o, "userId") == r.pl("userId")
                && ("0".equals(r.q("type")) || has(o, "mediaType", r.q("type")))), r)); // the profile tabs send 0: all
        b.route("GET", CO + "/dynamic/{id}", OPEN, r -> one(t.post(b.need("posts", r.pl("id")), r.uid)));
        b.route("POST", CO + "/dynamic", AUTH, t::publish);
        b.route("PUT", CO + "/dynamic/upload_callback", AUTH, t::publishCallback);
        b.route("DELETE", CO + "/dynamic/{id}", AUTH, r -> t.deleteMine("posts", r, r.pl("id")));
        b.route("POST", CO + "/dynamic/dislike/{id}", AUTH, r -> t.toggle("dislike", r, r.pl("id"), "posts", true));
        b.route("POST", CO + "/dynamic/share/{id}", AUTH, r -> {
            JsonObject p = b.need("posts", r.pl("id"));
            p.addProperty("shareCount", l(p, "shareCount") + 1);
            b.mark("share", r.uid, l(p, "id"), true);
            return ok();
        });
        b.route("POST", CO + "/dynamic/likes", AUTH, r -> t.like(r, r.bl("id"), r.b("type"), true));
        b.route("DELETE", CO + "/dynamic/likes", AUTH, r -> t.like(r, r.ql("id"), r.q("type"), false));
        b.route("GET", CO + "/dynamic/likes/user-list", OPEN, r -> paged(t.users(b.markers("like_1", r.ql("dynamicId")), r.uid), r));
        b.route("GET", CO + "/dynamic/comment/pageList/{id}", OPEN, t::comments);
        b.route("POST", CO + "/dynamic/comment", AUTH, t::comment);
        b.route("DELETE", CO + "/dynamic/comment/{id}", AUTH, t::deleteComment);
        b.route("POST", CO + "/dynamic/report", AUTH, r -> {
            JsonObject tag = b.need("reportTags", Objects.requireNonNull(r.bl("tagId"), "tagId"));
            if (l(tag, "isNeedContent") == 1 && nz(r.b("remark")).trim().isEmpty()) throw new Fail(400, "please describe the problem");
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
        t.legacyRoutes();
        // --- IM groups of the chat module
        // the members of a group chat as IM ids: what the IM stand-in asks (Tencent's cloud hears it from the backend)
        b.route("GET", "/im/group/members", OPEN, r -> list(t.chatMembers(r.q("groupId")).stream()
                .map(id -> b.find("users", id)).filter(Objects::nonNull).map(u -> pick(u, "imId")).collect(Collectors.toList())));
        // a group chat's name, as the backend gave it to Tencent's cloud: what the IM stand-in asks for a group it sets up
        b.route("GET", "/im/group", OPEN, r -> list(t.chatNames(r.q("groupId"))));
        b.route("DELETE", NC + "/im/member", AUTH, r -> t.leaveChatGroup(r, r.q("groupId")));
        b.route("DELETE", NC + "/im/member/chat/group", AUTH, r -> {
            JsonObject g = t.chatGroup(r.q("groupId"));
            if (!Objects.equals(s(g, "ownerId"), s(t.me(r), "imId"))) throw new Fail(403, "only the owner can delete the group");
            b.col("chatGroups").remove(g);
            return ok();
        });
    }

    // ================================================================ helpers

    /**
     * Leaves a notice for a user (type 120 follow, 130 social, 150 group); contentMap's type and id say what a
     * tap opens (1 a post, 12/22 a join request, 11/21 a group, 15 a profile).
     */
    void notify(long to, long from, int type, String message, int openType, long openId) {
        if (to == from || b.find("users", to) == null) return;
        JsonObject sender = b.find("users", from);
        JsonObject n = new JsonObject();
        n.addProperty("userId", to);
        n.addProperty("type", type);
        n.addProperty("status", 0);
        n.addProperty("fromUserId", String.valueOf(from));
        n.addProperty("fromUserNickname", s(sender, "nickname"));
        n.addProperty("fromUserHeadImage", s(sender, "headImage"));
        n.addProperty("headImageAuth", l(sender, "headImageAuth"));
        n.addProperty("officialType", l(sender, "officialType"));
        JsonObject c = new JsonObject();
        c.addProperty("message", message);
        c.addProperty("createTime", now());
        c.addProperty("type", openType);
        c.addProperty("id", String.valueOf(openId));
        JsonObject ext = new JsonObject(); // the post a notice is about, as the social and collection lists show it
        JsonObject post = openType == 1 ? b.find("posts", openId) : null;
        if (post != null) {
            ext.addProperty("content", s(post, "content"));
            String media = nz(s(post, "mediaPath")).split(",")[0];
            if (!media.isEmpty()) ext.addProperty(l(post, "mediaType") == 2 ? "videoUrl" : "imageUrl", media);
        }
        c.add("messageExt", ext);
        n.add("contentMap", c);
        b.insert("notices", n);
    }

    /** A user by id or by IM id (screens opened from a chat, such as ChatSetActivity, pass the IM id). */
    JsonObject userOf(String id) {
        return b.where("users", u -> Objects.equals(id, s(u, "imId"))).stream().findFirst()
                .orElseGet(() -> b.need("users", Long.parseLong(id)));
    }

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

    /** fe/festival_favorite/..../{id}/{status}: status 1 sets the mark, 0 clears it; answers true once done. */
    JsonObject statusMark(String kind, Req r) {
        long id = r.pl("id");
        b.need("festivals", id);
        b.mark(kind, r.uid, id, "1".equals(r.p.get("status")));
        return one(true);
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
            mine("addresses", r).stream().filter(o -> o != row).forEach(o -> o.addProperty("isDefault", false));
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
        for (String k : new String[]{"password", "noticeSetting", "recommendSetting", "openId", "giveVip", "giveVipPrompted",
                "invitedBy"}) o.remove(k);
        if (viewer == null || viewer != id) for (String k : new String[]{"mobile", "idCard", "realName"}) o.remove(k);
        else if (!o.has("idCard")) o.addProperty("idCard", "");
        boolean iFollow = b.marked("follow", viewer, id);
        boolean back = viewer != null && b.marked("follow", id, viewer);
        int state = iFollow ? (back ? 3 : 1) : (back ? 2 : 0); // as the app reads it: 0 none, 1 following, 2 follower, 3 mutual
        o.addProperty("userId", id);
        o.addProperty("followCount", b.markedBy("follow", id).size());
        o.addProperty("followedCount", b.count("follow", id));
        o.addProperty("fans_count", b.count("follow", id));
        o.addProperty("followStatus", state);
        o.addProperty("followState", state);
        o.addProperty("isFavourite", iFollow);
        o.addProperty("isFollow", iFollow);
        o.addProperty("isBlacklist", b.marked("black", viewer, id));
        return secs(o, "birthday");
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
        // This is a fixed prefix on the IM id. Tencent's IM SDK logs in with a UserSig that the
        // server computes from the app's secret key.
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
        JsonObject me = me(r), in = r.body.deepCopy();
        toMillis(in, "birthday");
        for (String k : in.keySet()) {
            if (k.equals("id") || k.equals("mobile") || in.get(k).isJsonNull()) continue;
            me.add(k, in.get(k));
        }
        if (s(me, "nickname") != null && s(me, "headImage") != null && l(me, "completeInfoStep") == 0)
            me.addProperty("completeInfoStep", 1);
        return ok();
    }

    /** True once per user while the seed marks them for a given VIP (giveVip) they were not told about. */
    JsonObject vipPrompt(Req r) {
        if (r.uid == null) return one(false); // MainActivity asks at every start, logged in or not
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
        return r.q("size") == null ? list(out) : listPage(out, r);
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
        JsonObject o = pool.get(b.random.nextInt(pool.size())).deepCopy();
        // a full address, as PerfectInfoActivity sends an "http" avatar on and uploads anything else as a local file
        if (s(o, "headImage") != null && s(o, "headImage").startsWith("/")) o.addProperty("headImage", r.host + s(o, "headImage"));
        return one(o);
    }

    JsonObject randomSignature(Req r) {
        List<JsonObject> pool = b.where("signatures", o -> has(o, "category", r.q("category"))
                && (r.q("gender") == null || !o.has("gender") || has(o, "gender", r.q("gender"))));
        if (pool.isEmpty()) throw new Fail(404, "no signature for this category");
        return one(pick(pool.get(b.random.nextInt(pool.size())), "content"));
    }

    /** Every flag of NotifySetEntity: the saved ones, the rest on (pushes are on until the user turns them off). */
    JsonObject noticeSetting(Req r) {
        JsonObject s = new JsonObject();
        for (String k : new String[]{"isEnableCommentAndReply", "isEnableFollow", "isEnableForward",
                "isEnableNightclubAndMusicFestival", "isEnableOfficial", "isEnablePrivateLetter", "isEnablePushNotice", "isEnableUp"})
            s.addProperty(k, true);
        if (me(r).has("noticeSetting")) me(r).getAsJsonObject("noticeSetting").entrySet().forEach(e -> s.add(e.getKey(), e.getValue()));
        return s;
    }

    /** The user's recommendation setting (RecommendTagEntity), or the defaults until one is saved. */
    JsonObject recommendTypes(Req r) {
        if (me(r).has("recommendSetting")) return one(me(r).get("recommendSetting"));
        JsonObject o = new JsonObject();
        o.addProperty("isEnableRecommend", false);
        o.addProperty("distance", -1);
        o.addProperty("minAge", 15);
        o.addProperty("maxAge", 35);
        o.addProperty("gender", -1);
        o.add("tags", new JsonArray());
        return one(o);
    }

    /**
     * The recommendation service, for a user who turned recommendations on: of the other users of the gender asked (0
     * male, 1 female, else any) and within the distance asked (km, when both have a location), the one sharing most
     * of the chosen tags, then the nearest, not recommended to them before; sent as an IM custom message (the fields
     * of the app's RecommendEntity) from the recommending system user, config common.im.recommend.user_id.
     */
    void recommend(JsonObject me) {
        JsonObject set = me.getAsJsonObject("recommendSetting");
        if (set == null || !set.has("isEnableRecommend") || !set.get("isEnableRecommend").getAsBoolean()) return;
        Set<String> wanted = new HashSet<>();
        if (set.has("tags")) set.getAsJsonArray("tags").forEach(e -> wanted.add(e.getAsString()));
        JsonObject best = null;
        int bestShared = -1;
        Double bestKm = null;
        for (JsonObject u : b.col("users")) {
            if (l(u, "id") == l(me, "id") || !u.has("imId") || b.marked("recommended", l(me, "id"), l(u, "id"))) continue;
            if ((l(set, "gender") == 0 || l(set, "gender") == 1) && l(u, "gender") != l(set, "gender")) continue;
            Double km = me.has("latitude") && u.has("latitude")
                    ? distanceKm(d(me, "latitude"), d(me, "longitude"), d(u, "latitude"), d(u, "longitude")) : null;
            if (km != null && l(set, "distance") > 0 && km > l(set, "distance")) continue;
            int shared = 0;
            if (u.has("gravitationTags")) for (JsonElement t : u.getAsJsonArray("gravitationTags")) if (wanted.contains(t.getAsString())) shared++;
            if (shared > bestShared || (shared == bestShared && km != null && (bestKm == null || km < bestKm))) {
                best = u;
                bestShared = shared;
                bestKm = km;
            }
        }
        if (best == null) return;
        b.mark("recommended", l(me, "id"), l(best, "id"), true);
        JsonObject rec = pick(best, "id", "nickname", "headImage", "headImageAuth", "officialType", "gender");
        if (bestKm != null) rec.addProperty("distance", Math.round(bestKm * 1000));
        rec.addProperty("message", bestShared > 0 ? "你们有" + bestShared + "个相同的标签" : "新朋友");
        rec.add("tags", best.has("gravitationTags") ? best.get("gravitationTags").deepCopy() : new JsonArray());
        JsonObject m = new JsonObject();
        m.addProperty("to", s(me, "imId"));
        m.addProperty("from", s(config(), "common.im.recommend.user_id"));
        m.addProperty("data", rec.toString());
        b.insert("imMessages", m);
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
                JsonObject x = notice(n);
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
        // VersionEntity: upgrade and forceUpgrade as booleans (the seed may give forceUpgrade as 0/1)
        boolean newer = v != null && l(v, "versionCode") > current;
        JsonObject o = new JsonObject();
        o.addProperty("upgrade", newer);
        JsonElement force = newer ? v.get("forceUpgrade") : null;
        o.addProperty("forceUpgrade", force != null && !force.isJsonNull()
                && (force.getAsJsonPrimitive().isBoolean() ? force.getAsBoolean() : force.getAsInt() != 0));
        if (newer) for (String k : new String[]{"content", "url"}) if (v.has(k)) o.add(k, v.get(k));
        return one(o);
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

    /** agg/search: festivals, musicians, clubs and users matching the keyword; clubs nearest the "lng,lat" location first. */
    JsonObject search(Req r) {
        String key = Objects.requireNonNull(r.q("keyword"), "keyword");
        String[] ll = nz(r.q("location")).split(",");
        boolean at = ll.length == 2 && isNum(ll[0]) && isNum(ll[1]);
        double lon = at ? Double.parseDouble(ll[0]) : 0, lat = at ? Double.parseDouble(ll[1]) : 0;
        java.util.function.Function<JsonObject, Long> metres = o -> at && o.has("latitude")
                ? Math.round(distanceKm(lat, lon, d(o, "latitude"), d(o, "longitude")) * 1000) : null;
        JsonObject out = new JsonObject();
        out.add("festival", arr(sorted(b.where("festivals", f -> contains(f, key, "title", "brand", "address")), "startTime", false)
                .stream().map(f -> {
                    JsonObject x = pick(f, "id", "cover", "address");
                    x.addProperty("festival_name", s(f, "title"));
                    x.addProperty("festival_brand", s(f, "brand"));
                    x.addProperty("price", prices(f)[0]);
                    x.addProperty("start_date", cst("yyyy-MM-dd", l(f, "startTime")));
                    x.addProperty("end_date", cst("yyyy-MM-dd", l(f, "endTime")));
                    if (metres.apply(f) != null) x.addProperty("distance", metres.apply(f));
                    return x;
                }).collect(Collectors.toList())));
        out.add("musician", arr(b.where("musicians", m -> contains(m, key, "nickname", "realName")).stream().map(m -> {
            JsonObject x = pick(m, "id");
            x.addProperty("musician_name", s(m, "nickname"));
            x.addProperty("musician_cover", s(m, "headImage"));
            x.addProperty("musician_info", s(m, "introduce"));
            x.addProperty("is_follow", b.marked("follow", r.uid, l(m, "userId")) ? 1 : 0);
            x.addProperty("fcount", b.count("follow", l(m, "userId")));
            return x;
        }).collect(Collectors.toList())));
        List<JsonObject> clubs = clubs(r, c -> contains(c, key, "name", "address", "introduceBrief"));
        for (JsonObject c : clubs) c.addProperty("distance", metres.apply(c) == null ? null : String.valueOf(metres.apply(c)));
        clubs.sort(java.util.Comparator.comparingDouble(c -> metres.apply(c) == null ? Double.MAX_VALUE : metres.apply(c)));
        out.add("store", arr(clubs));
        out.add("user", arr(b.where("users", u -> contains(u, key, "nickname")).stream().map(u -> {
            JsonObject x = basicUser(u);
            JsonObject v = user(u, r.uid);
            for (String k : new String[]{"headImage", "pointsLevel", "officialType", "followStatus", "fans_count"}) x.add(k, v.get(k));
            return x;
        }).collect(Collectors.toList())));
        return one(out);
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
        return secs(h, "startTime");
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
        return secs(a, SPAN);
    }

    boolean memberOfChat(String groupId, long uid) {
        JsonObject g = groupId == null ? null : b.where("chatGroups", o -> groupId.equals(s(o, "groupId"))).stream()
                .findFirst().orElse(null);
        if (g == null || !g.has("memberIds")) return false;
        for (JsonElement e : g.getAsJsonArray("memberIds")) if (e.getAsLong() == uid) return true;
        return false;
    }

    /** User ids in a chat group: a fans/festival chat's members, or a night/festival group's creator and approved members. */
    List<Long> chatMembers(String groupId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject c : b.where("chatGroups", o -> Objects.equals(groupId, s(o, "groupId"))))
            if (c.has("memberIds")) for (JsonElement e : c.getAsJsonArray("memberIds")) ids.add(e.getAsLong());
        for (JsonObject g : b.where("groups", o -> Objects.equals(groupId, s(o, "groupChatId")))) {
            ids.add(l(g, "createUserId"));
            for (JsonObject m : b.where("groupMembers", m -> l(m, "groupId") == l(g, "id") && l(m, "applyStatus") == 1))
                ids.add(l(m, "userId"));
        }
        return ids;
    }

    /** {groupName} of a fans/festival chat, or of the night/festival group that owns the chat (its title). */
    List<JsonObject> chatNames(String groupId) {
        List<JsonObject> names = b.where("chatGroups", o -> Objects.equals(groupId, s(o, "groupId"))).stream()
                .map(c -> pick(c, "groupName")).collect(Collectors.toList());
        for (JsonObject g : b.where("groups", o -> Objects.equals(groupId, s(o, "groupChatId")))) {
            JsonObject n = new JsonObject();
            n.addProperty("groupName", s(g, "title"));
            names.add(n);
        }
        return names;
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
        if (km != null) o.addProperty("distance", String.valueOf(Math.round(km * 1000)));
        o.addProperty("isFavorite", b.marked("club_fav", r.uid, id));
        o.addProperty("joinedNum", b.count("club_here", id));
        o.addProperty("joinedStatus", b.marked("club_here", r.uid, id) ? 1 : 0);
        if (full) {
            o.add("activityList", arr(b.where("activities", a -> l(a, "nightclubId") == id).stream()
                    .map(a -> secs(activity(a, r.uid), SPAN)).collect(Collectors.toList())));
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

    /** nc?tabType as the club list's tabs send it: 3 hot, 1 with events to come, 2 nearest first, otherwise all by sort. */
    JsonObject nightList(Req r) {
        String tab = r.q("tabType");
        List<JsonObject> rows = clubs(r, c -> has(c, "cityCode", r.q("cityCode"))
                && (!"3".equals(tab) || l(c, "isHot") == 1)
                && (!"1".equals(tab) || !b.where("activities", a -> l(a, "nightclubId") == l(c, "id") && l(a, "endTime") >= now()).isEmpty()));
        if ("2".equals(tab)) rows.sort((x, y) -> Double.compare(nearKey(x, r), nearKey(y, r)));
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
                && has(b.find("clubs", l(a, "nightclubId")), "cityCode", city)), "startTime", false).stream()
                .map(a -> secs(a.deepCopy(), SPAN)).collect(Collectors.toList())));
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
        return sorted(rows, "startTime", "2".equals(tab)).stream().map(a -> secs(activity(a, r.uid), SPAN)).collect(Collectors.toList());
    }

    JsonObject activity(JsonObject a, Long viewer) {
        JsonObject o = a.deepCopy();
        long id = l(a, "id");
        o.addProperty("nightclubName", s(b.find("clubs", l(a, "nightclubId")), "name"));
        o.addProperty("wantToGoPersons", b.count("act_want", id));
        o.addProperty("isWantToGo", b.marked("act_want", viewer, id));
        o.addProperty("isFavorite", b.marked("act_fav", viewer, id));
        o.add("musicianList", musicians(a));
        o.add("videoUrlList", a.has("videoUrls") ? a.get("videoUrls") : new JsonArray()); // {cover, video}; the screen reads a list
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
        return secs(o, SPAN);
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
        return secs(o, SPAN);
    }

    /** What tickets are sold for: a festival, or a club event (the app sends either's id as festivalId; event ids start at 101). */
    JsonObject ticketed(long id) {
        JsonObject f = b.find("festivals", id);
        return f != null ? f : b.need("activities", id);
    }

    JsonObject ticketsInfo(JsonObject f) {
        JsonObject o = pick(f, "title", "brand", "cover", "bgPic", "quantityLimit", "vipBookDay", "styles");
        o.addProperty("periodId", l(f, "id"));
        o.addProperty("status", l(f, "ticketStatus"));
        o.add("festivalSessionList", sessions(f).deepCopy());
        // the same sessions as a club event's ticket dialog reads them (NightActionTicket)
        o.addProperty("activityId", String.valueOf(l(f, "id")));
        JsonArray night = new JsonArray();
        for (JsonElement se : sessions(f)) {
            JsonObject n = pick(se.getAsJsonObject(), "id", "name");
            JsonArray types = new JsonArray();
            for (JsonElement t : ticketTypes(se.getAsJsonObject())) {
                JsonObject ty = pick(t.getAsJsonObject(), "id", "name", "price", "status");
                ty.addProperty("sessionId", l(n, "id"));
                ty.addProperty("totalCount", l(t.getAsJsonObject(), "stock"));
                types.add(ty);
            }
            n.add("typeList", types);
            night.add(n);
        }
        o.add("sessionList", night);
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
            long bought = b.where("orders", o -> l(o, "userId") == l(u, "id") && (l(o, "status") == 1 || l(o, "status") == 2)).stream()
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
                out.add(secs(x, SPAN));
            }
        return sorted(out, "startTime", !recent);
    }

    JsonObject musicianDetail(Req r) {
        JsonObject m = b.need("musicians", r.pl("id"));
        JsonObject o = m.deepCopy();
        o.add("headImageUrls", m.has("headImageUrls") ? m.get("headImageUrls") : arrOf(s(m, "headImage")));
        o.addProperty("fansGroupStatus", r.uid != null && memberOfChat(s(m, "fansGroup"), r.uid));
        o.add("recentActivities", arr(musicianActivities(l(m, "id"), true)));
        o.add("brands", arr(b.where("brands", x -> m.has("brandId") && l(x, "id") == l(m, "brandId"))));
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
     * unpaid order (status 0; 1 paid, to use, 2 done, 3 cancelled, as MusicType) and answers an OrderResult:
     * its number and the pay string.
     */
    JsonObject createOrder(Req r) {
        JsonObject f = ticketed(Objects.requireNonNull(r.bl("festivalId"), "festivalId"));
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
                JsonObject t = new JsonObject();
                t.addProperty("viewerName", s(vw, "username"));
                t.addProperty("cardCode", s(vw, "cardNo"));
                t.addProperty("ticketCode", "T" + now() + viewers.size());
                t.addProperty("ticketType", s(type, "name"));
                t.addProperty("ticketPrice", l(type, "price"));
                viewers.add(t);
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
        o.addProperty("status", 0);
        o.addProperty("receiver", r.b("receiver"));
        o.addProperty("mobile", r.b("deliveryMobile") != null ? r.b("deliveryMobile") : s(me(r), "mobile"));
        for (String k : new String[]{"payType", "deliveryType", "deliveryAddress", "c"})
            if (r.body.has(k)) o.add(k, r.body.get(k));
        o.add("viewerList", viewers);
        JsonObject row = b.insert("orders", o);
        JsonObject res = pick(row, "orderNo");
        res.addProperty("code", payString(row, l(row, "payType")));
        return one(res);
    }

    /** The pay string in the form the pay type's SDK call reads: 1 WeChat's prepay JSON, else Alipay's order string. */
    static String payString(JsonObject order, long payType) {
        if (payType == 1) {
            JsonObject w = new JsonObject();
            // The appid, partnerid and sign here are fixed strings and the prepay id is built from
            // the order number. In WeChat Pay, the prepay id comes from WeChat's order API and the
            // sign is computed over these fields with the merchant key.
            w.addProperty("appid", "wx-standin");
            w.addProperty("noncestr", s(order, "orderNo"));
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("partnerid", "standin");
            w.addProperty("prepayid", "prepay-" + s(order, "orderNo"));
            w.addProperty("sign", "standin");
            w.addProperty("timestamp", String.valueOf(now() / 1000));
            return w.toString();
        }
        // An order string for the Alipay SDK carries the app id, the order content and an RSA
        // signature. This one carries only the order number and the total.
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
        if (l(o, "status") != 0) throw new Fail(400, "order is not waiting for payment");
        return one(payString(o, r.bl("payType") == null ? 0 : r.bl("payType")));
    }

    JsonObject cancelOrder(Req r) {
        JsonObject o = order(r, r.p.get("orderNo"));
        if (l(o, "status") != 0) throw new Fail(400, "only an unpaid order can be cancelled");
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
        // GroupStatus.value: 0 applied, 1 joined, 2 refused (as applyStatus), 5 not joined
        o.addProperty("joinStatus", mine == null ? 5 : l(mine, "applyStatus"));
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
        // GroupAdapter and MusicGroupItemAdapter (the festival list and mine) read startDate in milliseconds; the
        // detail screens and GroupListAdapter (the night list and mine, the favourites) read it in seconds.
        java.util.function.BiFunction<JsonObject, Long, JsonObject> inSecs = (g, viewer) -> secs(group(g, viewer), "startDate", "createTime");
        b.route("GET", base + "/{id}", OPEN, r -> one(inSecs.apply(groupOf(r, r.pl("id"), type), r.uid)));
        b.route("POST", night ? base : base + "/{parentType}", AUTH, r -> {
            JsonObject o = r.body.deepCopy();
            o.addProperty("type", type);
            o.addProperty("createUserId", r.uid);
            o.addProperty("status", 0);
            Long parent = r.bl(night ? "clubId" : "parentId");
            if (parent == null) parent = r.bl("parentId");
            if (parent == null) throw new Fail(400, "the group needs a club or festival");
            b.need(night ? "clubs" : "festivals", parent);
            o.addProperty("parentId", parent);
            if (!o.has("cityId") && o.has("cityCode")) o.add("cityId", o.get("cityCode"));
            if (!night) o.addProperty("parentType", r.p.get("parentType"));
            toMillis(o, "startDate");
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
            JsonObject row = b.insert("groupMembers", m);
            notify(l(g, "createUserId"), r.uid, 150, "asked to join " + s(g, "title"), night ? 12 : 22, l(row, "id"));
            return ok();
        });
        b.route("PUT", base + "/member/approval", AUTH, r -> {
            JsonObject m = b.need("groupMembers", Objects.requireNonNull(r.bl("groupMemberId"), "groupMemberId"));
            JsonObject g = groupOf(r, l(m, "groupId"), type);
            if (l(g, "createUserId") != r.uid) throw new Fail(403, "only the creator can approve");
            m.addProperty("applyStatus", "1".equals(r.b("approvalType")) ? 1 : 2);
            notify(l(m, "userId"), r.uid, 150, (l(m, "applyStatus") == 1 ? "approved" : "declined") + " your request to join "
                    + s(g, "title"), night ? 11 : 21, l(g, "id"));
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
                r.q(night ? "isOrderSeat" : "purchased")) && (r.ql("startDate") == null || sameDay(l(g, "startDate"), r.ql("startDate") * 1000))),
                "startDate", false).stream().map(g -> night ? inSecs.apply(g, r.uid) : group(g, r.uid)).collect(Collectors.toList()), r));
        b.route("GET", night ? base + "/personal/page" : base + "/me/list", AUTH, r -> listPage(b.where("groups",
                g -> has(g, "type", type) && (l(g, "createUserId") == r.uid || !b.where("groupMembers", m -> l(m, "groupId")
                        == l(g, "id") && l(m, "userId") == r.uid && l(m, "applyStatus") == 1).isEmpty())).stream()
                .map(g -> night ? inSecs.apply(g, r.uid) : group(g, r.uid)).collect(Collectors.toList()), r));
        b.route("POST", base + "/{id}/favorite", AUTH, r -> toggle(fav, r, l(groupOf(r, r.pl("id"), type), "id"), "groups", true));
        b.route("DELETE", base + "/{id}/favorite", AUTH, r -> toggle(fav, r, r.pl("id"), "groups", false));
        b.route("GET", base + "/favorite/page", AUTH, r -> listPage(b.markedBy(fav, r.uid).stream().map(id -> b.find("groups", id))
                .filter(Objects::nonNull).map(g -> inSecs.apply(g, r.uid)).collect(Collectors.toList()), r));
    }

    /** Type 0 (the recommended tab of news and guides) lists every type. */
    static boolean anyOr0(JsonObject o, String field, String v) {
        return "0".equals(v) || has(o, field, v);
    }

    /** A filter value of -1 (全部, or none) means any; 0 is a choice. */
    static boolean filterInt(JsonObject o, String field, String v) {
        return v == null || "-1".equals(v) || has(o, field, v);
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
        if (p.has("tagList")) {
            // stored as tag names; PersonalPublishEntity reads tagList as {id, name}
            JsonArray tags = new JsonArray();
            for (JsonElement n : p.getAsJsonArray("tagList")) {
                JsonObject tag = new JsonObject();
                for (JsonObject t : b.col("dynamicTypes"))
                    if (t.has("tags")) for (JsonElement e : t.getAsJsonArray("tags"))
                        if (n.getAsString().equals(s(e.getAsJsonObject(), "name"))) tag.add("id", e.getAsJsonObject().get("id"));
                tag.addProperty("name", n.getAsString());
                tags.add(tag);
            }
            o.add("tagList", tags);
        }
        return secs(o, "createTime");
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
        toMillis(o, "createTime");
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
        JsonObject liked = b.find("2".equals(type) ? "comments" : "posts", id);
        if (on) notify(l(liked, "userId"), r.uid, 130, "2".equals(type) ? "liked your comment" : "liked your post", 1,
                "2".equals(type) ? l(liked, "dynamicId") : id);
        return ok();
    }

    /** Collections: type 1 a post, 2 a guide. */
    JsonObject collect(Req r, Long id, String type, boolean on) {
        if (id == null) throw new Fail(400, "collectionId is required");
        b.need("2".equals(type) ? "strategies" : "posts", id);
        b.mark("collect_" + ("2".equals(type) ? 2 : 1), r.uid, id, on);
        if (on && !"2".equals(type)) notify(l(b.find("posts", id), "userId"), r.uid, 140, "collected your post", 1, id);
        return ok();
    }

    JsonObject comments(Req r) {
        long pid = r.pl("id");
        b.need("posts", pid);
        List<JsonObject> top = sorted(b.where("comments", c -> l(c, "dynamicId") == pid && l(c, "topId") == 0), "createTime", true);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : top) {
            JsonObject o = secs(authored(c, r.uid), "createTime");
            long id = l(c, "id");
            o.addProperty("likesCount", b.count("like_2", id));
            o.addProperty("isLikes", b.marked("like_2", r.uid, id));
            List<JsonObject> replies = sorted(b.where("comments", x -> l(x, "topId") == id), "createTime", false);
            o.addProperty("commentCount", b.where("comments", x -> l(x, "dynamicId") == pid).size()); // the post's total
            JsonArray rl = new JsonArray();
            for (JsonObject x : replies) {
                JsonObject y = secs(pick(authored(x, r.uid), "id", "content", "userId", "nickname", "createTime"), "createTime");
                JsonObject to = b.find("comments", l(x, "parentId"));
                y.addProperty("replyUserId", l(x, "userId")); // replynickname (replyUserId) answers nickname (userId)
                y.addProperty("replynickname", s(y, "nickname"));
                if (to != null) {
                    y.addProperty("userId", l(to, "userId"));
                    y.addProperty("nickname", s(b.find("users", l(to, "userId")), "nickname"));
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
        long to = parent != null ? l(b.find("comments", parent), "userId") : l(b.find("posts", pid), "userId");
        notify(to, r.uid, 130, parent != null ? "replied to your comment" : "commented on your post", 1, pid);
        return ok();
    }

    JsonObject deleteComment(Req r) {
        JsonObject c = b.need("comments", r.pl("id"));
        JsonObject post = b.find("posts", l(c, "dynamicId"));
        if (l(c, "userId") != r.uid && l(post, "userId") != r.uid) throw new Fail(403, "not yours");
        b.col("comments").removeIf(x -> x == c || l(x, "topId") == l(c, "id"));
        return ok();
    }

    // ================================================================ older store, bill, VIP and wallet calls (snake_case)

    /**
     * Table queues and bids ("storeOrders": type 2 a queue ticket, 3 a bid on a desk; status 1 open, 2 done,
     * 3 cancelled), bills ("bills": what a payment settles; bll_status 0 unpaid), VIP plans, recharge schemes,
     * bank and black cards. The /store calls take the token in their Jwt-Token header.
     */
    void legacyRoutes() {
        b.route("POST", "/store/getMyOrder", AUTH, r -> {
            JsonObject o = sorted(b.where("storeOrders", x -> l(x, "userId") == r.uid && l(x, "status") == 1), "createTime", true)
                    .stream().findFirst().orElse(null);
            JsonObject m = new JsonObject();
            m.addProperty("id", o == null ? "" : s(o, "id"));
            m.addProperty("is_order", o == null ? 0 : 1);
            // as MyLineUpAty.loadPage reads it: 3 the queue page, 1 the bid page
            m.addProperty("type", o == null ? 0 : l(o, "type") == 2 ? 3 : 1);
            return one(m);
        });
        b.route("POST", "/store/getCommonQueue", AUTH, r -> one(queueView(storeOrder(r, r.ql("id"), 2L))));
        b.route("POST", "/store/cancelStoreOrder", AUTH, r -> {
            // MyLineFrag sends type 0: any of the user's orders
            JsonObject o = storeOrder(r, r.ql("id"), "0".equals(r.q("type")) ? null : r.ql("type"));
            if (l(o, "status") != 1) throw new Fail(400, "the order is not open");
            o.addProperty("status", 3);
            return ok();
        });
        b.route("POST", "/store/setCommonQueueBidding", AUTH, r -> {
            // BidDialogFrg of both MyLineUpAty pages: a queue ticket's priority or a raise of a bid
            JsonObject o = storeOrder(r, r.ql("id"), null);
            long amount = amount(r.q("amount"));
            JsonObject club = b.find("clubs", l(o, "storeId"));
            return one(bill(r, "queue", amount, has(o, "type", 3) ? "Bid " + s(o, "biddingDate") : "Queue priority " + s(o, "queueNo"),
                    s(club, "name"), l(o, "id")));
        });
        b.route("POST", "/store/bidding", AUTH, this::bid);
        b.route("POST", "/store/getBidding", AUTH, r -> {
            JsonObject o = b.where("storeOrders", x -> l(x, "userId") == r.uid && has(x, "type", 3) && sameDesk(x, r.q("activity_id"),
                    r.q("bidding_date"), r.q("desk_id"), r.q("store_id"))).stream().findFirst()
                    .orElseThrow(() -> new Fail(404, "no bid on this desk"));
            return one(biddingView(o));
        });
        b.route("POST", "/store/getBiddingByID", AUTH, r -> one(biddingView(storeOrder(r, r.ql("id"), 3L))));
        b.route("POST", "/store/getBiddingQueue", AUTH, r -> {
            // a queue ticket's pay-to-jump list: the open tickets of its club and table group that paid (price), highest
            // first; min_price the top paid, range_price the step
            JsonObject o = storeOrder(r, r.ql("id"), 2L);
            List<JsonObject> paid = sorted(b.where("storeOrders", x -> has(x, "type", 2) && l(x, "status") == 1 && x.has("price")
                    && l(x, "storeId") == l(o, "storeId") && Objects.equals(s(x, "groupName"), s(o, "groupName"))), "price", true);
            JsonObject out = new JsonObject();
            out.add("rows", bidRows(paid));
            JsonObject price = new JsonObject();
            price.addProperty("min_price", paid.isEmpty() ? 0 : l(paid.get(0), "price"));
            price.addProperty("range_price", 100);
            out.add("info", price);
            return one(out);
        });
        b.route("POST", "/store/getStoreOrderInfo", AUTH, r -> one(storeOrderInfo(storeOrder(r, r.ql("id"), null))));
        b.route("POST", "/store/confirmStoreOrderInfo", AUTH, r -> {
            JsonObject o = storeOrder(r, r.ql("id"), null);
            if (l(o, "status") != 1) throw new Fail(400, "the order is not open");
            for (String k : new String[]{"pay_type", "telephone", "memo", "user_name"}) if (r.q(k) != null) o.addProperty(k, r.q(k));
            JsonObject info = storeOrderInfo(o);
            return one(bill(r, "store", l(info, "price"), s(info, "desk_info"), s(b.find("clubs", l(o, "storeId")), "name"), l(o, "id")));
        });
        b.route("POST", "/bll/info", AUTH, r -> {
            JsonObject bill = b.need("bills", r.ql("id"));
            if (l(bill, "user_id") != r.uid) throw new Fail(403, "not yours");
            return one(bill);
        });
        b.route("POST", "/payment/getData", AUTH, r -> {
            // a bill's pay data (OrderInfoEntity): its pay string for pay_type, as a festival order's
            JsonObject bill = b.need("bills", r.ql("id"));
            if (l(bill, "user_id") != r.uid) throw new Fail(403, "not yours");
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", s(bill, "bll_no"));
            order.addProperty("totalPrice", s(bill, "pay_amount"));
            JsonObject o = new JsonObject();
            o.addProperty("code", payString(order, r.ql("pay_type") == null ? 0 : r.ql("pay_type")));
            o.addProperty("msg", "");
            o.addProperty("is_ok", 1);
            return one(o);
        });
        b.route("POST", "/bll/uploadTicket", AUTH, r -> {
            String id = Objects.requireNonNull(r.q("bll_id"), "bll_id");
            JsonObject row = b.where("orders", o -> id.equals(s(o, "orderNo")) && l(o, "userId") == r.uid).stream().findFirst()
                    .orElseGet(() -> isNum(id) ? b.find("bills", Long.parseLong(id)) : null);
            if (row == null || (row.has("user_id") && l(row, "user_id") != r.uid)) throw new Fail(404, "no order " + id);
            row.addProperty("ticket_pic", Objects.requireNonNull(r.q("ticket_pic"), "ticket_pic"));
            return ok();
        });
        b.route("POST", "/user/getVipList", AUTH, r -> {
            JsonObject o = new JsonObject();
            o.add("user_info", user(me(r), r.uid));
            o.add("vip_list", arr(sorted(b.where("vipPlans", v -> l(v, "is_del") == 0), "sort", false)));
            return one(o);
        });
        b.route("POST", "/user/buyVip", AUTH, r -> {
            JsonObject plan = b.need("vipPlans", r.ql("id"));
            return one(bill(r, "vip", Math.round(d(plan, "price")), s(plan, "title"), plan.get("month") + " months", l(plan, "id")));
        });
        b.route("POST", "/user/getRechargeList", AUTH, r -> {
            JsonObject o = new JsonObject();
            o.add("scheme", arr(sorted(b.where("rechargeSchemes", x -> l(x, "is_del") == 0 && has(x, "price_type", r.q("type"))),
                    "sort", false)));
            o.addProperty("rate", b.col("config").isEmpty() ? 1 : d(b.col("config").get(0), "rechargeRate"));
            return one(o);
        });
        b.route("POST", "/user/Recharge", AUTH, r -> {
            JsonObject scheme = r.ql("scheme_id") == null ? null : b.need("rechargeSchemes", r.ql("scheme_id"));
            long amount = scheme != null ? l(scheme, "price") : amount(r.q("amount"));
            return one(bill(r, "recharge", amount, scheme != null ? l(scheme, "rcount") + " R-coins" : "Recharge", null,
                    scheme == null ? 0 : l(scheme, "id")));
        });
        b.route("POST", "/user/getCardList", AUTH, r -> listPage(b.where("blackCards", c -> l(c, "user_id") == r.uid), r));
        b.route("POST", "/user/saveCard", AUTH, r -> {
            JsonObject club = b.need("clubs", r.ql("store_id"));
            JsonObject c = new JsonObject();
            c.addProperty("user_id", r.uid);
            c.addProperty("store_id", l(club, "id"));
            c.addProperty("store_name", s(club, "name"));
            c.addProperty("card_status", 0);
            c.addProperty("card_pic", r.q("front_pic"));
            c.addProperty("back_pic", r.q("back_pic"));
            b.insert("blackCards", c);
            return ok();
        });
        b.route("POST", "/store/getAllStoreList", OPEN, r -> list(b.col("clubs").stream().map(c -> pick(c, "id", "name"))
                .collect(Collectors.toList())));
        b.route("POST", "/user/getBankList", AUTH, r -> listPage(b.where("bankCards", c -> l(c, "user_id") == r.uid && l(c, "is_del") == 0), r));
        b.route("POST", "/user/deleteBank", AUTH, r -> {
            JsonObject c = b.need("bankCards", r.ql("id"));
            if (l(c, "user_id") != r.uid) throw new Fail(403, "not yours");
            c.addProperty("is_del", 1);
            return ok();
        });
        b.route("POST", "/user/getBankCardInfo", AUTH, r -> one(pick(bankOf(r.q("card_no")), "bank_id", "bank_name", "card_type")));
        b.route("POST", "/user/saveBank", AUTH, this::saveBank);
        b.route("POST", "/user/getUserIncome", AUTH, r -> one(income(me(r))));
        b.route("POST", "/user/Cashout", AUTH, this::cashOut);
        b.route("POST", "/user/changePhone", AUTH, this::changePhone);
        b.route("POST", "/user/changePassword", AUTH, r -> {
            // the SMS login just before (ForgotPwdFrag) proves the phone: it must be the session's own
            if (!Objects.equals(r.q("phone"), s(me(r), "mobile"))) throw new Fail(400, "not this account's mobile");
            if (r.q("secret") == null || r.q("secret").isEmpty()) throw new Fail(400, "secret is required");
            me(r).addProperty("password", r.q("secret"));
            return one("");
        });
        b.route("POST", "/user/getMyStoreServiceList", AUTH, r -> list(myServices(r)));
        b.route("POST", "/store/getStoreService", AUTH, r -> list(b.where("storeServices", x -> l(x, "store_id")
                == l(b.need("clubs", Objects.requireNonNull(r.ql("id"), "id")), "id")).stream().map(this::storeService)
                .collect(Collectors.toList())));
        b.route("POST", "/user/getUserFollowList", AUTH, r -> listPage(followRows(b.markedBy("follow", Long.parseLong(
                r.q("user_id") != null ? r.q("user_id") : String.valueOf(r.uid))), r, null), r));
        b.route("POST", "/getIndexData", OPEN, this::indexData);
        b.route("POST", "/weibo/square", AUTH, r -> listPage(b.where("users", u -> l(u, "id") != r.uid
                && contains(u, r.q("keywords"), "nickname")).stream().map(this::basicUser).collect(Collectors.toList()), r));
        b.route("POST", "/weibo/getAtUsers", AUTH, r -> listPage(b.markedBy("follow", r.uid).stream().map(id -> b.find("users", id))
                .filter(u -> u != null && contains(u, r.q("keywords"), "nickname")).map(this::basicUser).collect(Collectors.toList()), r));
        b.route("POST", "/weibo/blockUser", AUTH, r -> toggle("black", r, r.bl("userId"), "users", true));
        b.route("POST", "/weibo/getPersonalWeiboImages", OPEN, this::monthPhotos);
        b.route("POST", "/weibo/commonCommonList", AUTH, r -> {
            JsonObject top = b.need("comments", Objects.requireNonNull(r.ql("common_id"), "common_id"));
            List<JsonObject> rows = sorted(b.where("comments", c -> l(c, "topId") == l(top, "id")), "createTime", false).stream()
                    .map(c -> weiboComment(c, r.uid)).collect(Collectors.toList());
            return one(rowsPage(rows, r));
        });
        b.route("POST", "/weibo/refrenceList", OPEN, r -> {
            b.need("posts", Objects.requireNonNull(r.ql("weibo_id"), "weibo_id"));
            List<JsonObject> rows = b.where("marks", m -> "share".equals(s(m, "kind")) && l(m, "targetId") == r.ql("weibo_id"))
                    .stream().map(m -> {
                        JsonObject u = b.find("users", l(m, "userId"));
                        JsonObject f = new JsonObject();
                        f.addProperty("id", s(m, "userId"));
                        f.addProperty("nickname", s(u, "nickname"));
                        f.addProperty("avatar", s(u, "headImage"));
                        f.addProperty("sex", l(u, "gender"));
                        f.addProperty("userType", l(u, "officialType"));
                        f.addProperty("pub_time", s(m, "createTime"));
                        f.addProperty("pub_str", cst("yyyy-MM-dd HH:mm", l(m, "createTime")));
                        return f;
                    }).collect(Collectors.toList());
            return one(rowsPage(rows, r));
        });
        b.route("POST", "/user/getUserFansList", AUTH, r -> listPage(followRows(b.markers("follow", Long.parseLong(
                r.q("user_id") != null ? r.q("user_id") : String.valueOf(r.uid))), r, r.q("keywords")), r));
    }

    static long amount(String v) {
        if (v == null || !isNum(v) || Double.parseDouble(v) <= 0) throw new Fail(400, "invalid amount");
        return Math.round(Double.parseDouble(v));
    }

    JsonObject storeOrder(Req r, Long id, Long type) {
        JsonObject o = b.need("storeOrders", Objects.requireNonNull(id, "id"));
        if (l(o, "userId") != r.uid) throw new Fail(403, "not yours");
        if (type != null && l(o, "type") != type) throw new Fail(400, "wrong order type");
        return o;
    }

    /** A queue ticket: user_no is how many open tickets of the same club and table group are ahead. */
    JsonObject queueView(JsonObject o) {
        JsonObject club = b.find("clubs", l(o, "storeId"));
        JsonObject u = b.find("users", l(o, "userId"));
        long ahead = b.where("storeOrders", x -> has(x, "type", 2) && l(x, "status") == 1 && l(x, "storeId") == l(o, "storeId")
                && Objects.equals(s(x, "groupName"), s(o, "groupName")) && l(x, "createTime") < l(o, "createTime")).size();
        JsonObject q = new JsonObject();
        q.addProperty("id", s(o, "id"));
        q.addProperty("store_id", s(o, "storeId"));
        q.addProperty("avatar", s(club, "cover"));
        q.addProperty("queue_status", l(o, "status") - 1); // MyLineFrag: 0 waiting, 1 called, 2 closed
        q.addProperty("group_name", s(o, "groupName"));
        q.addProperty("name", s(club, "name"));
        q.addProperty("phone", s(club, "telephone"));
        q.addProperty("queue_no", s(o, "queueNo"));
        q.addProperty("queue_timespamp", l(o, "createTime"));
        q.addProperty("user_name", s(u, "nickname"));
        q.addProperty("user_no", String.valueOf(ahead));
        return q;
    }

    static boolean sameDesk(JsonObject x, Object activity, Object date, Object desk, Object store) {
        return has(x, "activityId", activity) && has(x, "biddingDate", date) && has(x, "deskId", desk) && has(x, "storeId", store);
    }

    JsonObject seat(long clubId, long deskId) {
        JsonObject club = b.need("clubs", clubId);
        if (club.has("seats")) for (JsonElement e : club.getAsJsonArray("seats"))
            if (l(e.getAsJsonObject(), "id") == deskId) return e.getAsJsonObject();
        throw new Fail(404, "no desk " + deskId);
    }

    /** The bids on one desk, highest first, with rank and the desk's floor and step. */
    JsonObject biddingView(JsonObject o) {
        JsonObject seat = seat(l(o, "storeId"), l(o, "deskId"));
        JsonObject act = b.find("activities", l(o, "activityId"));
        List<JsonObject> bids = sorted(b.where("storeOrders", x -> has(x, "type", 3) && l(x, "status") != 3 && sameDesk(x,
                s(o, "activityId"), s(o, "biddingDate"), s(o, "deskId"), s(o, "storeId"))), "price", true);
        JsonArray rows = bidRows(bids);
        JsonObject info = new JsonObject();
        info.addProperty("id", s(o, "id"));
        info.addProperty("min_price", bids.isEmpty() ? l(seat, "minConsume") : l(bids.get(0), "price")); // the dialog's current top
        info.addProperty("range_price", seat.has("rangePrice") ? l(seat, "rangePrice") : 100);
        info.addProperty("activity_title", s(act, "title"));
        info.addProperty("desktop_name", s(seat, "name"));
        info.addProperty("finish_timespamp", l(act, "startTime") / 1000);
        info.addProperty("finish_time", cst("yyyy-MM-dd HH:mm", l(act, "startTime")));
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.add("rows", rows);
        return out;
    }

    /** BiddingQueue rows of bids or paid queue places, in the given order, ranked from 1. */
    JsonArray bidRows(List<JsonObject> bids) {
        JsonArray rows = new JsonArray();
        int rank = 1;
        for (JsonObject x : bids) {
            JsonObject u = b.find("users", l(x, "userId"));
            JsonObject row = new JsonObject();
            row.addProperty("id", s(x, "id"));
            row.addProperty("price", l(x, "price"));
            row.addProperty("rank_no", String.valueOf(rank++));
            row.addProperty("user_name", s(u, "nickname"));
            row.addProperty("user_level", l(u, "pointsLevel"));
            row.addProperty("vip_status", l(u, "vipStatus"));
            row.addProperty("card_status", "true".equals(s(u, "isBlackCard")) ? 1 : 0);
            // badge art: none here (BiddingQueue reads the three as text, empty hides the badge)
            row.addProperty("user_level_pic", "");
            row.addProperty("card_status_pic", "");
            row.addProperty("vip_status_pic", "");
            rows.add(row);
        }
        return rows;
    }

    /** store/bidding: a bid must reach the desk's floor and beat the highest bid by the step; a user's later bid replaces theirs. */
    JsonObject bid(Req r) {
        long storeId = Objects.requireNonNull(r.ql("store_id"), "store_id"), deskId = Objects.requireNonNull(r.ql("desk_id"), "desk_id");
        JsonObject seat = seat(storeId, deskId);
        b.need("activities", Objects.requireNonNull(r.ql("activity_id"), "activity_id"));
        long amount = amount(r.q("amount"));
        long step = seat.has("rangePrice") ? l(seat, "rangePrice") : 100;
        List<JsonObject> others = b.where("storeOrders", x -> has(x, "type", 3) && l(x, "status") != 3 && sameDesk(x,
                r.q("activity_id"), r.q("bidding_date"), r.q("desk_id"), r.q("store_id")));
        long top = others.stream().filter(x -> l(x, "userId") != r.uid).mapToLong(x -> l(x, "price")).max().orElse(0);
        if (amount < l(seat, "minConsume") || (top > 0 && amount < top + step)) throw new Fail(400, "bid too low");
        JsonObject mine = others.stream().filter(x -> l(x, "userId") == r.uid).findFirst().orElse(null);
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("userId", r.uid);
            mine.addProperty("type", 3);
            mine.addProperty("status", 1);
            mine.addProperty("storeId", storeId);
            mine.addProperty("deskId", deskId);
            mine.addProperty("activityId", r.ql("activity_id"));
            mine.addProperty("biddingDate", r.q("bidding_date"));
            mine = b.insert("storeOrders", mine);
        }
        mine.addProperty("price", amount);
        return ok();
    }

    JsonObject storeOrderInfo(JsonObject o) {
        JsonObject club = b.find("clubs", l(o, "storeId"));
        JsonObject u = b.find("users", l(o, "userId"));
        JsonObject seat = o.has("deskId") ? seat(l(o, "storeId"), l(o, "deskId")) : null;
        JsonObject d = new JsonObject();
        d.addProperty("id", s(o, "id"));
        d.addProperty("store_id", s(o, "storeId"));
        d.addProperty("order_type", l(o, "type"));
        d.addProperty("pay_type", l(o, "pay_type"));
        d.addProperty("is_del", 0);
        d.addProperty("price", o.has("price") ? l(o, "price") : l(seat, "minConsume"));
        d.addProperty("min_amount", l(seat, "minConsume"));
        d.addProperty("desk_info", seat != null ? s(seat, "name") : s(o, "groupName"));
        d.addProperty("desktop_id", s(o, "deskId"));
        d.addProperty("group_id", s(o, "groupName"));
        d.addProperty("user_id", s(o, "userId"));
        d.addProperty("order_status", l(o, "status"));
        d.addProperty("order_date", s(o, "biddingDate"));
        d.addProperty("op_date", o.has("biddingDate") ? s(o, "biddingDate") : cst("yyyy-MM-dd", l(o, "createTime"))); // the day booked
        d.addProperty("user_sex", l(u, "gender"));
        d.addProperty("avatar", s(club, "cover"));
        d.addProperty("telephone", s(o, "telephone") != null ? s(o, "telephone") : s(u, "mobile"));
        d.addProperty("store_tel", s(club, "telephone"));
        d.addProperty("user_name", s(o, "user_name") != null ? s(o, "user_name") : s(u, "nickname"));
        d.addProperty("service_user_id", s(o, "serviceUserId"));
        d.addProperty("service_name", s(o, "serviceName") != null ? s(o, "serviceName")
                : s(b.find("users", l(o, "serviceUserId")), "nickname"));
        return d;
    }

    /**
     * Stores an unpaid bill and answers {bll_id} (Order / RechargeEntity); a payment settles it, not this server.
     * bll_type is the number BillOrderDetail reads: 1 store, 2 vip, 3 recharge.
     */
    JsonObject bill(Req r, String type, long amount, String title, String subTitle, long ref) {
        JsonObject u = me(r);
        JsonObject bl = new JsonObject();
        bl.addProperty("user_id", r.uid);
        bl.addProperty("bll_type", List.of("store", "vip", "recharge").indexOf(type) + 1);
        bl.addProperty("bll_no", "B" + now());
        bl.addProperty("bll_title", title);
        bl.addProperty("sub_title", subTitle);
        bl.addProperty("bll_date", cst("yyyy-MM-dd HH:mm", now()));
        bl.addProperty("bll_status", 0);
        bl.addProperty("pay_status", 0);
        bl.addProperty("amount", amount);
        bl.addProperty("pay_amount", amount);
        bl.addProperty("items_count", 1);
        bl.addProperty("can_cancel", 1);
        bl.addProperty("can_upload", 0);
        bl.addProperty("is_del", 0);
        bl.addProperty("user_name", s(u, "nickname"));
        bl.addProperty("telephone", s(u, "mobile"));
        bl.addProperty("ref_id", ref);
        JsonObject row = b.insert("bills", bl);
        row.addProperty("bll_id", s(row, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("bll_id", s(row, "id"));
        return o;
    }

    /** The bank of a card number, by its longest prefix among the seed's "banks" (bins: prefix to card type). */
    JsonObject bankOf(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) throw new Fail(400, "invalid card number");
        JsonObject best = null;
        String bin = "";
        for (JsonObject bank : b.col("banks"))
            for (String p : bank.getAsJsonObject("bins").keySet())
                if (cardNo.startsWith(p) && p.length() > bin.length()) {
                    best = bank;
                    bin = p;
                }
        if (best == null) throw new Fail(404, "unknown card number");
        JsonObject o = best.deepCopy();
        o.remove("bins");
        o.addProperty("bank_id", s(best, "id"));
        o.addProperty("card_type", s(best.getAsJsonObject("bins"), bin));
        return o;
    }

    /** user/saveBank: a new card (empty id) or an edit of one of mine; the bank must be the card number's. */
    JsonObject saveBank(Req r) {
        String no = r.q("card_no"), phone = r.q("phone");
        JsonObject bank = bankOf(no);
        if (!Objects.equals(s(bank, "bank_id"), r.q("bank_id"))) throw new Fail(400, "the card number is not of this bank");
        if (r.q("card_name") == null) throw new Fail(400, "card_name is required");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "invalid mobile number");
        JsonObject row = r.q("id") == null ? null : b.need("bankCards", r.ql("id"));
        if (row != null && l(row, "user_id") != r.uid) throw new Fail(403, "not yours");
        if (!b.where("bankCards", c -> c != row && l(c, "user_id") == r.uid && l(c, "is_del") == 0 && no.equals(s(c, "card_no")))
                .isEmpty()) throw new Fail(400, "card already added");
        JsonObject c = pick(bank, "bank_id", "bank_name", "bank_code", "bg_color", "bg_img", "ico", "card_type");
        c.addProperty("user_id", r.uid);
        c.addProperty("card_no", no);
        c.addProperty("card_name", r.q("card_name"));
        c.addProperty("phone", phone);
        c.addProperty("is_del", 0);
        if (row != null) c.keySet().forEach(k -> row.add(k, c.get(k)));
        else {
            c.addProperty("add_date", cst("yyyy-MM-dd", now()));
            b.insert("bankCards", c);
        }
        return ok();
    }

    /** UserIncomeEntity: ymoney the balance that can be cashed out, ycount earned coins (worth amount yuan), rcount R-coins. */
    JsonObject income(JsonObject u) {
        JsonObject c = b.col("config").isEmpty() ? new JsonObject() : b.col("config").get(0);
        JsonObject o = new JsonObject();
        o.addProperty("id", s(u, "id"));
        for (String k : new String[]{"ymoney", "rcount", "ycount"}) o.addProperty(k, l(u, k));
        o.addProperty("ycount_to_rcount_rate", d(c, "ycountToRcountRate"));
        o.addProperty("ycount_to_rmb_rate", d(c, "ycountToRmbRate"));
        o.addProperty("amount", l(u, "ycount") * d(c, "ycountToRmbRate"));
        return o;
    }

    /** user/Cashout: takes ymoney off the balance into a pending cash-out ("cashOuts") to one of my bank cards. */
    JsonObject cashOut(Req r) {
        JsonObject card = b.need("bankCards", Objects.requireNonNull(r.ql("bank_id"), "bank_id"));
        if (l(card, "user_id") != r.uid || l(card, "is_del") == 1) throw new Fail(403, "not your card");
        long amount = amount(r.q("ymoney"));
        JsonObject me = me(r);
        if (amount > l(me, "ymoney")) throw new Fail(400, "balance too low");
        me.addProperty("ymoney", l(me, "ymoney") - amount);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", r.uid);
        o.addProperty("bank_card_id", l(card, "id"));
        o.addProperty("card_no", s(card, "card_no"));
        o.addProperty("amount", amount);
        o.addProperty("status", 0);
        b.insert("cashOuts", o);
        return ok();
    }

    /** user/changePhone: the SMS code sent to the new mobile binds it to my account. */
    JsonObject changePhone(Req r) {
        String phone = r.q("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "invalid mobile number");
        if (r.q("code") == null || !r.q("code").equals(b.smsCodes.get(phone))) throw new Fail(400, "wrong verification code");
        if (!b.where("users", u -> phone.equals(s(u, "mobile")) && l(u, "id") != r.uid).isEmpty())
            throw new Fail(400, "this mobile is bound to another account");
        b.smsCodes.remove(phone);
        me(r).addProperty("mobile", phone);
        return ok();
    }

    /** A club's customer-service staff ("storeServices": store_id, user_id, user_no, realname, phone) as StoreServiceEntity. */
    JsonObject storeService(JsonObject staff) {
        JsonObject u = b.find("users", l(staff, "user_id"));
        JsonObject o = pick(staff, "store_id", "user_id", "user_no", "realname");
        o.addProperty("avatar", s(u, "headImage"));
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("sex", l(u, "gender"));
        o.addProperty("service_count", String.valueOf(served(staff, null).size()));
        return o;
    }

    /** The table orders (storeOrders.serviceUserId) a staff member served, all or one user's. */
    List<JsonObject> served(JsonObject staff, Long uid) {
        return b.where("storeOrders", o -> l(o, "serviceUserId") == l(staff, "user_id") && l(o, "storeId") == l(staff, "store_id")
                && (uid == null || l(o, "userId") == uid));
    }

    /** user/getMyStoreServiceList: the staff who served my table orders (CustomerServiceEntity; id is their IM id). */
    List<JsonObject> myServices(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject staff : b.col("storeServices")) {
            if (served(staff, r.uid).isEmpty()) continue;
            JsonObject u = b.find("users", l(staff, "user_id"));
            JsonObject club = b.find("clubs", l(staff, "store_id"));
            JsonObject o = pick(staff, "phone");
            o.addProperty("id", s(u, "imId"));
            o.addProperty("avatar", s(u, "headImage"));
            o.addProperty("store_name", s(club, "name"));
            o.addProperty("city_name", b.where("cities", x -> has(x, "cityCode", s(club, "cityCode"))).stream()
                    .map(x -> s(x, "cityName")).findFirst().orElse(null));
            o.addProperty("service_name", s(u, "nickname"));
            o.addProperty("service_count", String.valueOf(served(staff, null).size()));
            out.add(o);
        }
        return out;
    }

    List<JsonObject> followRows(List<Long> ids, Req r, String keywords) {
        return users(ids, r.uid).stream().filter(u -> contains(u, keywords, "nickname")).map(u -> {
            JsonObject f = pick(u, "id", "userId", "nickname", "headImage", "vipType", "vipStatus", "point", "followStatus", "isBlackCard", "fans_count");
            f.addProperty("followUserGender", l(u, "gender"));
            f.addProperty("userLevel", l(u, "pointsLevel"));
            f.addProperty("introduce", s(u, "personSignature"));
            return f;
        }).collect(Collectors.toList());
    }

    /** Club events' and festivals' times, which the app reads in seconds. */
    static final String[] SPAN = {"startTime", "endTime"};

    /**
     * Rows keep epoch milliseconds; where the app reads a time in seconds (DateTimeUtils.getDateStringBySecond,
     * getStrFormNow(time), getYearBySecond), the answer's copy carries it in seconds.
     */
    static JsonObject secs(JsonObject o, String... fields) {
        for (String f : fields) if (o.has(f) && o.get(f).isJsonPrimitive()) o.addProperty(f, l(o, f) / 1000);
        return o;
    }

    /** A time the app sends in seconds, kept in milliseconds like the seed's. */
    static void toMillis(JsonObject o, String field) {
        if (o.has(field) && o.get(field).isJsonPrimitive()) o.addProperty(field, l(o, field) * 1000);
    }

    /** A notice as the notice lists read it: contentMap.createTime in seconds. */
    static JsonObject notice(JsonObject n) {
        JsonObject o = n.deepCopy();
        if (o.has("contentMap") && o.get("contentMap").isJsonObject()) secs(o.getAsJsonObject("contentMap"), "createTime");
        return o;
    }

    static String cst(String pattern, long millis) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(pattern);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return f.format(new java.util.Date(millis));
    }

    /** {totalSize, currentSize, rows} of the older weibo calls. */
    static JsonObject rowsPage(List<JsonObject> rows, Req r) {
        List<JsonObject> page = slice(rows, r);
        JsonObject o = new JsonObject();
        o.addProperty("totalSize", rows.size());
        o.addProperty("currentSize", page.size());
        o.add("rows", arr(page));
        return o;
    }

    JsonObject basicUser(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l(u, "id"));
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("sex", l(u, "gender"));
        o.addProperty("introduce", s(u, "personSignature"));
        o.addProperty("avatar", s(u, "headImage"));
        o.addProperty("vip_status", l(u, "vipStatus"));
        o.addProperty("card_status", "true".equals(s(u, "isBlackCard")) ? 1 : 0);
        o.addProperty("user_level", l(u, "pointsLevel"));
        o.addProperty("point", l(u, "point"));
        o.addProperty("user_type", l(u, "officialType"));
        return o;
    }

    JsonObject weiboComment(JsonObject c, Long viewer) {
        JsonObject u = b.find("users", l(c, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        o.addProperty("weiboID", s(c, "dynamicId"));
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("avatar", s(u, "headImage"));
        o.addProperty("sex", l(u, "gender"));
        o.addProperty("common", s(c, "content"));
        o.addProperty("commendCount", b.count("like_2", l(c, "id")));
        o.addProperty("isCommend", b.marked("like_2", viewer, l(c, "id")) ? 1 : 0);
        o.addProperty("commonCount", b.where("comments", x -> l(x, "parentId") == l(c, "id")).size());
        o.addProperty("commonTime", s(c, "createTime"));
        o.addProperty("commonTimeStr", cst("yyyy-MM-dd HH:mm", l(c, "createTime")));
        o.addProperty("lastCommonUser", s(b.find("users", l(b.find("comments", l(c, "parentId")), "userId")), "nickname"));
        return o;
    }

    /** A user's post images grouped by month (yyyy-MM), newest month first. */
    JsonObject monthPhotos(Req r) {
        long uid = Objects.requireNonNull(r.ql("user_id"), "user_id");
        java.util.LinkedHashMap<String, JsonArray> months = new java.util.LinkedHashMap<>();
        for (JsonObject p : posts(r, o -> l(o, "userId") == uid && has(o, "mediaType", 1) && !nz(s(o, "mediaPath")).isEmpty()))
            for (String path : s(p, "mediaPath").split(","))
                months.computeIfAbsent(cst("yyyy-MM", l(p, "createTime") * 1000), k -> new JsonArray()).add(path);
        List<JsonObject> rows = new ArrayList<>();
        months.forEach((m, imgs) -> {
            JsonObject o = new JsonObject();
            o.addProperty("date", m);
            o.add("images", imgs);
            rows.add(o);
        });
        return listPage(rows, r);
    }

    /** POST /getIndexData: the home sections in one answer (HomePageResp). */
    JsonObject indexData(Req r) {
        String city = r.q("city_id");
        JsonObject o = new JsonObject();
        o.add("banner", arr(sorted(b.where("banners", x -> has(x, "channelId", 1) && l(x, "status") == 1), "sort", false)));
        o.add("information", arr(sorted(b.where("information", x -> true), "createTime", true).stream()
                .map(x -> secs(authored(x, r.uid), "createTime")).collect(Collectors.toList())));
        o.add("group", arr(b.where("groups", g -> has(g, "cityId", city)).stream().map(g -> group(g, r.uid)).collect(Collectors.toList())));
        o.add("homeAction", arr(homeActions(city)));
        o.add("brand", arr(sorted(b.where("brands", x -> true), "priority", true)));
        o.add("game", arr(sorted(b.where("banners", x -> has(x, "channelId", 4) && l(x, "status") == 1), "sort", false)));
        o.add("strategy", arr(b.col("strategies").stream().map(x -> strategy(x, r.uid)).collect(Collectors.toList())));
        return one(o);
    }
}
