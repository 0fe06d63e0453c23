// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a group and its members as the in-process IM service keeps it.
// Its name is the one the app's backend gave the chat group (the backend stand-in's seed, chatGroups), as Tencent's
// service keeps the name a backend creates a group with.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMGroupInfo {
    private final String groupID;
    private final String groupName;
    /** userID to role (V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_*), in joining order */
    final Map<String, Integer> members = new LinkedHashMap<>();

    V2TIMGroupInfo(String groupID) {
        this.groupID = groupID;
        this.groupName = Named.NAMES.get(groupID);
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

    /** The backend's chat groups by id (stubs/server/seed.json), read once; none where that file is not at hand. */
    private static final class Named {
        static final Map<String, String> NAMES = new HashMap<>();

        static {
            try (Reader in = new FileReader("stubs/server/seed.json")) {
                for (JsonElement g : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("chatGroups")) {
                    NAMES.put(g.getAsJsonObject().get("groupId").getAsString(), g.getAsJsonObject().get("groupName").getAsString());
                }
            } catch (Exception e) {
                // no backend seed here: groups keep no name
            }
        }
    }
}
