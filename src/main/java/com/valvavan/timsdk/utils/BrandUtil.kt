/*
 * Detects the phone maker by comparing names case-insensitively with Build.BRAND or
 * Build.MANUFACTURER.
 */
package com.valvavan.timsdk.utils

import android.os.Build

/**
 * The phone maker, for the vendor push channel, badge and app market.
 */
object BrandUtil {

    /**
     * Example: a phone whose BRAND is HONOR makes isBrandHuawei true.
     */
    private fun isBrand(vararg names: String): Boolean =
        names.any { it.equals(Build.BRAND, true) || it.equals(Build.MANUFACTURER, true) }

    fun isBrandHuawei() = isBrand("huawei", "honor")

    fun isBrandXiaoMi() = isBrand("xiaomi", "redmi")

    fun isBrandOppo() = isBrand("oppo")

    fun isBrandVivo() = isBrand("vivo")

    fun isBrandMeizu() = isBrand("meizu")
}
