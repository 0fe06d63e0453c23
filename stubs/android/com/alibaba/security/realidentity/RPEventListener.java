// Stand-in for Aliyun real-person verification (com.alibaba.security.realidentity, a local AAR no registry serves):
// receives a verification's outcome.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String msg);
}
