/*
 * Request body carrying a mutable list of tag strings, empty by default.
 */
package com.alrovio.android.valvavan.entity

class RecommendRequest {
    var gravitationTags: MutableList<String> = mutableListOf()
}
