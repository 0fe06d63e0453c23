/*
 * A dialog fragment created through newInstance with the club's events. It keeps the chosen day in
 * mDay, in milliseconds. Under the calendar it shows that day's event titles and refreshes them on
 * every date change. Confirm posts the current mDay on EventBus and dismisses, while cancel only
 * dismisses, so nothing is posted.
 */
package com.alrovio.android.valvavan.page.nightclub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.ActivityEntity
import com.valvavan.csly.event.SingleChooseTime
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Arrival date for a club order: a calendar from today on that names the club's events on the
 * chosen day; confirming posts [SingleChooseTime] with the day and closes.
 */
class CalendarDialogFrg : DialogFragment() {

    companion object {
        fun newInstance(actions: List<ActivityEntity>?): CalendarDialogFrg {
            return CalendarDialogFrg().apply { this.actions = actions }
        }
    }

    private var actions: List<ActivityEntity>? = null
    private var mDay = System.currentTimeMillis()
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionText = view.findViewById<TextView>(R.id.title)!!
        view.findViewById<CalendarView>(R.id.calendarView)!!.apply {
            // Setting minDate one second before now keeps today selectable while blocking every
            // earlier day.
            minDate = mDay - 1000
            date = mDay
            setOnDateChangeListener { _, year, month, dayOfMonth ->
                mDay = Calendar.getInstance().apply { set(year, month, dayOfMonth) }.timeInMillis
                actionText.text = actionsOn(mDay)
            }
        }
        // The listener fires only on changes, so the initial day's titles are filled here once.
        actionText.text = actionsOn(mDay)
        view.findViewById<TextView>(R.id.cancel)!!.setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.confirm)!!.setOnClickListener {
            EventBus.getDefault().post(SingleChooseTime(mDay))
            dismiss()
        }
    }

    /** The titles of the events on [day] (ms); an event's startTime is in seconds, as the club screen reads it. */
    private fun actionsOn(day: Long): String {
        val d = dayFormat.format(day)
        // Days match by comparing yyyy-MM-dd strings in the device time zone. A startTime in
        // seconds is multiplied by 1000 to get milliseconds first. Matching titles are joined with
        // newlines, and a day with no events, or no actions at all, gives an empty string.
        return actions.orEmpty().filter { dayFormat.format(it.startTime * 1000) == d }.joinToString("\n") { it.title }
    }
}
