// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): friends and black list of the in-process IM service (see
// V2TIMManager). Adding a friend needs no approval here; putting a user on the black list ends the friendship.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps friends and black lists as per-user sets in V2TIMManager's memory, guarded by locking on
 * it, where Tencent's service keeps them on its server.
 */
public class V2TIMFriendshipManager {
    private final V2TIMManager im;

    V2TIMFriendshipManager(V2TIMManager im) {
        this.im = im;
    }

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        V2TIMFriendOperationResult result;
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String user = application == null ? null : application.getUserID();
            if (TextUtils.isEmpty(user) || user.equals(self)) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid userID");
                return;
            }
            if (V2TIMManager.setOf(im.blackLists, self).contains(user)) {
                result = new V2TIMFriendOperationResult(user, V2TIMManager.ERR_FRIEND_IN_SELF_BLACKLIST, "the user is in your black list");
            } else if (V2TIMManager.setOf(im.blackLists, user).contains(self)) {
                result = new V2TIMFriendOperationResult(user, V2TIMManager.ERR_SELF_IN_FRIEND_BLACKLIST, "you are in the user's black list");
            } else {
                // The application's wording and source are never read here, while Tencent's
                // service passes the wording on to the other user with the request.
                V2TIMManager.setOf(im.friends, self).add(user);
                V2TIMManager.setOf(im.friends, user).add(self);
                result = new V2TIMFriendOperationResult(user, 0, "");
            }
        }
        V2TIMManager.done(callback, result);
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        changeBlackList(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        changeBlackList(userIDList, false, callback);
    }

    private void changeBlackList(List<String> userIDList, boolean add, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (userIDList == null || userIDList.isEmpty()) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userIDList is empty");
                return;
            }
            Set<String> blackList = V2TIMManager.setOf(im.blackLists, self);
            for (String user : userIDList) {
                if (add) {
                    blackList.add(user);
                    V2TIMManager.setOf(im.friends, self).remove(user);
                    V2TIMManager.setOf(im.friends, user).remove(self);
                } else {
                    blackList.remove(user);
                }
                results.add(new V2TIMFriendOperationResult(user, 0, ""));
            }
        }
        V2TIMManager.done(callback, results);
    }
}
