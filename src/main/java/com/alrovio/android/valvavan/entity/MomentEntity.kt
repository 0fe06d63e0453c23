/*
 * Immutable record for one moment entry; time, both counts and labels fall back to fixed defaults.
 */
package com.alrovio.android.valvavan.entity

data class MomentEntity (
    val icon: String,
    val name: String,
    val time: String = "一小时前",
    val desc: String,
    val images: List<String>,
    val goodNum: Int = 100,
    val commentNum: Int = 10,
    val labels: List<String> = listOf("#音乐节")
) {
}
