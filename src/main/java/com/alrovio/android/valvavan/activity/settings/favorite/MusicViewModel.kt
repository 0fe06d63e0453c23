/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.alrovio.android.valvavan.activity.settings.favorite

import androidx.lifecycle.ViewModel

class MusicViewModel : ViewModel() {
}
