/*
 * Checks which NotifyEvent ClickUtils.clickNotify posts on the default EventBus for a tapped
 * notification. The test class subscribes itself and collects the events. Only the join-request
 * notice produces an event, built from the type and id inside contentMap; a notice without them
 * posts nothing.
 */
package com.valvavan.timsdk.utils

import com.google.gson.Gson
import com.valvavan.csly.entity.NotifyEntity
import com.valvavan.csly.event.NotifyEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * A tapped notification posts the NotifyEvent that MainActivity opens (job: open what a
 * notification points to).
 */
class ClickUtilsTest {

    /**
     * Filled by onNotify while the test is registered on the default bus.
     */
    private val posted = mutableListOf<NotifyEvent>()

    @Subscribe
    fun onNotify(event: NotifyEvent) {
        posted.add(event)
    }

    @Test
    fun groupRequestNoticeOpensTheJoinRequests() {
        // The event takes the type (12) and id ("2") from contentMap, not the outer type 150 or id
        // 2.
        val json = """{"id":2,"type":150,"status":0,"fromUserId":3,"fromUserNickname":"Chen",
            "contentMap":{"message":"asked to join","createTime":1796940000000,"type":12,"id":"2"}}"""
        val entity = Gson().fromJson(json, NotifyEntity::class.java)
        // The test unregisters in finally, so a failed call does not leave this instance
        // subscribed to the default bus.
        EventBus.getDefault().register(this)
        try {
            ClickUtils.clickNotify(entity)
            // This notice has no type, so no event is posted for it, which is why exactly one
            // event is expected.
            ClickUtils.clickNotify(Gson().fromJson("""{"id":3,"contentMap":{"message":"hi"}}""", NotifyEntity::class.java))
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertEquals(1, posted.size)
        assertEquals(12, posted[0].type)
        assertEquals("2", posted[0].id)
        assertNull(posted[0].url)
    }
}
