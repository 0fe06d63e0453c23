// Stand-in for TUIKit's group member (com.tencent.uikit.modules.group.member, a local Tencent UI module no registry
// serves).
package com.tencent.uikit.modules.group.member;

public class GroupMemberInfo {
    private String account;
    /** V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_* */
    private int memberType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }
}
