/*
 * Wraps exactly one UploadBean, stored under the property additionalProperties1.
 */
package com.alrovio.android.valvavan.net.api.entity

data class UploadEntity(
        val additionalProperties1: UploadBean
)
