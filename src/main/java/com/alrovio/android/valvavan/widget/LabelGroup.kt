/*
 * Fills a RadioGroup with one RadioButton per label string, in list order. Each button is inflated
 * from a layout resource and passed to the caller's attr callback for styling. It then gets
 * wrap-content layout params with horizontal margins before it is added. The first initLabel
 * clears the group and uses 3dp margins on both sides. The other two methods append to what is
 * already there and put a margin, given in dp, only on the right. Calling an appending method
 * twice therefore shows the labels twice unless removeView runs first.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.utils.Utils

class LabelGroup : RelativeLayout {
    lateinit var group: RadioGroup

    constructor(context: Context) : this(context, null, R.attr.layout)
    constructor(context: Context, attributes: AttributeSet) : this(context, attributes, R.attr.layout)
    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributes,
        defStyleAttr
    ) {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        // The group_label RadioGroup is looked up once and kept; every label method adds its
        // buttons to it.
        group = LayoutInflater.from(context).inflate(R.layout.view_label_layout, this, true)
            .findViewById(R.id.group_label)
    }

    fun initLabel(
        labels: List<String>,
        attr: (button: RadioButton) -> Unit
    ) {
        // Clearing first makes this overload replace the labels, so calling it again with the same
        // list does not duplicate them.
        removeView()

        for (label in labels) {
            buildRadioBtn(context, label)
                .also { attr(it) }
                .apply {
                    // RadioGroup is a LinearLayout, so its children take
                    // LinearLayout.LayoutParams.
                    LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = RelativeLayout.CENTER_VERTICAL
                        // With two labels this gives 3dp + 3dp = 6dp between them and 3dp at each
                        // outer edge.
                        setMargins(
                            Utils.dp2px(context, 3F),
                            0,
                            Utils.dp2px(context, 3F),
                            0)
                    }.also {
                        layoutParams = it
                    }
                }
                .also { group.addView(it) }
        }
    }

    /**
     * marginRight 单位dp
     */
    fun initLabel(
        labels: List<String>,
        marginRight: Float,
        attr: (button: RadioButton) -> Unit
    ) {
        // Nothing is removed here, so these buttons follow any that are already in the group.
        for (label in labels) {
            buildRadioBtn(context, label)
                .also { attr(it) }
                .apply {
                    LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = RelativeLayout.CENTER_VERTICAL
                        setMargins(
                            0, 0,
                            Utils.dp2px(context, marginRight),
                            0)
                    }.also {
                        layoutParams = it
                    }
                }.also { group.addView(it) }
        }
    }

    /**
     * marginRight 单位dp
     */
    fun initLabelText(
        labels: List<String>,
        marginRight: Float,
        attr: (button: RadioButton) -> Unit
    ) {
        for (label in labels) {
            // Works like the previous overload, except each button comes from
            // item_radio_button_title instead of item_radio_button_label.
            buildRadioBtnNoMargin(context, label).also { attr(it) }
                .apply {
                    LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = RelativeLayout.CENTER_VERTICAL
                        setMargins(
                            0, 0,
                            Utils.dp2px(context, marginRight),
                            0)
                    }.also {
                        layoutParams = it
                    }
                }.also { group.addView(it) }
        }
    }

    /**
     * Removes every label button from the group. The appending overloads leave it to the caller to
     * call this.
     */
    inline fun removeView() = group.removeAllViews()

    fun buildRadioBtn(context: Context, content: String): RadioButton {
        // Inflated with no parent, so the root layout attributes of the resource are not applied;
        // the label methods set the layout params themselves.
        return (LayoutInflater.from(context).inflate(R.layout.item_radio_button_label, null) as RadioButton).apply {
            text = content
        }
    }

    fun buildRadioBtnNoMargin(context: Context, content: String): RadioButton {
        return (LayoutInflater.from(context).inflate(R.layout.item_radio_button_title, null) as RadioButton).apply {
            text = content
        }
    }
}
