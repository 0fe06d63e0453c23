/*
 * Bottom-anchored filter dialog that collects night-group search criteria into one RequestEntity
 * and hands it to a listener when the user confirms. onCreateDialog inflates the layout, wires
 * every click handler in initialView, then resetData fills the defaults from the stored city and
 * getNightData loads the club list for that city. Each picker writes its chosen value or list
 * position into mEntity and updates its label. Changing the city clears the club choice and
 * reloads the club lists, so a club can only be chosen from the current city's list.
 */
package com.alrovio.android.valvavan.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.valvavan.csly.entity.RequestEntity
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.view.dialog.BaseDialogFragment
import com.valvavan.csly.view.dialog.BottomListDialog
import com.valvavan.csly.view.dialog.BottomListDialogAdapter
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.CitySelectDialog
import com.alrovio.android.valvavan.db.City
import com.alrovio.android.valvavan.entity.NightClubEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.NightListParams
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils

class NightGroupScreenDialog(any: ResultListener? = null) : BaseDialogFragment() {

    private var mListener: ResultListener? = null
    lateinit var groupCity: TextView
    lateinit var groupClub: TextView
    lateinit var groupSeat: TextView

    private lateinit var groupTime: TextView
    lateinit var groupType: TextView
    lateinit var groupPrice: TextView
    lateinit var groupCount: TextView
    private lateinit var resetBt: View

    lateinit var priceLayout: View

    /**
     * Single criteria object that every picker mutates in place; onSelect receives this same
     * instance, not a copy.
     */
    private val mEntity = RequestEntity()

    /**
     * Parallel to mListNightClubs: entry i is the name of club i, so a position picked from the
     * names list also indexes the club list. Both are cleared and refilled together in
     * getNightData.
     */
    private val mListNightNames = mutableListOf<String>()
    private val mListNightClubs = mutableListOf<NightClubEntity>()

    init {
        mListener = any
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater

        val parent = inflater.inflate(R.layout.view_screen_group_night, null, false)
        initialView(parent)
        // The width is set to the full screen width and the gravity to bottom, so the dialog spans
        // the screen along the bottom edge.
        return Dialog(requireActivity(), R.style.Dialog).apply {
            setContentView(parent)
            setCanceledOnTouchOutside(false)
            val window = window
            val lp = window!!.attributes
            window.setGravity(Gravity.BOTTOM)
            lp.width = resources.displayMetrics.widthPixels
            window.attributes = lp
            // Must run after initialView, because it writes to the lateinit labels assigned there.
            // getNightData then depends on the cityCode that resetData has just set.
            resetData()
            getNightData()
        }
    }

    private fun initialView(parent: View) {
        parent.findViewById<View>(R.id.group_ok).setOnClickListener {
            mListener?.onSelect(mEntity)
            dismiss()
        }
        parent.findViewById<View>(R.id.close).setOnClickListener {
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
            CitySelectDialog().apply {
                setNeedResult(object : CitySelectDialog.ResultListener {
                    override fun result(city: City) {
                        // The selected club came from the previous city's list, so parentId is
                        // cleared and the label reset before the lists are reloaded for the new
                        // city.
                        mEntity.cityCode = city.id.toString()
                        groupCity.text = city.name
                        groupClub.text = "全部"
                        mEntity.parentId = null
                        getNightData()
                    }
                })
            }.show(requireActivity().supportFragmentManager, "citySelect")
        }

        groupClub.setOnClickListener {
            // Guards the club picker, which needs a city to have been chosen before the club list
            // applies.
            if (mEntity.cityCode == null) {
                ToastUtils.showMsg(requireContext(), "请先选择城市")
                return@setOnClickListener
            }
            BottomListDialog(mListNightNames, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    groupClub.text = mListNightNames[position]
                    mEntity.parentId = mListNightClubs[position].id
                }
            }).show(requireActivity().supportFragmentManager, "AddGroup")
        }
        groupSeat.setOnClickListener {
            val list = mutableListOf("已锁卡", "未锁卡")
            BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    groupSeat.text = list[position]
                    // Stores the list position, not the text: 0 for the first option and 1 for the
                    // second. resetData uses -1.
                    mEntity.isOrderSeat = position
                }
            }).show(requireActivity().supportFragmentManager, "AddGroup")
        }

        groupTime.setOnClickListener {
            BottomDateDialog { date, _ ->
                mEntity.startDate = date.time / 1000
                val str = DateTimeUtils.getDateStringByMilliSecond(date.time, "MM月dd日 HH:mm")
                groupTime.text = str
            }.show(requireActivity().supportFragmentManager, "AddGroup")
        }
        groupType.setOnClickListener {
            val list = mutableListOf("我请客", "AA组局", "男A女免", "女A男免")
            BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    mEntity.groupType = position
                    groupType.text = list[position]
                    // The price row is shown only for positions 1 to 3; position 0 hides it.
                    if (position > 0) {
                        priceLayout.visibility = View.VISIBLE
                    } else {
                        priceLayout.visibility = View.GONE
                    }
                }
            }).show(requireActivity().supportFragmentManager, "AddGroup")
        }
        groupPrice.setOnClickListener {
            val list = mutableListOf("¥0", "¥1~500", "¥500~1000", "¥1000~2000", "¥2000~5000", "¥5000以上")
            BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    groupPrice.text = list[position]
                    // Stores the price bracket's position, from 0 to 5, rather than an amount.
                    mEntity.memberConsume = position
                }
            }).show(requireActivity().supportFragmentManager, "AddGroup")
        }

        groupCount.setOnClickListener {
            val list = mutableListOf("不限", "2~4人", "5~8人", "9~18人", "18人以上")
            BottomListDialog(list, object : BottomListDialogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    groupCount.text = list[position]
                    // Stores the head-count bracket's position, from 0 to 4.
                    mEntity.memberType = position
                }
            }).show(requireActivity().supportFragmentManager, "AddGroup")
        }

        resetBt.setOnClickListener {
            resetData()
            getNightData()
        }
    }

    /**
     * Restores every filter to its starting state: the city comes from Utils.getCityInfo, the club
     * is cleared, every index field becomes -1 and startDate becomes null. All labels show the
     * default text again.
     */
    private fun resetData() {
        val cityInfo = Utils.getCityInfo(requireContext())
        mEntity.cityCode = "${cityInfo.id}"
        mEntity.parentId = null
        mEntity.isOrderSeat = -1
        mEntity.startDate = null
        mEntity.groupType = -1
        mEntity.memberConsume = -1
        mEntity.memberType = -1

        groupCity.text = cityInfo.name
        groupClub.text = "全部"
        groupSeat.text = "全部"
        groupTime.text = "全部"
        groupType.text = "全部"
        groupPrice.text = "全部"
        groupCount.text = "全部"

    }

    fun getNightData() {
        // Without a city code nothing is requested. toInt throws NumberFormatException if the
        // stored code is not numeric.
        val code = mEntity.cityCode ?: return
        val params = NightListParams(0, code.toInt(), null, null, null, null)
        // Inside the callback, code is the response status, shadowing the city code above. On
        // success, both lists are replaced only when data is non-null; a null list keeps the
        // previous entries. On failure, a toast is shown only while a context is still available.
        CommonModel.getNightListData(params) { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                (data as BaseListResp<*>).data?.run {
                    mListNightClubs.clear()
                    mListNightNames.clear()
                    forEach {
                        val entity = it as NightClubEntity
                        mListNightClubs.add(entity)
                        // Throws if a club arrives without a name, which keeps the two lists the
                        // same length whenever this loop completes.
                        mListNightNames.add(entity.name!!)
                    }
                }
            } else {
                context?.let { ToastUtils.showMsg(it, msg) }
            }
        }
    }

    /**
     * Receives the filled-in criteria when the confirm button is pressed, just before the dialog
     * dismisses itself.
     */
    interface ResultListener {
        fun onSelect(entity: RequestEntity)
    }
}
