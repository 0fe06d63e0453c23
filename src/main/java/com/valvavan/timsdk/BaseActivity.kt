package com.valvavan.timsdk

import com.valvavan.csly.view.BaseBaseActivity

/** Base of the IM module's plain screens (the notification lists that use the module's own action bar). */
open class BaseActivity : BaseBaseActivity()
