/*
 * An empty ViewModel that FavoriteStrategy obtains, with no state or methods.
 */
package com.alrovio.android.valvavan.activity.settings.favorite

import androidx.lifecycle.ViewModel

class StrategyViewModel : ViewModel() {
}
