package com.valvavan.timsdk.base

import androidx.lifecycle.ViewModel

/** Base of the IM module's view models. */
open class BaseViewModel : ViewModel()
