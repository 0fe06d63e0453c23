// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves in the version the app calls:
// the result of an IM call that returns no value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
