// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a user's profile as the IM service keeps it.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private String userID;
    private String nickname;
    private String faceUrl;
    private String selfSignature;
    private int gender;
    private int role;

    public String getUserID() {
        return userID;
    }

    void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRole() {
        return role;
    }

    /** Copies the fields a profile update sets; an unset nickname, face or signature keeps the stored one. */
    void update(V2TIMUserFullInfo from) {
        if (from.nickname != null) nickname = from.nickname;
        if (from.faceUrl != null) faceUrl = from.faceUrl;
        if (from.selfSignature != null) selfSignature = from.selfSignature;
        if (from.gender != 0) gender = from.gender;
    }

    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = userID;
        info.role = role;
        info.update(this);
        return info;
    }
}
