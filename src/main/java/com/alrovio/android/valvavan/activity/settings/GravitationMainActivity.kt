/*
 * Shows the gravitation settings hub. onCreate inflates the layout and then initView sets up the
 * toolbar. It reads an int gender extra, defaulting to -1, into the companion-level gender and
 * wires two rows: one opens the tag page, passing that gender on, and the other opens the
 * recommendation page.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_gravitation.*

class GravitationMainActivity : BaseActivity() {


    companion object {
        const val genderType: String = "genderType"
        private var gender = -1

        /**
         * Puts no gender extra, so a page opened only through this reads gender as -1, which the
         * tag page treats as "use the stored profile gender".
         */
        fun toOpenPage(context: Context) {
            val intent = Intent(context, GravitationMainActivity::class.java)
            context.startActivity(intent)
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gravitation)
        initView()
    }

    private fun initView() {
        initActionBar()
        gender = intent.getIntExtra(genderType, -1)

        gravitation_tag_layout.setOnClickListener {
            GravitationTagActivity.toOpenPage(this,gender)
        }

        gravitation_recommend_layout.setOnClickListener {
            GravitationRecommendActivity.toOpenPage(this)
        }


    }

    //初始化 ActionBar
    private fun initActionBar() {
        domain_tool_bar.onBack {
            it.setOnClickListener { onBackPressed() }
        }
        domain_tool_bar.onTitle("引力领域") {
        }
        domain_tool_bar.hideIcon()

    }
}
