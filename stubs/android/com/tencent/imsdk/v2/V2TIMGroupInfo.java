// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a group and its members as the in-process IM service keeps it.
// Its name is the one the app's backend gave the group chat (asked of the backend stand-in, GET /im/group), as Tencent's
// service keeps the name a backend creates a group with.
package com.tencent.imsdk.v2;

import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMGroupInfo {
    private final String groupID;
    private final String groupName;
    /** userID to role (V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_*), in joining order */
    final Map<String, Integer> members = new LinkedHashMap<>();

    /** Named by the backend; a group it does not know (or no backend at hand) keeps no name. */
    V2TIMGroupInfo(String groupID) {
        this.groupID = groupID;
        this.groupName = V2TIMManager.askBackend("im/group?groupId=", groupID).stream()
                .map(g -> g.get("groupName").getAsString()).findFirst().orElse(null);
    }

    public String getGroupName() {
        return groupName;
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
