/*
 * Shows a screen with a toolbar and a row that opens MyShieldAty. The toolbar's back button closes
 * the screen, it gets a fixed title, and its icon is hidden.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity

class PrivateActivity:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private)

        initActionBar()

        // There is no null check here, so a layout without layout1 fails on this line.
        findViewById<RelativeLayout>(R.id.layout1).setOnClickListener {
            startActivity(Intent(this, MyShieldAty::class.java))
        }

    }

    private fun initActionBar(){
        // Each line looks the toolbar up again, and the !! throws if the layout has no view with
        // that id.
        findViewById<CommonActionBar>(R.id.toolbar)!!.onBack { it.setOnClickListener { finish() } }
        findViewById<CommonActionBar>(R.id.toolbar)!!.onTitle("隐私设置"){}
        findViewById<CommonActionBar>(R.id.toolbar)!!.hideIcon()
    }
}
