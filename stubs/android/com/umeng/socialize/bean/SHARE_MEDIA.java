// Stand-in for Umeng share (com.umeng.socialize, not served; its remote service can't be reached): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four of Umeng's many platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
