// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): groups of the in-process IM service (see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    static final int ERR_GROUP_NOT_FOUND = 10010;
    private final V2TIMManager im;

    V2TIMGroupManager(V2TIMManager im) {
        this.im = im;
    }

    /** The groups the logged-in user is a member of, in the order they were set up. */
    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        List<V2TIMGroupInfo> joined = new ArrayList<>();
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMGroupInfo group : im.groups.values()) {
                if (group.members.containsKey(self)) joined.add(group);
            }
        }
        V2TIMManager.done(callback, joined);
    }

    /**
     * Each group's info, in the order asked, a group the backend has members of set up first (as sending does); a group
     * the service still does not hold comes back with a code and no info.
     */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        // This call makes no login check, whereas the Tencent IM SDK fails it when no user is
        // logged in, as getJoinedGroupList here does.
        synchronized (im) {
            for (String id : groupIDList) {
                im.syncGroup(id);
                V2TIMGroupInfo group = im.groups.get(id);
                results.add(group == null ? new V2TIMGroupInfoResult(ERR_GROUP_NOT_FOUND, "no group " + id, null)
                        : new V2TIMGroupInfoResult(0, "", group));
            }
        }
        V2TIMManager.done(callback, results);
    }
}
