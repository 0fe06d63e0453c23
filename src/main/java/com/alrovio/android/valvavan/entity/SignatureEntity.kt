package com.alrovio.android.valvavan.entity

/** A suggested personal signature. */
class SignatureEntity {
    var content: String? = null
}
