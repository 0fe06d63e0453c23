/*
 * A mutable record of a saved viewer: an id, a name, and an identity document's number and type
 * code.
 */
package com.alrovio.android.valvavan.entity

import java.io.Serializable

/**
 * A saved ticket holder (常用观演人). Serializable so the edit screen can receive it in an Intent.
 */
class CommonAudienceEntity : Serializable {
    var id: Long = 0
    var username: String? = null

    /** 证件号 */
    var cardNo: String? = null

    /** 证件类型, 1 身份证 */
    var cardType: Int = 0
}
