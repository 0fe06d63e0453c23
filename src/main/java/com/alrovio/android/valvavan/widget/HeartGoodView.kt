/*
 * A like control whose counter text also changes colour with the state: R.color.t9 while checked
 * and R.color.t2 while not. initStat seeds the box, the count and the colour without running the
 * change handler. Each later toggle moves currentCount by one, repaints the text and then calls
 * the OnHeartListener.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.alrovio.android.valvavan.R

class HeartGoodView : LinearLayout, CompoundButton.OnCheckedChangeListener {
    lateinit var iconHeart: CheckBox
    lateinit var count: TextView
    var currentCount: Int = 0
    private var mListener: OnHeartListener? = null

    constructor(context: Context) : this(context, null, R.attr.layout)
    constructor(context: Context, attributes: AttributeSet) : this(context, attributes, R.attr.layout)
    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributes,
        defStyleAttr
    ) {
        inflateView(context)
    }

    fun setOnCheckedListener(listener: OnHeartListener?) {
        mListener = listener
    }

    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_good_num, this, true).apply {
            iconHeart = findViewById(R.id.ck_heart)

            iconHeart.setOnCheckedChangeListener(this@HeartGoodView)

            count = findViewById(R.id.count)
        }
    }

    /**
     * 初始化默认
     */
    fun initStat(ison: Boolean, count: Int?) {
        // The listener is detached while seeding; otherwise setting isChecked would run
        // onCheckedChanged and add or remove one from the seeded count.
        iconHeart.setOnCheckedChangeListener(null)
        iconHeart.isChecked = ison
        iconHeart.setOnCheckedChangeListener(this)
        // A null count is shown as 0.
        currentCount = count ?: 0
        this.count.apply {
            setTextColor(if (ison)
                context.getColor(R.color.t9)
            else
                context.getColor(R.color.t2))
            this.text = currentCount.toString()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        buttonView?.apply {
            // Seeded with (true, 3), an uncheck gives 2 in t2 and a check gives 3 in t9 again.
            val temp = if (isChecked)
                ++currentCount
            else
                --currentCount

            count.setTextColor(if (isChecked)
                context.getColor(R.color.t9)
            else
                context.getColor(R.color.t2))

            count.text = temp.toString()

            currentCount = temp
        }

        // Runs after the text is updated. It also runs when buttonView is null, and then neither
        // the count nor the colour changes.
        mListener?.onCheckedChanged(buttonView, isChecked)
    }

    interface OnHeartListener {
        fun onCheckedChanged(v: View?, checked: Boolean)
    }
}
