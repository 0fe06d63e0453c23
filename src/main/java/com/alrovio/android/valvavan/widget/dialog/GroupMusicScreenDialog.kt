/*
 * Shows a bottom-anchored, full-width filter sheet for music groups and gathers the user's choices
 * into one shared RequestEntity. onCreateDialog inflates the layout, lets initialView bind every
 * label and wire its click handler, then calls resetData. Each handler opens a picker: a city
 * dialog, a list dialog, a date dialog or the festival list activity. The picker's callback writes
 * one field of mEntity and updates the matching label. Confirming hands mEntity to the
 * ResultListener, where null or -1 fields mean no choice was made.
 */
package com.alrovio.android.valvavan.widget.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.dialog.BaseDialogFragment
import com.valvavan.csly.view.dialog.BottomListDialog
import com.valvavan.csly.view.dialog.BottomListDialogAdapter
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.festival.SelectMusicFestivalListAty
import com.alrovio.android.valvavan.net.api.entity.MusicLists
import com.alrovio.android.valvavan.utils.DateTimeUtils

/**
 * The listener is optional; without one, confirming only dismisses the sheet.
 */
class GroupMusicScreenDialog(any: ResultListener? = null) : BaseDialogFragment() {

    /**
     * The listener receives this same instance, not a copy, so later edits to it are visible to
     * whoever kept it.
     */
    var mEntity = RequestEntity()

    private var mListener: ResultListener? = any

    /**
     * initialView must run before resetData, because resetData writes to the lateinit labels and
     * would throw if they were still unassigned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val factory = requireActivity().layoutInflater
        val view = factory.inflate(R.layout.view_screen_group_music, null, false)
        initialView(view)
        val myDialog = Dialog(requireActivity(), R.style.Dialog)
        myDialog.setContentView(view)
        // Tapping the dim area does nothing, so the sheet closes only through the confirm or close
        // buttons or through other dialog paths.
        myDialog.setCanceledOnTouchOutside(false)
        val window = myDialog.window
        // Bottom gravity plus a width equal to the screen's pixel width makes the dialog sit as a
        // full-width sheet at the bottom.
        window!!.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes
        layoutParams.width = resources.displayMetrics.widthPixels
        window.attributes = layoutParams
        // This runs every time the dialog is built, so mEntity starts cleared, even if earlier
        // choices were stored in it.
        resetData()
        return myDialog
    }

    /**
     * These are assigned only in initialView, so touching them before onCreateDialog throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupCity: TextView
    lateinit var groupClub: TextView
    lateinit var groupSeat: TextView
    private lateinit var groupTime: TextView
    lateinit var groupType: TextView
    lateinit var groupPrice: TextView
    lateinit var groupCount: TextView
    lateinit var priceLayout: View
    private lateinit var resetBt: View

    private fun initialView(parent: View) {
        parent.findViewById<View>(R.id.group_ok).setOnClickListener {
            // isFastClick drops repeated taps, so a double tap cannot deliver the entity twice.
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            mListener?.onSelect(mEntity)
            dismiss()
        }
        parent.findViewById<View>(R.id.close).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            dismiss()
        }
        groupCity = parent.findViewById(R.id.group_city)
        groupClub = parent.findViewById(R.id.group_club)
        groupSeat = parent.findViewById(R.id.group_seat)
        groupTime = parent.findViewById(R.id.group_time)
        groupType = parent.findViewById(R.id.group_type)
        groupPrice = parent.findViewById(R.id.group_price)
        groupCount = parent.findViewById(R.id.group_count)
        priceLayout = parent.findViewById(R.id.price_layout)

        resetBt = parent.findViewById(R.id.group_reset)

        groupCity.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val bottomCitySelectDialog =
                BottomCitySelectDialog(object : BottomCitySelectDialog.OnItemClickListener {
                    override fun onItemClick(id: Int, name: String) {
                        // Picking a new city clears the club choice and relabels the club text as
                        // "全部".
                        mEntity.cityCode = id.toString()
                        mEntity.parentId = null
                        groupCity.text = name
                        groupClub.text = "全部"

                    }
                })
            bottomCitySelectDialog.show(requireActivity().supportFragmentManager, "AddMusicGroup")
        }
        groupClub.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            // The "need_result" extra goes with the request, and the picked festival comes back
            // through the startActivity callback below.
            startActivity.launch(
                Intent(requireContext(), SelectMusicFestivalListAty::class.java)
                    .putExtra("extra_data", "need_result")
            )
        }
        groupSeat.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            val listData = mutableListOf("未购票", "已购票")

            val bottomListDialog = BottomListDialog(
                listData,
                object : BottomListDialogAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        groupSeat.text = listData[position]
                        // The stored value is the list index: the first entry gives 0 and the
                        // second gives 1, while resetData uses -1 for no filter.
                        mEntity.isOrderSeat = position
                    }
                })
            bottomListDialog.show(requireActivity().supportFragmentManager, "AddGroup")

        }
        groupTime.setOnClickListener {
            val bottomDateDialog = BottomDateDialog { date, _ ->
                mEntity.startDate = date.time / 1000
                // The label is formatted from the millisecond value, not from the truncated
                // seconds.
                val dateFormatter = DateTimeUtils.getDateStringByMilliSecond(
                    date.time,
                    "MM月dd日 HH:mm"
                )
                groupTime.text = dateFormatter
            }
            bottomDateDialog.show(requireActivity().supportFragmentManager, "AddGroup")
        }
        groupType.setOnClickListener {
            val listData = mutableListOf("我请客", "AA组局", "男A女免", "女A男免")
            val bottomListDialog = BottomListDialog(
                listData,
                object : BottomListDialogAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        mEntity.groupType = position
                        groupType.text = listData[position]
                        // The price row appears for indexes 1 to 3 and hides for index 0, the
                        // first option.
                        if (position > 0) {
                            priceLayout.visibility = View.VISIBLE
                        } else {
                            priceLayout.visibility = View.GONE
                        }
                    }
                })
            bottomListDialog.show(requireActivity().supportFragmentManager, "AddGroup")
        }
        groupPrice.setOnClickListener {
            val listData = mutableListOf("￥0", "￥1~500", "￥500~1000", "￥1000~2000", "￥2000~5000", "￥5000以上")
            val bottomListDialog = BottomListDialog(
                listData,
                object : BottomListDialogAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        groupPrice.text = listData[position]
                        // memberConsume stores the index of the range, from 0 to 5, not an amount.
                        mEntity.memberConsume = position
                    }
                })
            bottomListDialog.show(requireActivity().supportFragmentManager, "AddGroup")
        }
        groupCount.setOnClickListener {
            val listData = mutableListOf("不限", "2~4人", "5~8人", "9~18人", "18人以上")
            val bottomListDialog = BottomListDialog(
                listData,
                object : BottomListDialogAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        groupCount.text = listData[position]
                        // memberType stores the index from 0 to 4, where 0 is the first,
                        // unrestricted entry.
                        mEntity.memberType = position
                    }
                })
            bottomListDialog.show(requireActivity().supportFragmentManager, "AddGroup")
        }

        // Reset clears the fields and labels but leaves the sheet open and does not call the
        // listener.
        resetBt.setOnClickListener { resetData() }
    }

    /**
     * Index fields return to -1 and the city, club and date fields return to null. Every label
     * goes back to "全部".
     */
    private fun resetData() {
        mEntity.cityCode = null
        mEntity.parentId = null
        mEntity.isOrderSeat = -1
        mEntity.startDate = null
        mEntity.groupType = -1
        mEntity.memberConsume = -1
        mEntity.memberType = -1
        groupCity.text = "全部"
        groupClub.text = "全部"
        groupSeat.text = "全部"
        groupTime.text = "全部"
        groupType.text = "全部"
        groupPrice.text = "全部"
        groupCount.text = "全部"
    }

    // Receives the festival picked in SelectMusicFestivalListAty
    private val startActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The launcher is registered in a property initializer, before the fragment is created, as
        // the Activity Result API requires. If the activity returns no data or no "data" extra,
        // nothing changes. Any other serialized type fails the cast to MusicLists.
        val serializable = it.data?.getSerializableExtra("data")
        serializable?.let { result ->
            result as MusicLists
            // Only the club id is set here. cityCode keeps whatever the city picker stored.
            mEntity.parentId = result.id
            groupClub.text = result.title
        }
    }

    interface ResultListener {
        /**
         * This is called once per confirm, with the shared mEntity, just before the sheet
         * dismisses itself.
         */
        fun onSelect(entity: RequestEntity)
    }

}
