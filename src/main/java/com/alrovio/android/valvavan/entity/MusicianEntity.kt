package com.alrovio.android.valvavan.entity

/** A musician of the hot musicians list: the same record as MusicianHot. */
typealias MusicianEntity = com.alrovio.android.valvavan.net.api.entity.MusicianHot
