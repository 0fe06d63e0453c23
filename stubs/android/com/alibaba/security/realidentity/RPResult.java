// Stand-in for Aliyun real-person verification (com.alibaba.security.realidentity, a local AAR no registry serves;
// native and remote): the outcome of a verification.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
}
