/*
 * Ties the look of a screen header to how far a ScrollView has scrolled. Each public entry point
 * applies the state for the current scroll position once, then installs a scroll listener that
 * applies it again on every move, passing the raw scrollY to a private initView overload. Both
 * overloads subtract the shared height offset and pick one of three bands. Below the offset the
 * background is hidden and the light icon set is used. In a fade band the background alpha rises,
 * and past the band the background shows and the icons switch. The status bar mode is changed only
 * when the activity does not report dark status.
 */
package com.alrovio.android.valvavan.helper

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.widget.HeaderCommonSearch

class CommonTools {

    companion object {

        /**
         * Set to true in the past-band branch and to false in the below-offset branch; the fade
         * band leaves it unchanged.
         */
        private var darkTheme = false

        private const val EXTRA_DATA = "extra_data"

        private var density = 0f

        const val TAG = "CommunityPublishAty"

        /**
         * The first initView call makes the header match a restored or nonzero scroll position
         * before the user moves at all.
         */
        fun changeTheme(scrollview:ScrollView,backgroundView: View, activity: BaseActivity,commonSearch: HeaderCommonSearch){

            // The lock is the companion object, shared with changeThemes, and it covers only this
            // setup; the listener body runs later, outside it. The listener set here replaces any
            // listener the ScrollView already had, because a View keeps a single
            // OnScrollChangeListener.
            synchronized(this) {

                //设置初始状态
                initView(scrollview.scrollY, backgroundView, activity,commonSearch)

                //设置滑动监听
                scrollview.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    initView(scrollY, backgroundView, activity,commonSearch)
                }
            }
        }

        /**
         * Scroll offset in pixels where the fade starts; both initView overloads share it.
         */
        private var height = 500

        /***
         * 设置布局
         */
        private fun initView(scrollY: Int,backgroundView: View,activity: BaseActivity,commonSearch: HeaderCommonSearch?) {
            // Example: scrollY 600 gives newY 100, while scrollY 450 gives -50 and falls to the
            // else branch.
            val newY = scrollY-height
            when {
                // Fade band, newY 0 to 259: only alpha changes, so the status bar and icon colours
                // keep whatever the last other branch set. newY 100 gives alpha 0.5, and alpha
                // reaches 1 at newY 200.
                newY in 0 .. 259 ->{
                    backgroundView.also {
                        it.alpha = newY/200f//滑动过程渐变
                    }
                }
                // Past the band the background stays visible (newY 260 gives 1.3) and the header
                // tints switch to t1.
                newY>=260 ->{
                    backgroundView.also {
                        it.alpha = newY/200f
                        darkTheme = true
                        // This runs on every scroll event in this band, not only when the band is
                        // first entered.
                        if(!activity.isDarkStatus()){
                            activity.setBarLightMode()
                        }
                        // commonSearch and each of its child views may be null; the safe calls
                        // skip missing ones instead of failing.
                        commonSearch?.also {
                            it.mLocationBtn?.setTextColor(commonSearch.context.getColor(R.color.t1))
                            it.mArrow?.also { view ->
                                view.setImageResource(R.drawable.ic_arrow_down)
                                // The tint comes after setImageResource, so it lands on the newly
                                // set drawable.
                                view.drawable.setTint(commonSearch.context.getColor(R.color.t1))
                            }
                            it.line?.background = ColorDrawable(commonSearch.context.getColor(R.color.t1))
                            it.mSearchBtn?.also { view ->
                                view.setImageResource(R.drawable.ic_search_b)
                                view.drawable.setTint(commonSearch.context.getColor(R.color.t1))
                            }

                        }

                    }
                }
                else ->{
                    // Negative newY, scrolled above the offset: the background is hidden,
                    // darkTheme is cleared and the tints switch to t8.
                    darkTheme = false
                    backgroundView.also {
                        it.alpha = 0f
                        if(!activity.isDarkStatus()){
                            activity.setBarDarkMode()
                        }
                        commonSearch?.also {

                            it.mLocationBtn?.setTextColor(commonSearch.context.getColor(R.color.t8))
                            it.mArrow?.also { view ->
                                view.setImageResource(R.drawable.ic_arrow_down)
                                view.drawable.setTint(commonSearch.context.getColor(R.color.t8))
                            }
                            it.line?.background = ColorDrawable(commonSearch.context.getColor(R.color.t8))
                            commonSearch.resources.getColor(R.color.float_transparent,null)
                            it.mSearchBtn?.also { view ->
                                view.setImageResource(R.drawable.ic_search_b)
                                view.drawable.setTint(commonSearch.context.getColor(R.color.t8))
                            }
                        }
                    }
                }
            }

        }

        /**
         * Same setup as changeTheme, for a layout that holds its own header views by id and has no
         * search header.
         */
        fun changeThemes(scrollview:ScrollView,backgroundView:ConstraintLayout, activity: BaseActivity){

            synchronized(this) {

                //设置初始状态
                initView(scrollview.scrollY, backgroundView, activity)

                //设置滑动监听
                scrollview.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    initView(scrollY, backgroundView, activity)
                }
            }
        }

        /**
         * constraintLayout must contain detail_view_background, icon_back, icon_favorite,
         * icon_listen and icon_share; each one is looked up by id on every scroll event.
         */
        private fun initView(scrollY: Int, constraintLayout: ConstraintLayout, activity: BaseActivity) {
            val newY = scrollY-height
            when {
                newY in 0 .. 259 ->{
                    constraintLayout.findViewById<View>(R.id.detail_view_background).also {
                        it.alpha = newY/200f//滑动过程渐变
                    }
                }
                // Past the fade band the bar goes to light mode (when not in dark status) and the
                // back, favourite, listen and share icons switch to their darker drawables.
                newY>=260 ->{
                    if(!activity.isDarkStatus()){
                        activity.setBarLightMode()
                    }
                    constraintLayout.findViewById<View>(R.id.detail_view_background).also {
                        it.alpha = newY/200f
                        constraintLayout.findViewById<ImageView>(R.id.icon_back).apply {
                            setImageDrawable(constraintLayout.resources.getDrawable(R.drawable.icon_back))
                        }
                        constraintLayout.findViewById<CheckBox>(R.id.icon_favorite).apply {
                            background= constraintLayout.resources.getDrawable(R.drawable.night_collection_selector)
                        }
                        constraintLayout.findViewById<ImageView>(R.id.icon_listen).apply {
                            background= constraintLayout.resources.getDrawable(R.drawable.service_selector)
                        }
                        constraintLayout.findViewById<ImageView>(R.id.icon_share).apply {
                            background= constraintLayout.resources.getDrawable(R.drawable.share_selector)
                        }

                    }
                }
                else ->{
                    // Above the offset the bar goes to dark mode and the icons switch to
                    // icon_back2 and the white variants, to suit the hidden background.
                    if(!activity.isDarkStatus()){
                        activity.setBarDarkMode()
                    }
                    constraintLayout.findViewById<View>(R.id.detail_view_background).also {
                        it.alpha = 0f
                        constraintLayout.findViewById<ImageView>(R.id.icon_back).apply {
                            setImageDrawable(constraintLayout.resources.getDrawable(R.drawable.icon_back2))
                        }
                        constraintLayout.findViewById<CheckBox>(R.id.icon_favorite).apply {
                            background= constraintLayout.resources.getDrawable(R.drawable.night_collection_selector_white)
                        }
                        constraintLayout.findViewById<ImageView>(R.id.icon_listen).apply {
                            background= constraintLayout.resources.getDrawable(R.drawable.service_selector_while)
                        }
                        constraintLayout.findViewById<ImageView>(R.id.icon_share).apply {
                            background= constraintLayout.resources.getDrawable(R.drawable.share_selector_while)
                        }
                    }
                }
            }

        }

    }

}
