/*
 * Shows the user's favorite night clubs in a list that pulls to refresh and loads more pages from
 * the server. onViewCreated first calls initView, which builds the list and its adapter, and then
 * loadData, which asks for the page in mOffset using the stored token and location. The loading
 * listener sets mOffset and mIsMore before each reload. The response callback reads mIsMore to
 * decide whether mClubList is cleared or extended, then hands it to the adapter again.
 */
package com.alrovio.android.valvavan.activity.settings.favorite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.MyClubFavoriteAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.FavoriteNightClubEntity
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil

class FavoriteNight : BaseFragment() {

    companion object {
        fun newInstance() = FavoriteNight()
    }

    private lateinit var viewModel: NightViewModel

    /**
     * Passed to the adapter in initView and after every response; the callback changes it in
     * place.
     */
    private val mClubList = mutableListOf<FavoriteNightClubEntity>()
    private lateinit var nightClubFavoriteRecyclerview: XRecyclerView
    /**
     * One-based page number, sent as a string. A refresh resets it to 1 and each load-more adds 1,
     * so the third load-more after a refresh asks for page 4.
     */
    private var mOffset = 1
    /**
     * When false, the next response replaces mClubList instead of being appended to it.
     */
    private var mIsMore = false
    private lateinit var mClubAdapter: MyClubFavoriteAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.night_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(NightViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        nightClubFavoriteRecyclerview =
            requireView().findViewById(R.id.night_club_favorite_recyclerview)

        mClubAdapter = MyClubFavoriteAdapter(context)
        mClubAdapter.setData(mClubList)
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        nightClubFavoriteRecyclerview.layoutManager = manager
        nightClubFavoriteRecyclerview.adapter = mClubAdapter

        // Each callback ends its spinner at once, then updates the paging state before loadData
        // reads it.
        nightClubFavoriteRecyclerview.setLoadingListener(object :
            XRecyclerView.LoadingListener {
            override fun onRefresh() {
                nightClubFavoriteRecyclerview.refreshComplete()
                mOffset = 1
                mIsMore = false
                loadData()
            }

            override fun onLoadMore() {
                nightClubFavoriteRecyclerview.loadMoreComplete()
                mOffset++
                mIsMore = true
                loadData()
            }
        })
    }

    fun loadData() {
        showProgressDialog(activity)
        // Throws if no token is stored, so this needs a logged-in user.
        val accessToken = SharePreferenceUtil.getToken()!!
        // With no parsed location, null latitude and longitude are sent.
        val event = SharePreferenceUtil.parseLocation()

        UserModel.getFavoriteNightClubList(accessToken, mOffset.toString(),event?.lat,event?.lng) { res: Any?, code: Int?, _: String? ->
            dismissProgressDialog()
            val list = RespToJava.converterToBaseListResp<FavoriteNightClubEntity>(res!!, code!!)
            // A refresh replaces the list, loading more appends to it
            if (!mIsMore) {
                mClubList.clear()
            }
            // A null list leaves mClubList as it was after the possible clear, so a failed refresh
            // shows an empty list.
            list?.let {
                for (entity in it) {
                    mClubList.add(entity!!)
                }
            }
            mClubAdapter.setData(mClubList)
        }
    }
}
