/*
 * Adds one nullable field, headID, to NotificationMsgEntity and inherits everything else.
 */
package com.alrovio.android.valvavan.net.model

import com.alrovio.android.valvavan.entity.NotificationMsgEntity

/**
 * An item of the in-app notice list (UserLoader.noticeMsg) as handed to the screen, marked with
 * the id of the group header it is listed under.
 */
class UserNoticeModel : NotificationMsgEntity() {
    var headID: String? = null
}
