/*
 * Navigation bar with a title, a radio group of labels and an optional "all" button, all inflated
 * from one layout at construction. initLabels replaces the group's buttons, either from plain
 * strings or from arbitrary objects shown through a display function. The second form remembers
 * each object under its shown text. When a button is checked, the group listener reports that text
 * and whatever object is stored for it.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.utils.Utils

class GroupNavBar(mContext: Context, mAttributes: AttributeSet? = null, mDefStyleAttr: Int = R.attr.layout) : LinearLayout(mContext, mAttributes, mDefStyleAttr) {

    var allLabels: RadioButton? = null
    var labels:RadioGroup? = null
    var title: TextView? = null
    /**
     * Maps each shown button text to its source object; if two objects show the same text, only
     * the last one is kept.
     */
    var labelsObj = mutableMapOf<String, Any>()

    constructor(context: Context) : this(context, null, R.attr.layout)

    constructor(context: Context, attributes: AttributeSet) : this(context, attributes, R.attr.layout)

    init {
        inflateView(mContext)
    }

    private fun inflateView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_group_nav_bar,this,true)
        title = view.findViewById(R.id.group_title)
        labels = view.findViewById(R.id.group_label)
        allLabels = view.findViewById(R.id.all)
    }

    /**
     * A null groupName keeps the current title. A null subLabels leaves the group untouched, while
     * an empty list empties the group but still makes it visible.
     */
    fun initLabels(
        groupName: String?,
        subLabels: List<String>?
    ) {
        groupName?.let { this.title?.text = it }
        subLabels?.let {
            this.labels?.visibility = View.VISIBLE
            this.labels?.removeAllViews()
            for (label in it) {
                buildRadioBtn(context, label).apply {
                    this.setTextColor(resources.getColor(R.color.t3,null))
                    val layoutParams = LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Buttons are inflated with no parent, so their XML layout attributes are
                    // dropped; these explicit params give each button a 15dp left margin.
                    layoutParams.setMargins(Utils.dp2px(context, 15f), 0, 0, 0)
                    this.layoutParams = layoutParams
                }.also { this.labels?.addView(it) }
            }
        }
    }

    fun setAllText(label: String){
        this.allLabels?.text = label
    }

    fun initLabels(
        groupName: String?,
        subLabels: List<Any>?,
        display: (Any)->(String)
    ) {
        groupName?.let { this.title?.text = it }
        subLabels?.let {
            this.labels?.visibility = View.VISIBLE
            this.labels?.removeAllViews()
            for (label in it) {
                buildRadioBtn(context, display(label)).apply {
                    // The button text is exactly display(label), which matches the key the check
                    // listener looks up.
                    labelsObj[this.text.toString()] = label
                    val layoutParams = LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(Utils.dp2px(context, 15f), 0, 0, 0)
                    this.layoutParams = layoutParams
                }.also { this.labels?.addView(it) }
            }
        }
    }

    private fun buildRadioBtn(
        context: Context,
        text: String
    ): RadioButton {
        return (LayoutInflater.from(context).inflate(R.layout.item_radio_button_title, null) as RadioButton)
            .apply {
                this.text = text
            }
    }
    /**
     * Also shows the all button, which undoes hideAllBtn.
     */
    fun setAllLabelOnclickListener(listener: View.OnClickListener?) {
        this.allLabels?.visibility = View.VISIBLE
        this.allLabels?.setOnClickListener(listener)
    }
    fun setAllLabelOnclickListener(content: String,listener: View.OnClickListener?) {
        this.allLabels?.visibility = View.VISIBLE
        this.allLabels?.apply {
            text = content
            setOnClickListener(listener)
        }
    }
    fun setGroupLabelsListener(listener: OnGroupLabelListener?) {
        // Fires on each check change. onLabelSelectedObj gets null when no object is stored under
        // the text, as for text never passed through the display overload.
        labels?.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton =
                group.findViewById<RadioButton>(checkedId)
            listener?.onLabelSelected(checkedRadioButton.text.toString())
            listener?.onLabelSelectedObj(labelsObj[checkedRadioButton.text.toString()])
        }
    }
    interface OnGroupLabelListener {
        fun onLabelSelected(text:String)
        fun onLabelSelectedObj(obj:Any?)
    }

    /**
     * GONE also frees the button's space in the layout.
     */
    fun hideAllBtn() {
        allLabels?.visibility = View.GONE
    }
}
