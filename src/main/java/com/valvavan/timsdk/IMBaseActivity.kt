package com.valvavan.timsdk

import com.valvavan.csly.view.BaseBaseActivity

/** Base of the IM module's screens that the app opens (the `*ActivityIM` notification lists, groups). */
open class IMBaseActivity : BaseBaseActivity()
