package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The box of one recharge option (amount and price); its background marks the selected one. */
class ChargeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
