// Stand-in for TUIKit's group description (com.tencent.uikit.modules.group.info, a local Tencent UI module no registry
// serves): a group chat with the app's group kind, its members and whether the user owns it.
package com.tencent.uikit.modules.group.info;

import com.tencent.uikit.modules.chat.base.ChatInfo;
import com.tencent.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo extends ChatInfo {
    /** the app's kind of group, e.g. "NightclubGroup" or "MusicFestivalGroup" */
    private String groupType2;
    private List<GroupMemberInfo> memberDetails = new ArrayList<>();
    private boolean owner;

    public String getGroupType2() {
        return groupType2;
    }

    public void setGroupType2(String groupType2) {
        this.groupType2 = groupType2;
    }

    public List<GroupMemberInfo> getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }
}
