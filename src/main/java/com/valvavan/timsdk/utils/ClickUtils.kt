/*
 * Turns a tapped notification into a NotifyEvent on EventBus.
 */
package com.valvavan.timsdk.utils

import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.event.NotifyEvent
import org.greenrobot.eventbus.EventBus

object ClickUtils {

    /**
     * Posts the NotifyEvent for what a tapped notification points to (its contentMap's type, id
     * and url); MainActivity opens it. A notification without a type opens nothing.
     */
    fun clickNotify(entity: NotifyEntity) {
        val content = entity.contentMap ?: return
        val type = content.type ?: return
        // A missing id becomes an empty string; the url is passed on even when it is null.
        EventBus.getDefault().post(NotifyEvent(content.id ?: "", type, content.url))
    }
}
