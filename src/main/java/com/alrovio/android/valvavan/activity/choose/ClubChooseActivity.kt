/*
 * Reads the club id from the intent, lets the user pick a day no earlier than today, and on
 * confirm turns day and club into a booking URL opened in the in-app browser.
 */
package com.alrovio.android.valvavan.activity.choose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CalendarView
import android.widget.TextView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import com.valvavan.csly.view.CommonActionBar
import java.util.Calendar

/**
 * 订座: the arrival date at one club, from today on; the chosen day opens the club's booking page
 * ([Utils.formatEntrance]), where a table is queued for or bid on.
 */
class ClubChooseActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CLUB_ID = "extra_club_id"

        fun toOpenPage(context: Context, clubId: Long) {
            context.startActivity(
                Intent(context, ClubChooseActivity::class.java).putExtra(EXTRA_CLUB_ID, clubId)
            )
        }
    }

    private var mClubId = 0L
    private var mDay = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_choose)
        // 0 when started without the extra.
        mClubId = intent.getLongExtra(EXTRA_CLUB_ID, 0L)
        findViewById<CommonActionBar>(R.id.tool_bar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle(getString(R.string.title_choose_arrive_date)) { }
            hideIcon()
        }
        findViewById<CalendarView>(R.id.calendarView).apply {
            // One second before now, so the initial date set next lies inside the allowed range
            // and today stays selectable.
            minDate = mDay - 1000
            date = mDay
            // The month arrives zero-based as Calendar expects, e.g. 5 March comes as (year, 2,
            // 5); hours and minutes stay those of the current time.
            setOnDateChangeListener { _, year, month, dayOfMonth ->
                mDay = Calendar.getInstance().apply { set(year, month, dayOfMonth) }.timeInMillis
            }
        }
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            val url = Utils.formatEntrance(mDay, mClubId)
            // A null URL leads to a toast asking the user to log in, and the screen stays open.
            if (url == null) {
                ToastUtils.showMsg(this, "请登录后再订座")
            } else {
                X5BrowserActivity.toOpenNewPage(this, url)
                finish()
            }
        }
    }
}
