// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a group and its members as the in-process IM service keeps it.
package com.tencent.imsdk.v2;

import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMGroupInfo {
    private final String groupID;
    /** userID to role (V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_*), in joining order */
    final Map<String, Integer> members = new LinkedHashMap<>();

    V2TIMGroupInfo(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** The first to join a group the service did not hold before becomes its owner. */
    void join(String userID) {
        members.put(userID, members.isEmpty()
                ? V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER : V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
    }
}
