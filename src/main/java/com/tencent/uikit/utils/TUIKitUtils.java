/*
 * Static helpers for chat UI. They decide whether a custom message is a typing or ignored-dialing
 * signal, pick the sex icon, and gate the invite and remove buttons on group type and the login
 * user's role. They also map numeric types to Chinese labels. The class keeps no state, and
 * isShowDel reads the login user from V2TIMManager on each call.
 */
package com.tencent.uikit.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.valvavan.timsdk.R;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.uikit.modules.group.info.GroupInfo;
import com.tencent.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.uikit.modules.message.MessageInfoUtil;

import java.util.List;

public class TUIKitUtils {
    /**
     * Returns true only when custom-element data is classed by MessageInfoUtil as typing or
     * ignored dialing. A null message, element or data returns false.
     */
    public static boolean ignoreNotification(V2TIMMessage message) {
        if (message == null) {
            return false;
        }
        V2TIMCustomElem customElem = message.getCustomElem();
        if (customElem == null) {
            return false;
        }
        byte[] data = customElem.getData();
        if (data == null) {
            return false;
        }

        return MessageInfoUtil.isTyping(data) || MessageInfoUtil.isOnlineIgnoredDialing(data);
    }

    public static void setSexBitmap(int sex, ImageView textView) {
        final int resource = getSexBitmap(sex);
        textView.setImageResource(resource);
    }

    /**
     * 返回性别图标
     */
    public static int getSexBitmap(int sex) {
        // Only 2 maps to female. Any other value, such as 0 or 1, gets the male icon.
        if (2 == sex) {
            return R.drawable.female;
        } else {
            return R.drawable.male;
        }
    }

    /**
     * 返回是否显示邀请按钮(夜店群及音乐节群不显示)
     */
    public static boolean isShowAdd(GroupInfo groupInfo) {
        // A null group type matches neither name, so the button is shown.
        return !(("NightclubGroup".equals(groupInfo.getGroupType2())
                || ("MusicFestivalGroup".equals(groupInfo.getGroupType2()))));
    }

    /**
     * 返回是否显示移除按钮(夜店群及音乐节群不显示,其余群仅群主或管理员显示)
     */
    public static boolean isShowDel(GroupInfo groupInfo) {
        // getMemberDetails must be non-null. If the login user is not in the list, infoSelf stays
        // null and only isOwner can grant removal.
        List<GroupMemberInfo> members = groupInfo.getMemberDetails();
        GroupMemberInfo infoSelf = null;
        for (int i = 0; i < members.size(); i++) {
            GroupMemberInfo info = members.get(i);
            if (TextUtils.equals(info.getAccount(), V2TIMManager.getInstance().getLoginUser())) {
                infoSelf = info;
                break;
            }
        }
        // For example, an admin in a MusicFestivalGroup still gets false, because the group-type
        // check is applied first and joined to the role check with &&.
        return !(("NightclubGroup".equals(groupInfo.getGroupType2())
                || ("MusicFestivalGroup".equals(groupInfo.getGroupType2())))) && (groupInfo.isOwner()
                || (infoSelf != null && (infoSelf.getMemberType() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN)));
    }

    public static String getTypeStr(int type) {
        if (type == 1) {
            return "教你怎么玩";
        } else if (type == 2) {
            return "夜店详情";
        } else if (type == 3) {
            return "夜店活动";
        } else if (type == 4) {
            return "夜店组局";
        } else if (type == 5) {
            return "音乐节组局";
        } else if (type == 6) {
            return "音乐节详情";
        } else if (type == 7) {
            return "音乐人详情";
        } else if (type == 8) {
            return "帖子详情";
        } else if (type == 9) {
            return "厂牌活动";
        } else if (type == 10) {
            return "资讯详情";
        } else if (type == 11) {
            return "群聊";
        } else {
            // Any type outside 1 to 11, such as 0 or 12, falls back to this default label.
            return "Nightwave";
        }
    }
}
