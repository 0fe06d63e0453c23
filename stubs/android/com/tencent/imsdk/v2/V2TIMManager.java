// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the only served version (imsdk 5.1.62) lacks members the app
// calls and needs native code and Tencent's cloud. This is a small IM service inside the process instead: log in and
// out, users' profiles, one-to-one and group messages kept in memory per user, conversations with unread counts,
// groups joined, friends and black list. The groups are made by the app's backend, which this service cannot see,
// so joining a group it does not hold yet sets it up with the joiner as its owner (a group chat's members it asks the
// backend for: syncGroup). What the backend sent a user through the IM server's interface (the recommending system
// user's messages) it takes from the backend every 10 s while the user is logged in. Callbacks run on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_ALREADY_GROUP_MEMBER = 10013;
    static final int ERR_BLOCKED_BY_RECEIVER = 20007;
    static final int ERR_FRIEND_IN_SELF_BLACKLIST = 30515;
    static final int ERR_SELF_IN_FRIEND_BLACKLIST = 30525;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    private final V2TIMGroupManager groupManager = new V2TIMGroupManager(this);
    private final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager(this);
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager(this);

    private String loginUser;
    final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    /** owner userID to its conversations by conversationID */
    final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    final Map<String, Set<String>> friends = new HashMap<>();
    final Map<String, Set<String>> blackLists = new HashMap<>();
    private long msgSeq;
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<>();
    private static final long PUSH_INTERVAL_MS = 10_000;
    private final Runnable push = this::receivePushed;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return INSTANCE.messageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return INSTANCE.groupManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return INSTANCE.friendshipManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return INSTANCE.conversationManager;
    }

    /** There is no account server here: any non-empty userSig is taken. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        // No initSDK call is needed before login here, whereas the Tencent IM SDK fails a login
        // made before initSDK.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        synchronized (this) {
            loginUser = userID;
            profile(userID);
        }
        done(callback);
        // the user's conversations, with what came in while logged out, are synced
        run(() -> {
            V2TIMConversationListener l = conversationManager.listener;
            if (l != null) l.onSyncServerFinish();
        });
        MAIN.removeCallbacks(push);
        MAIN.postDelayed(push, PUSH_INTERVAL_MS);
    }

    public synchronized void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleMsgListeners.contains(listener)) simpleMsgListeners.add(listener);
    }

    /**
     * What the app's backend sent the logged-in user through the IM server's own interface (the recommending system
     * user's messages, online only: kept in no conversation), asked for at the backend's address every
     * PUSH_INTERVAL_MS while a user is logged in, as the cloud would push it; each goes to the simple listeners.
     */
    private void receivePushed() {
        String self = getLoginUser();
        if (self == null) return;
        // an unreachable backend is asked again next time
        for (com.google.gson.JsonObject m : askBackend("im/messages?imId=", self)) {
            V2TIMUserInfo sender = new V2TIMUserInfo(m.get("from").getAsString());
            byte[] data = m.get("data").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            String msgID;
            List<V2TIMSimpleMsgListener> listeners;
            synchronized (this) {
                msgID = nextMsgID();
                listeners = new ArrayList<>(simpleMsgListeners);
            }
            for (V2TIMSimpleMsgListener l : listeners) l.onRecvC2CCustomMessage(msgID, sender, data);
        }
        MAIN.postDelayed(push, PUSH_INTERVAL_MS);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
        }
        done(callback);
    }

    public synchronized int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** Users the service has not seen yet come back with only their userID. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (userIDList == null || userIDList.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        synchronized (this) {
            for (String id : userIDList) {
                V2TIMUserFullInfo info = profiles.get(id);
                if (info == null) {
                    info = new V2TIMUserFullInfo();
                    info.setUserID(id);
                }
                result.add(info.copy());
            }
        }
        done(callback, result);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            profile(loginUser).update(info);
        }
        done(callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (TextUtils.isEmpty(groupID)) {
                fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
                return;
            }
            V2TIMGroupInfo group = groups.get(groupID);
            if (group == null) {
                group = new V2TIMGroupInfo(groupID);
                groups.put(groupID, group);
            }
            if (group.members.containsKey(loginUser)) {
                fail(callback, ERR_ALREADY_GROUP_MEMBER, "already a group member");
                return;
            }
            group.join(loginUser);
        }
        done(callback);
    }

    // ---- the store, shared by the managers (callers hold the lock) ----

    /**
     * Adds the backend's members of a group chat (a night, festival or fans group) to the group, setting it up when
     * new: the backend makes those groups and their members, as it tells Tencent's cloud. Asked at the app's backend
     * address; a group the backend does not know stays as it is.
     */
    void syncGroup(String groupID) {
        List<String> ids = new ArrayList<>();
        for (com.google.gson.JsonObject m : askBackend("im/group/members?groupId=", groupID)) ids.add(m.get("imId").getAsString());
        if (ids.isEmpty()) return;
        V2TIMGroupInfo group = groups.computeIfAbsent(groupID, V2TIMGroupInfo::new);
        for (String id : ids) if (!group.members.containsKey(id)) group.join(id);
    }

    /** The rows of the app's backend's answer at path + value, or none when it can't be asked. */
    static List<com.google.gson.JsonObject> askBackend(String path, String value) {
        List<com.google.gson.JsonObject> rows = new ArrayList<>();
        try {
            java.net.URL url = new java.net.URL(com.valvavan.csly.net.HttpClientLoader.Companion.getBASE_URL()
                    + path + java.net.URLEncoder.encode(value, "UTF-8"));
            try (java.io.Reader in = new java.io.InputStreamReader(url.openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data"))
                    rows.add(e.getAsJsonObject());
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return rows;
    }

    V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.setUserID(userID);
            profiles.put(userID, info);
        }
        return info;
    }

    Map<String, V2TIMConversation> conversationsOf(String owner) {
        Map<String, V2TIMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        return map;
    }

    V2TIMConversation conversation(String owner, int type, String id) {
        Map<String, V2TIMConversation> map = conversationsOf(owner);
        String key = V2TIMConversation.idOf(type, id);
        V2TIMConversation conversation = map.get(key);
        if (conversation == null) {
            conversation = new V2TIMConversation(type, id);
            map.put(key, conversation);
        }
        return conversation;
    }

    static Set<String> setOf(Map<String, Set<String>> map, String owner) {
        Set<String> set = map.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(owner, set);
        }
        return set;
    }

    String nextMsgID() {
        return "msg_" + (++msgSeq);
    }

    // ---- callbacks on the main thread ----

    static void run(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    static void done(V2TIMCallback callback) {
        if (callback != null) run(callback::onSuccess);
    }

    static <T> void done(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) run(() -> callback.onSuccess(value));
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) run(() -> callback.onError(code, desc));
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) run(() -> callback.onError(code, desc));
    }
}
