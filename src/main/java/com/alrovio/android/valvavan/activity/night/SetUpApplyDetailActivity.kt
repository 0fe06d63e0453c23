/*
 * Screen whose onCreate only inflates the apply-detail layout and does no further setup.
 */
package com.alrovio.android.valvavan.activity.night

import android.os.Bundle
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity

class SetUpApplyDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_apply_detail)
    }
}
