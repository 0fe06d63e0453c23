package com.alrovio.android.valvavan.kit;

public class GroupDetail {

    public String id;
    public String name;
    public String createTime;//创建时间，可用于排序
    public String owner;
    public String extra;//扩展字段
    public String portrait;
    public String gid;

    public int type;
    public int memberCount;
    public int joinType;//加入礼物,为1时，其他人可以直接加入群组
    public int privateChat;//是否允许私聊，开启禁言时，群主和管理员私聊
    public int searchable;//是否可以搜索到
    public int historyMessage;//是否允许登陆之前消息  为 1时，登录用户可以看到所有历史消息，为0时，新加入的群成员只能看到加入后的消息
    public int maxMemberCount;
    public int mute;//是否开启禁言 0 不禁言 1 禁言
    public int isDel;//0: 正常，1：解散

}
