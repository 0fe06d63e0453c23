/*
 * Hands out request codes counting up from 100, each tied to its callback until it is looked up
 * once.
 */
package com.valvavan.csly.ext.permission

import java.util.concurrent.atomic.AtomicInteger

internal object PermissionsMap {

    private val atomicInteger = AtomicInteger(100)

    private val map = mutableMapOf<Int, PermissionsCallback>()

    fun put(callbacks: PermissionsCallback): Int {
        atomicInteger.getAndIncrement().also { requestCode ->
            map[requestCode] = callbacks
            return requestCode
        }
    }

    /**
     * Lookup also removes the entry, so a second get with the same code returns null.
     */
    fun get(requestCode: Int): PermissionsCallback? =
        map[requestCode].apply {
            map.remove(requestCode)
        }

}
