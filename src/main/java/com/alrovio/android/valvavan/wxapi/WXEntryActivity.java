/*
 * An empty activity that takes all of its WeChat callback handling from the Umeng
 * WXCallbackActivity superclass.
 */
package com.alrovio.android.valvavan.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

}
