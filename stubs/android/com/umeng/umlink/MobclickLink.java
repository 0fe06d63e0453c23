// Stand-in for Umeng's deep-link SDK (com.umeng.umlink, not served; its remote service can't be reached): a link the
// caller hands in is read here (its path and query parameters); without one there is none. No install referral can
// be fetched, so the install parameters come back empty.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null || listener == null) return;
        HashMap<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        listener.onLink(uri.getPath(), params);
    }

    public static void getInstallParams(Context context, boolean clipBoardEnabled, UMLinkListener listener) {
        // Always an empty map and Uri.EMPTY, unlike Umeng's, which asks its service for the
        // install's referral.
        if (listener != null) listener.onInstall(new HashMap<>(), Uri.EMPTY);
    }
}
