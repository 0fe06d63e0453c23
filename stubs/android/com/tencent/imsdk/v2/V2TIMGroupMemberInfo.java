// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a group member and the member roles.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
    public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
    public static final int V2TIM_GROUP_MEMBER_ROLE_OWNER = 400;
}
