/*
 * Shows a title and a block of text taken from the "title" and "text" intent extras, with a back
 * button that finishes the screen.
 */
package com.alrovio.android.valvavan.activity.community

import android.os.Bundle

import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_show_text.*

class ShowTextActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_text)
        val title = intent.getStringExtra("title")
        val text = intent.getStringExtra("text")
        tool_bar.onBack {
            it.setOnClickListener { finish() }
        }
        tool_bar.hideIcon()
        // A missing extra leaves the toolbar title or the content as the layout set it.
        title?.let { tool_bar.onTitle(it){} }
        text?.let { content.text = it  }
    }
}
