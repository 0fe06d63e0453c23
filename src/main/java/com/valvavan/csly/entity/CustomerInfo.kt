/*
 * Plain mutable holder whose fields all start as null; the service users reuse BaseUserInfo, so
 * any of their fields may be missing.
 */
package com.valvavan.csly.entity

/**
 * The customer-service settings (SP "customer_info"): phone, working hours as "HH:mm", a prompt and
 * the service users to chat with.
 */
class CustomerInfo {
    var telephone: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var prompt: String? = null
    var users: List<BaseUserInfo>? = null
}
