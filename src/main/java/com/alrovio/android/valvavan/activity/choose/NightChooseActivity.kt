/*
 * Shows a venue layout with two switchable bottom sheets: one for picking a seat by tapping an
 * image, one for picking a region from a list. onCreate sets up the image view, then init binds
 * the views and the two tab images, then initData loads a NightPathEntity from DataJson and hands
 * its seats to the image view and its regions to the list adapter. Seat taps reported by the image
 * view fill the seat sheet and expand it, and a plain touch collapses it again. init must run
 * before initData, because initData reads lateinit fields that init assigns.
 */
package com.alrovio.android.valvavan.activity.choose

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valvavan.csly.utils.BaseClickUtils
import com.umeng.socialize.utils.DeviceConfigInternal
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.NightAreaAdapter
import com.alrovio.android.valvavan.adapter.SpacesItemDecoration
import com.alrovio.android.valvavan.entity.ClubRegions
import com.alrovio.android.valvavan.entity.ClubSeats
import com.alrovio.android.valvavan.entity.NightPathEntity
import com.alrovio.android.valvavan.json.DataJson
import com.alrovio.android.valvavan.listener.OnClickPhotoListener
import com.alrovio.android.valvavan.utils.Utils
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList

class NightChooseActivity : BaseActivity(), OnClickPhotoListener,
    NightAreaAdapter.OnItemClickListener {

    /**
     * Nullable, so every call on it goes through ?.run and is skipped if the layout has no such
     * view.
     */
    private var photoView: PhotoView? = null
    private lateinit var chooseGroup: Group
    private lateinit var chooseReserved: TextView
    private lateinit var minPrice: TextView
    private lateinit var price: TextView
    private lateinit var section: TextView
    private lateinit var tvChooseNext: TextView
    private lateinit var tvAreaNext: TextView
    private lateinit var nightChooseHint: TextView
    private lateinit var chooseSeat: ConstraintLayout
    private lateinit var chooseArea: ConstraintLayout
    /**
     * Built from the layouts at the end of init; onClick(ClubSeats) expands this sheet and onTouch
     * collapses it.
     */
    private lateinit var nightChooseSeat: BottomSheetBehavior<ConstraintLayout>
    private lateinit var nightChooseArea: BottomSheetBehavior<ConstraintLayout>
    private lateinit var areaRecyclerView: RecyclerView
    private lateinit var nightAreaAdapter: NightAreaAdapter
    /**
     * Filled in initData and holds both the seat list and the region list.
     */
    private lateinit var entityListNight: NightPathEntity


    companion object {
        private const val EXTRA_DATA = "extra_data"
        const val TAG = "NightChooseActivity"

        /**
         * Starts this screen with the list stored under EXTRA_DATA; an ArrayList is Serializable,
         * so the cast succeeds, and a null list is stored as null.
         */
        fun toOpenPage(context: Context, data: ArrayList<String>?) {
            context.startActivity(
                Intent(context, NightChooseActivity::class.java)
                    .putExtra(
                        NightChooseActivity.EXTRA_DATA,
                        data as Serializable?
                    )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.night_choose_activity_main)

        // The activity is registered on the image view as an OnClickPhotoListener, so onTouch,
        // both onClick overloads and unClick are invoked from it.
        photoView = findViewById(R.id.photoView_id)
        photoView?.run {
            setImageResource(R.drawable.icon2)
            enable()
            setOnClickListener(this@NightChooseActivity)
        }
        // Keep this order: initData uses nightAreaAdapter and areaRecyclerView, which would throw
        // UninitializedPropertyAccessException before init assigns them.
        init()
        initData()
    }

    private fun init() {
        chooseSeat = findViewById(R.id.night_choose_seat)
        chooseArea = findViewById(R.id.night_choose_area)
        tvChooseNext = findViewById(R.id.tv_choose_next)
        // Starts as a gray prompt; onTouch restores this state and a seat tap replaces it.
        tvChooseNext.text = "请选择座位"
        tvChooseNext.setBackgroundResource(R.drawable.btn_gray_shape)
        tvChooseNext.setOnClickListener {
        }
        section = findViewById(R.id.night_item_section)
        minPrice = findViewById(R.id.night_item_minPrice)
        price = findViewById(R.id.choose_price)
        chooseReserved = findViewById(R.id.choose_reserved)
        chooseGroup = findViewById(R.id.choose_group)
        nightChooseHint = findViewById(R.id.night_choose_hint)
        tvAreaNext = findViewById(R.id.tv_area_next)
        tvAreaNext.text = "请选择区域"
        tvAreaNext.setBackgroundResource(R.drawable.btn_gray_shape)
        tvAreaNext.setOnClickListener {

        }
        // The screen opens in seat mode: the seat sheet is shown, while the area sheet, its button
        // and the reserved label are hidden.
        chooseSeat.visibility = View.VISIBLE
        chooseArea.visibility = View.GONE
        tvAreaNext.visibility = View.GONE
        chooseReserved.visibility = View.GONE
        // Each tab image shows one sheet with its button and hides the other pair, so only one
        // next button is visible at a time.
        findViewById<ImageView>(R.id.img_night_choose_seat).apply {
            setOnClickListener {
                tvChooseNext.visibility = View.VISIBLE
                tvAreaNext.visibility = View.GONE
                chooseSeat.visibility = View.VISIBLE
                chooseArea.visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.img_night_choose_area).apply {
            setOnClickListener {
                tvChooseNext.visibility = View.GONE
                tvAreaNext.visibility = View.VISIBLE
                chooseSeat.visibility = View.GONE
                chooseArea.visibility = View.VISIBLE
            }
        }

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior, so the layout must declare both sheets that way.
        nightChooseSeat = BottomSheetBehavior.from(chooseSeat)
        nightChooseArea = BottomSheetBehavior.from(chooseArea)
        areaRecyclerView = findViewById(R.id.recyclerview_night_choose_seat)
        nightAreaAdapter = NightAreaAdapter(this)
    }

    private fun initData() {
        val dataJson = DataJson()
        // The seats go to the image view and the regions to the adapter, and both are taken from
        // this single entity.
        this.entityListNight = dataJson.toNightPathEntity()
        photoView?.run {
            setClubSeats(entityListNight.clubSeats)
        }

        nightAreaAdapter.setData(entityListNight.clubRegions)
        nightAreaAdapter.setItemClickListener(this)
        // Adds a 20dp spacing between items, converted to pixels through Utils.dp2px using
        // DeviceConfigInternal.context.
        areaRecyclerView.addItemDecoration(SpacesItemDecoration(Utils.dp2px(DeviceConfigInternal.context, 20F)))
        areaRecyclerView.setAdapter(nightAreaAdapter)
        areaRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        // With nested scrolling off, the list does not pass its scroll deltas to a
        // nested-scrolling parent.
        areaRecyclerView.setNestedScrollingEnabled(false);
    }

    private fun getList(jsonObject: JSONObject): MutableList<PointF> {
        val scale = this.resources.displayMetrics.density
        val temp: MutableList<PointF> = arrayListOf()
        try {
            // 获取area对应的JSONArray对象
            val jsonArray = jsonObject.getJSONArray("area")
            // 获取area对应json 的长度
            val jsonLength = jsonArray.length()
            // 遍历
            for (j in 0..(jsonLength - 1)) {
                // 获取area中每个json对象中 x 的值
                val x = (jsonArray[j] as JSONObject).getInt("x").toFloat() * scale
                // 获取area中每个json对象中 y 的值
                val y = (jsonArray[j] as JSONObject).getInt("y").toFloat() * scale
                temp.add(PointF(x, y))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return temp
    }

    /**
     * Undoes a seat selection: the sheet collapses and the next button goes back to the gray
     * prompt.
     */
    override fun onTouch() {
        Log.i("photo", "onTouch")
        nightChooseSeat.setState(BottomSheetBehavior.STATE_COLLAPSED)
        tvChooseNext.text = "请选择座位"
        tvChooseNext.setBackgroundResource(R.drawable.btn_gray_shape)
    }

    override fun onClick(x: Float?, y: Float?) {
        Log.i("photo", "onClick ... view x  = $x view y  = $y")
    }

    override fun onClick(clubSeat: ClubSeats) {
        // A tap that isFastClick flags is dropped entirely, so the sheet keeps its previous
        // contents.
        if (BaseClickUtils.isFastClick()) {
            return
        }
        section.text = clubSeat.seatName
        minPrice.text = clubSeat.seatMinCostPrice
        price.text = clubSeat.seatBookPrice
        // Status 0 is the only value treated as bookable. For example, status 1 shows the reserved
        // label, hides the price group and shows the sorry tip. The button text is the same in
        // both branches, and only its background differs, black versus gray.
        if (clubSeat.seatStatus == 0) {
            chooseReserved.visibility = View.GONE
            chooseGroup.visibility = View.VISIBLE
            tvChooseNext.text = "确认选座"
            tvChooseNext.setBackgroundResource(R.drawable.btn_black_shape)
            nightChooseHint.text = getString(R.string.refund_tips)
        } else {
            chooseReserved.visibility = View.VISIBLE
            chooseGroup.visibility = View.GONE
            tvChooseNext.text = "确认选座"
            tvChooseNext.setBackgroundResource(R.drawable.btn_gray_shape)
            nightChooseHint.text = getString(R.string.sorry_tips)
        }
        // The sheet is expanded only after its fields are filled, so it opens already showing the
        // tapped seat.
        nightChooseSeat.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun unClick() {
        Log.i("photo", "unClick ... ")
    }

    /**
     * A region tap only logs and switches the area button to its black confirm state; neither
     * position nor data is stored.
     */
    override fun onItemClick(position: Int, data: ClubRegions) {
        Log.i("photo", "setOnClickListener $position + ${data.regionName}")
        tvAreaNext.text = "确认选座"
        tvAreaNext.setBackgroundResource(R.drawable.btn_black_shape)
    }
}
