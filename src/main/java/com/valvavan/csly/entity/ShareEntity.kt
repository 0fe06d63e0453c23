/*
 * Every field is mutable. shareType starts at 0 and every other field at null until set.
 */
package com.valvavan.csly.entity

import java.io.Serializable

/**
 * What is shared into a chat; sent as the JSON of a custom IM message.
 */
class ShareEntity : Serializable {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var cover: String? = null
    var shareType: Int = 0
    var invitationCode: String? = null
}
