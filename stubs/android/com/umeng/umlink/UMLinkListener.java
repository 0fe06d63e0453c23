// Stand-in for Umeng's deep-link SDK (com.umeng.umlink, not served; its remote service can't be reached): what a link
// or the install referral carried.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> queryParams);

    void onInstall(HashMap<String, String> installParams, Uri uri);

    void onError(String error);
}
