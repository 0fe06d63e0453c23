package com.alrovio.android.valvavan.net.api.entity

/** A music style of a festival: the same record as MusicFestivalDetail.StylesEntity. */
typealias Styles = MusicFestivalDetail.StylesEntity
