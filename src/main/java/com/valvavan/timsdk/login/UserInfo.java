/*
 * Keeps the logged-in user's profile as one shared instance, rebuilt on demand from the
 * "user_info" JSON in private SharedPreferences. getSignature and getToken fall back to separate
 * "signature" and "token" keys when the cached field is empty, and copy the loaded value into that
 * instance. Setters only change memory, and nothing here writes preferences. logout drops the
 * instance, so the next getInstance call parses storage again.
 */
package com.valvavan.timsdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valvavan.csly.net.TokenWithTimeEntity;
import com.valvavan.timsdk.IMApplication;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final String PER_USER_MODEL = "shared_preferences";

    private static int MODE = Context.MODE_PRIVATE;

    private static UserInfo sUserInfo;

    private String userSig;
    private String nickname;
    private String imId;
    private String token;
    private String zone;
    private String phone;
    private String headImage;
    private boolean autoLogin;
    private String imSignature;

    public synchronized static UserInfo getInstance() {
        // The instance is also reloaded while imId is null, so a profile without an id is parsed
        // again from storage on every call.
        if (sUserInfo == null || sUserInfo.getImId() == null) {
            SharedPreferences sp = IMApplication.instance().getSharedPreferences(PER_USER_MODEL, MODE);
            String userInfo = sp.getString("user_info", "");
            // Gson yields null for the empty default string, which the check below replaces with a
            // blank profile; malformed stored JSON throws JsonSyntaxException out of this method.
            sUserInfo = new Gson().fromJson(userInfo, UserInfo.class);
            if (sUserInfo == null) {
                sUserInfo = new UserInfo();
            }
        }
        return sUserInfo;
    }

    public synchronized static String getSignature() {
        if (sUserInfo == null) {
            sUserInfo = getInstance();
        }
        if (TextUtils.isEmpty(sUserInfo.imSignature)) {
            SharedPreferences sp = IMApplication.instance().getSharedPreferences(PER_USER_MODEL, MODE);

            String signature = sp.getString("signature", "");
            if (signature == null) return "";
            sUserInfo.imSignature = signature;
        }
        return sUserInfo.imSignature;
    }

    private UserInfo(){
    }


    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    /**
     * Reads and fills the static instance rather than this object, so calling it on any UserInfo
     * gives the same result.
     */
    public String getToken() {
        if (sUserInfo == null) {
            sUserInfo = getInstance();
        }
        if(TextUtils.isEmpty(sUserInfo.token)){
            SharedPreferences sp = IMApplication.instance().getSharedPreferences(PER_USER_MODEL, MODE);
            String userInfo = sp.getString("token", "");
            if (userInfo == null){
                return "";
            }
            sUserInfo.token = userInfo;
        }
        // The stored token may be a JSON object wrapping the actual token value
        if(!TextUtils.isEmpty(sUserInfo.token)){
            try {
                // A JSON wrapper whose inner token is empty falls back to the raw stored string
                // below.
                TokenWithTimeEntity tokenEntity = new Gson().fromJson(sUserInfo.token, TokenWithTimeEntity.class);
                if(tokenEntity != null && !TextUtils.isEmpty(tokenEntity.getToken())){
                    return tokenEntity.getToken();
                }
            } catch (JsonSyntaxException e) {
                // Not a JSON object; fall through to the raw stored string.
            }
        }
        return sUserInfo.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Autoboxes a primitive field, so the result is never null.
     */
    public Boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void logout() {
        // Only the in-memory instance is cleared; the stored preferences stay, and getInstance
        // will rebuild the same profile from them.
        sUserInfo = null;
    }
}
