/*
 * An empty ViewModel for the night club list, holding no state.
 */
package com.alrovio.android.valvavan.activity.night

import androidx.lifecycle.ViewModel

class NightClubListViewModel : ViewModel()
