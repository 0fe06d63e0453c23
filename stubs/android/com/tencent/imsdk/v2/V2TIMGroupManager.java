// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): groups of the in-process IM service (see V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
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
}
