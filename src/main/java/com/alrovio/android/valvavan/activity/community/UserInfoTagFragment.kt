/*
 * Shows a user's birthday, location and two tag groups taken from a UserInfoEntity. The user data
 * can arrive before or after the view exists. newInstance stores it and fills the view right away
 * if the view is present; otherwise onViewCreated fills it later. initView can therefore run more
 * than once, and addClassViews rebuilds each tag container from scratch every time.
 */
package com.alrovio.android.valvavan.activity.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.valvavan.csly.view.SearchFlowLayout
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.CircleContentAdapter
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.utils.DateTimeUtils

class UserInfoTagFragment : BaseFragment(), CircleContentAdapter.OnCommunityActionListener {

    private var mUserInfo:UserInfoEntity?=null

    /**
     * Only the first call stores the user; later calls are ignored. initView is skipped before the
     * view exists; onViewCreated fills the view once it is ready.
     */
    fun newInstance(userInfo: UserInfoEntity) {
        if (mUserInfo==null) {
            mUserInfo = userInfo
            if (view != null) {
                initView()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_info_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // With no user stored, the view stays as inflated.
        mUserInfo?.let {
            // Formats the birthday field with the pattern yyyy.MM.dd, for example 1990.05.03.
            val bir = DateTimeUtils.getDateStringBySecond(it.birthday, "yyyy.MM.dd")
            findViewById<TextView>(R.id.tv_birthday)!!.let { view ->
                view.text = bir
            }
            // Province and city are joined with no separator between them.
            findViewById<TextView>(R.id.tv_city)!!.let { view ->
                view.text = it.province + it.city
            }
            //显示标签
            var list = it.gravitationTags
            list?.let {l ->
                addClassViews(findViewById<SearchFlowLayout>(R.id.my_tags)!!, l)
            }
            list = it.recommendTags
            list?.let {l ->
                addClassViews(findViewById<SearchFlowLayout>(R.id.like_tags)!!, l)
            }

            // Only an empty list hides its section; a null list leaves it visible, and nothing in
            // this class shows a hidden section again.
            list = it.gravitationTags
            list?.let {l ->
                if (l.isEmpty()) {
                    findViewById<LinearLayoutCompat>(R.id.my_layout)!!.visibility = View.GONE
                }
            }
            list = it.recommendTags
            list?.let {l ->
                if (l.isEmpty()) {
                    findViewById<LinearLayoutCompat>(R.id.like_layout)!!.visibility = View.GONE
                }
            }
        }

    }
    private fun addClassViews(rootView: SearchFlowLayout, classStr: List<String>) {
        // Clearing first keeps repeated initView calls from duplicating tags.
        rootView.removeAllViews()
        for (text in classStr) {
            // The tag is inflated without being attached so it takes the container's layout
            // params; it is then added explicitly.
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.view_user_info_tag, rootView, false) as TextView
            view.text = text
            view.setOnClickListener { }
            rootView.addView(view)
        }
    }

    private fun loadNetData() {

    }

    override fun onItemClick(view: View, position: Int) {

    }

    override fun onPersonal(view: View, position: Int) {

    }

}
