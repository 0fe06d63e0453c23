/*
 * Shows a paged ranking of users by nightclub points, where the first result of page one fills a
 * collapsing header and every other result goes into a single section of a sectioned RecyclerView.
 * Pull-to-refresh resets the inherited page counter to 1 and load-more raises it, then both call
 * the same loader. Each successful response adds to one shared list, and the adapter's section is
 * rebuilt from that list. Scrolling the app bar switches the toolbar and the status bar mode.
 */
package com.alrovio.android.valvavan.page.scoreboard

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseUtils
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.activity.community.PersonalCenterAty
import com.alrovio.android.valvavan.adapter.SpacesItemTopDecoration
import com.alrovio.android.valvavan.entity.UserPointsEntity
import com.alrovio.android.valvavan.entity.UserPointsListEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.LevelView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kotlin.math.abs

/**
 * 夜店总分排行：
 *            The scoreboard
 */
class ScoreBoardNightAty : BaseActivity() {

    /**
     * Created in initView before any load starts, and loadData reaches it only through safe calls.
     */
    private var mSectionedRecyclerViewAdapter: SectionedRecyclerViewAdapter? = null
    /**
     * Holds the ranked rows below the header across all loaded pages. It is cleared only when page
     * 1 arrives, and the same list instance is handed to each new section.
     */
    private val mDatas = mutableListOf<UserPointsEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_score_board)
        initView()
    }

    private fun initView() {
        mSectionedRecyclerViewAdapter = SectionedRecyclerViewAdapter()
        this.apply {
            findViewById<XRecyclerView>(R.id.score_container).run {
                layoutManager = LinearLayoutManager(this@apply, RecyclerView.VERTICAL, false)
                adapter = mSectionedRecyclerViewAdapter
                addItemDecoration(SpacesItemTopDecoration(Utils.dp2px(this@apply, 14f)))

                setLoadingListener(object : XRecyclerView.LoadingListener {
                    override fun onRefresh() {
                        // A refresh always restarts from page 1, and page 1's reply clears the old
                        // rows.
                        basePage = 1
                        loadData()
                    }

                    override fun onLoadMore() {
                        // The page number is raised before the request goes out, and it is
                        // rolled back if the request fails.
                        basePage++
                        loadData()
                    }
                })
            }
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }

        // The offset is zero when the bar is fully expanded and negative as it collapses, so its
        // absolute value is compared against the thresholds.
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { app, percentage ->
            when {
                // When the bar is fully collapsed, or has scrolled past 117dp in the next branch,
                // the toolbar is shown with a back icon and the bar switches to light mode.
                abs(percentage) >= app.totalScrollRange -> {
                    setBarLightMode()
                    findViewById<Toolbar>(R.id.toolbar).apply {
                        setNavigationIcon(R.drawable.icon_back)
                        visibility = View.VISIBLE
                    }
                }
                abs(percentage) >= Utils.dp2px(this, 117f) -> {
                    setBarLightMode()
                    findViewById<Toolbar>(R.id.toolbar).apply {
                        setNavigationIcon(R.drawable.icon_back)
                        visibility = View.VISIBLE
                    }
                }
                else -> {
                    findViewById<Toolbar>(R.id.toolbar).apply {
                        navigationIcon = null
                        setBarDarkMode()
                        visibility = View.GONE
                    }
                }
            }
        })
        // Loads whatever page basePage currently holds.
        loadData()
    }

    private fun loadData() {
        // Each request asks for 20 entries of the page given by basePage.
        UserModel.getScoreOrder(basePage,20) { data, code, message ->
            findViewById<XRecyclerView>(R.id.score_container).refreshComplete()
            findViewById<XRecyclerView>(R.id.score_container).loadMoreComplete()
            if (BaseResponse.isSuccessful(code)) {
                (data as BaseResp<UserPointsListEntity>).let { baseResp->
                    baseResp.data.list?.let {
                        // For example, a 20-entry page 1 puts 1 entry in the header and 19 in the
                        // list. A following page 2 of 20 entries brings the list to 39 rows.
                        if (basePage == 1) {
                            mDatas.clear()
                            // the first entry is shown in the header, the rest in the list
                            initHeadView(it.firstOrNull())
                            mDatas.addAll(it.drop(1))
                        } else {
                            mDatas.addAll(it)
                        }
                        // The section is replaced and fully re-notified on each reply rather than
                        // updated by range.
                        mSectionedRecyclerViewAdapter?.removeAllSections()
                        mSectionedRecyclerViewAdapter?.addSection(ScoreBoardSection(this, null, mDatas))
                        mSectionedRecyclerViewAdapter?.notifyDataSetChanged()
                    }
                }

            } else {
                // This undoes the increment made by onLoadMore, so a retry asks for the same page
                // again. It never lowers the counter below 1.
                if (basePage > 1) basePage--
                ToastUtils.showMsg(this,message)
            }
        }
    }


    /**
     * An empty first page passes null here, which leaves the header as it was.
     */
    private fun initHeadView(entity: UserPointsEntity?) {
        if (entity == null) {
            return
        }
        entity.headImage?.let {
            GlideLoader.loadIntoByUrl(this, findViewById<HeadView>(R.id.profile_image).mIcon, it, false)
        }
        // The verified icon is set only when both the auth image and the official type are
        // present.
        entity.headImageAuth?.let { v ->
            entity.officialType?.let {
                findViewById<HeadView>(R.id.profile_image).setIcon(v,it,true,true)
            }
        }
        BaseUtils.setAttestationIcon(findViewById<ImageView>(R.id.icon_v), entity.isFavourite, entity.associationType)
        // The same avatar URL is also loaded into the background image, with the last flag set to
        // true.
        entity.headImage?.let { v->
            GlideLoader.loadIntoByUrl(this, findViewById<ImageView>(R.id.bg), v, true)
        }
        findViewById<TextView>(R.id.name).text = entity.nickname
        findViewById<HeadView>(R.id.profile_image).setOnClickListener {
            PersonalCenterAty.toOpenPage(this, entity.userId)
        }
        findViewById<LevelView>(R.id.vip_view).setData(entity.pointsLevel)
        findViewById<TextView>(R.id.score).text = entity.nightclubPoints.toString()
        // The rank is fixed at "01" because the header always shows the first entry of page 1.
        findViewById<TextView>(R.id.number).text = "01"
        findViewById<TextView>(R.id.number).setTypeface(Typeface.SANS_SERIF,Typeface.BOLD_ITALIC)
        findViewById<TextView>(R.id.number_start).setTypeface(Typeface.SANS_SERIF,Typeface.BOLD_ITALIC)
    }


}
