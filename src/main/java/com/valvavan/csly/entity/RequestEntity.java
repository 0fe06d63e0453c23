/*
 * Gathers in public mutable fields the values that the app's request bodies can carry, from mobile
 * login and profile data to group, tag, dynamic, sponsor and location identifiers. A caller fills
 * only the fields that one request needs and leaves the rest null. Boxed numeric and Boolean types
 * keep an unset value apart from zero or false.
 */
package com.valvavan.csly.entity;

import java.io.Serializable;
import java.util.List;

public class RequestEntity implements Serializable {

    public String mobile;
    public String smsVerificationCode;
    public String realName;
    public Integer gender;
    public String address;
    public String province;
    public String city;
    public String county;
    public String idCard;
    public String invitationUrl;
    public Integer headImageAuth;
    public String invitationCode;

    public String applyContent;
    public Integer type;
    public String personSignature;
    public Long followUserId;
    public List<Long> classifyIds;
    public String headImage;
    public String nickname;

    public String sign;
    public Integer isOrderSeat;
    public String openId;
    public List<String> filenames;
    public String title;
    public String content;
    public String fileUrl;

    public Long createTime;
    public Long applyUserId;
    public Integer approvalType;

    public Long startDate;
    public String code;
    public Long collectionId;

    public List<Long> tagIds;

    public String remark;
    public Long groupId;

    public String filename;
    public String cityCode;

    public String countyCode;
    public String provinceCode;

    public String avatar;
    public String userId;
    public String mediaPath;
    public String mediaType;

    /**
     * Coordinates are single-precision floats, which hold about seven significant digits. A
     * longitude such as 121.4737 fits, but finer fractions are rounded.
     */
    public Float longitude;
    public Float latitude;

    public Long id;

    public Boolean succeed;

    public Long createUserId;

    public Integer memberType;
    public Long birthday;
    public Integer purchased;
    public Integer memberConsume;

    public Long dynamicId;
    public Integer groupType;
    public Long groupMemberId;
    public Long topId;

    public List<Long> atUserIds;//艾特用户ids
    public Long tagId;
    public Long parentId;
    public Long blackUserId;
    public Integer sponsorId;
    public Integer awardId;
    public Integer projectId;

}
