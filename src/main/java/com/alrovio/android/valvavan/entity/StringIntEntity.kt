package com.alrovio.android.valvavan.entity

/** A label with a drawable resource id: the same record as the base module's StringIntEntity. */
typealias StringIntEntity = com.valvavan.csly.entity.StringIntEntity
