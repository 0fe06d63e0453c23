/*
 * Both flags default to false, so a reply missing them reads as no upgrade offered.
 */
package com.alrovio.android.valvavan.entity

/**
 * The answer of the update check: whether a newer version exists, whether it must be installed,
 * what changed and where to get it.
 */
class VersionEntity {
    var upgrade: Boolean = false
    var forceUpgrade: Boolean = false
    var content: String? = null
    var url: String? = null
}
