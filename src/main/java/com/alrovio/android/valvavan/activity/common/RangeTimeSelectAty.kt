/*
 * Lets the user pick a date range on a calendar, then publishes that range over EventBus and
 * closes when the order button is tapped. The activity registers itself as the calendar's
 * range-select, intercept and year-change listener. Range callbacks fill the shared mRange, and
 * the intercept check blocks days that are already over. The button posts that same mRange object,
 * so a range the user never finished arrives with null fields.
 */
package com.alrovio.android.valvavan.activity.common

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.CalendarView.OnCalendarInterceptListener
import com.haibin.calendarview.CalendarView.OnCalendarRangeSelectListener
import com.haibin.calendarview.CalendarView.OnYearChangeListener
import com.valvavan.csly.event.RangeTimeEvent
import com.valvavan.csly.view.CommonActionBar
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity

import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class RangeTimeSelectAty : BaseActivity(), OnCalendarRangeSelectListener, OnCalendarInterceptListener,OnYearChangeListener {

    var mCalendarView: CalendarView? = null
    var mOrder: Button?= null
    var mToolBar : CommonActionBar?=null
    var mTextMonthDay: TextView? = null
    var mTextYear: TextView? = null
    var mTextLunar: TextView? = null
    var mTextCurrentDay: TextView? = null

    private var mYear = 0


    /**
     * Starts with both ends null and is filled in place by onCalendarRangeSelect. The same
     * instance is the one posted, not a copy.
     */
    var mRange: RangeTimeEvent = RangeTimeEvent(null,null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_range_time_select)

        mTextMonthDay = findViewById(R.id.tv_month_day)
        mTextYear = findViewById(R.id.tv_year)
        mTextLunar = findViewById(R.id.tv_lunar)
        mTextCurrentDay = findViewById(R.id.tv_current_day)
        mCalendarView = findViewById(R.id.calendarView)

        mOrder = findViewById(R.id.right_now_order)
        mOrder?.setOnClickListener {
            // If the user taps before choosing an end, endInMillis is still null in the posted
            // event, and so is startInMillis if nothing was picked.
            EventBus.getDefault().post(mRange)
            finish()
        }

        mToolBar = findViewById(R.id.toolbar)
        mToolBar?.onBack {
            it.setOnClickListener {
                onBackPressed()
            }
        }
        mToolBar?.hideIcon()
        mToolBar?.onTitle(getString(R.string.title_time_range_picker)){

        }

        // The !! calls mean the layout must contain these ids, or onCreate throws.
        mTextYear!!.visibility = View.GONE
        mTextLunar!!.visibility = View.GONE
        // The current year is read once and shown as text in the month/day view.
        mYear = mCalendarView!!.curYear
        mTextMonthDay?.text = mYear.toString()
        mTextCurrentDay!!.text = mCalendarView!!.curDay.toString()
        mCalendarView?.setOnCalendarRangeSelectListener(   this)
        mCalendarView?.setOnCalendarInterceptListener(this)
        mCalendarView?.setOnYearChangeListener(this)
    }

    /**
     * Picking a new start clears the end. For example, after picking start A and end B, a new
     * start C leaves the range as C to null until a second day is tapped.
     */
    override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
        if (isEnd){
            mRange.endInMillis = calendar?.timeInMillis
        }else{
            mRange.endInMillis = null
            mRange.startInMillis = calendar?.timeInMillis
        }
    }


    override fun onCalendarIntercept(calendar: com.haibin.calendarview.Calendar?): Boolean {
        // A day is intercepted once all of it has passed; today's timestamp lies before now, so
        // today is still taken whole. A null day throws here.
        return calendar?.timeInMillis!! + TimeUnit.DAYS.toMillis(1) <= System.currentTimeMillis()
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {
    }

    override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {
    }

    override fun onYearChange(year: Int) {
        mTextMonthDay?.text = mYear.toString()
    }
}
