/*
 * Inflates a search header layout into this RelativeLayout and holds its location text, arrow,
 * divider and search button in nullable fields. Every constructor ends in inflateView, so the
 * fields are looked up once when the view is built. Callers then set it up through init methods
 * that return this so they can be chained, and those methods skip any view that was not found.
 */
package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.alrovio.android.valvavan.R

class HeaderCommonSearch : RelativeLayout {

    var mLocationBtn: TextView? = null
    var mArrow: ImageView? = null
    var line: TextView? = null
    var mSearchBtn: ImageView? = null
    var mMsg: AppCompatImageView? = null

    constructor(context: Context) : this(context, null, R.attr.layout)
    constructor(context: Context, attributes: AttributeSet) : this(context, attributes, R.attr.layout)
    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(context, attributes, defStyleAttr) {
        inflateView(context)
    }

    fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.header_common_search, this, true).apply {
            mLocationBtn = findViewById(R.id.location)
            mArrow = findViewById(R.id.img_arrow)
            line = findViewById(R.id.header_line)
            mSearchBtn = findViewById(R.id.search)
        }
    }

    /**
     * init左侧定位按钮，content=城市名
     */
    fun initLocationBtn(content: String? = null,
                        clickListener: View.OnClickListener? = null,
                        onCitySetListener: OnCitySetListener? = null)
            : HeaderCommonSearch {
        // A null content leaves the current text alone and fires no city callback. A null listener
        // keeps whatever click listener was set earlier.
        mLocationBtn?.apply {
            content?.let {
                // The old text is read before it is replaced so the callback gets both cities;
                // text "A" with content "B" reports onCity("A", "B").
                val lastCity: CharSequence = text
                text = it
                onCitySetListener?.onCity(lastCity.toString(), it)
            }

            clickListener?.let {
                setOnClickListener(clickListener)
            }
        }
        return this
    }

    /**
     * Returns this header through apply, so it can be chained after initLocationBtn. A null
     * listener leaves the old one in place.
     */
    fun initSearchBtn(clickListener: View.OnClickListener? = null) = this.apply {
        mSearchBtn?.apply {
            clickListener?.let {
                setOnClickListener(it)
            }
        }
    }

    interface OnCitySetListener {
        fun onCity(lastCity: String, city: String)
    }
}
