/*
 * Plain mutable holder; every field is nullable and starts as null, so readers must handle absent
 * values.
 */
package com.valvavan.csly.entity

/**
 * The fields of the signed-in user (SP "user_info") and of a customer-service user that the base
 * module reads.
 */
class BaseUserInfo {
    var imId: String? = null
    var nickname: String? = null
    var headImage: String? = null
    var gravitationTags: List<String>? = null
}
