/*
 * Mutable Serializable holder of a redirect type and an optional id.
 */
package com.alrovio.android.valvavan.net.api.entity

import java.io.Serializable

class BannerParams:Serializable {
    var redirectType:Int=0
    /**
     * Stays null unless set, while redirectType starts at 0.
     */
    var redirectId:Long?=null
}
