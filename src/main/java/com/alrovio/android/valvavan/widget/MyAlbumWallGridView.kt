package com.alrovio.android.valvavan.widget

import android.content.Context
import android.util.AttributeSet

/** The picture wall of a post: a grid of images shown in full inside the list item. */
class MyAlbumWallGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.gridViewStyle
) : NoScrollGridView(context, attrs, defStyleAttr)
