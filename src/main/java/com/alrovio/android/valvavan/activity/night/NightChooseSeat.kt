/*
 * Runs a night club booking screen that switches between a seat panel and an area panel. The seat
 * panel starts visible and the area panel hidden. The two image buttons swap which panel is shown,
 * so exactly one is visible at a time. The seat panel is also driven as a bottom sheet that opens
 * fully expanded. Every click handler first asks BaseClickUtils.isFastClick and drops the tap when
 * that reports a repeat.
 */
package com.alrovio.android.valvavan.activity.night

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.kotlin.onClick
import com.valvavan.csly.ext.toast
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity

/**
 * 夜店预定 选座
 */
class NightChooseSeat : BaseActivity(){
    
    companion object {
        const val TAG = "NightChooseSeat"
        private const val EXTRA_DATA = "extra_data"
        
        /**
         * Launches the screen with the given media list attached under EXTRA_DATA.
         */
        fun toOpenPage(context: Context, data: ArrayList<LocalMedia>) {
            context.startActivity(Intent(context, NightChooseSeat::class.java).putExtra(EXTRA_DATA, data))
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_night_choose_seat)
        // Runs after setContentView because every view lookup in init needs the inflated layout.
        init()
    }
    
    fun init() {
        val seat_layout = findViewById<ConstraintLayout>(R.id.night_choose_seat)
        val area_layout = findViewById<ConstraintLayout>(R.id.night_choose_area)
        seat_layout.visibility = View.VISIBLE
        area_layout.visibility = View.GONE
        findViewById<ImageView>(R.id.img_night_choose_area).onClick { 
            // Rapid repeat taps return early, so the panels are not swapped twice in a row.
            if (BaseClickUtils.isFastClick()) return@onClick
            seat_layout.visibility = View.GONE
            area_layout.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.img_night_choose_seat).onClick { 
            if (BaseClickUtils.isFastClick()) return@onClick
            seat_layout.visibility = View.VISIBLE
            area_layout.visibility = View.GONE
        }
        
        val bottomSheet = findViewById<CoordinatorLayout>(R.id.night_choose_coordinator)
        
    
        // BottomSheetBehavior.from throws unless this view is a direct child of a
        // CoordinatorLayout with a bottom sheet behavior set, so the layout must keep that
        // nesting.
        val bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.night_choose_seat))
        // The sheet starts fully open, matching the seat panel being visible on entry.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.isGestureInsetBottomIgnored
    
        findViewById<TextView>(R.id.night_mengceng).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            toast("ceng click")
        }
        findViewById<TextView>(R.id.night_mengceng2).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
            
        }
        findViewById<TextView>(R.id.night_mengceng3).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
        }
        findViewById<TextView>(R.id.night_mengceng4).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
        }
        findViewById<TextView>(R.id.night_mengceng5).onClick {
            if (BaseClickUtils.isFastClick()) return@onClick
        }
        
    }
}
