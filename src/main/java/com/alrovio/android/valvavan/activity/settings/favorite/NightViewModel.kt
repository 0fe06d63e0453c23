/*
 * A ViewModel holding one private, initially empty list of favorite night club entries.
 */
package com.alrovio.android.valvavan.activity.settings.favorite

import androidx.lifecycle.ViewModel
import com.alrovio.android.valvavan.entity.FavoriteNightClubEntity

class NightViewModel : ViewModel() {
    private val mClubList = mutableListOf<FavoriteNightClubEntity>()
}
