/*
 * Lets the user pick between three and six profile tags from a gender-specific list and save them.
 * initView reads the extras, loads the cached user, builds the request and wires submit. initData
 * then fills the flow layout and pre-checks the tags the user already has. onTagClick keeps
 * chooseTags in step with the checked views. Submit sends the tags and, on success, refreshes the
 * cached user and closes the page.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.get
import com.google.gson.JsonObject
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.MainActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.RecommendRequest
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView
import kotlinx.android.synthetic.main.activity_gravitation_title.*

class GravitationTagActivity : BaseActivity(), TagFlowLayout.OnTagClickListener {


    lateinit var mTagAdapter: TagAdapter<String>
    lateinit var mFlowLayout: TagFlowLayout


    private var mUserInfoEntity: UserInfoEntity? = null
    // Tag titles in adapter order; index i matches child i of mFlowLayout, which initData relies
    // on when pre-checking.
    private lateinit var tagMutableList: MutableList<String>
    // Titles currently selected; seeded with the saved tags, so those count toward the
    // three-to-six limits.
    private lateinit var chooseTags: MutableList<String>
    private lateinit var recommendRequest: RecommendRequest
    // Non-null only when opened through the string overload; success then also starts
    // MainActivity.
    var inType: String? = null
    // -1 means no extra was given; initData replaces it with the user's stored gender, or 0 if
    // that is null.
    private var gender = -1

    companion object {
        const val genderType: String = "genderType"
        const val type = "TYPE"
        const val FIRST = "FIRST"

        /**
         * Only these two values load tags; any other gender leaves the list empty.
         */
        const val MAN = 0
        const val FEMALE = 1

        fun toOpenPage(context: Context) {
            val intent = Intent(context, GravitationTagActivity::class.java)
            context.startActivity(intent)
        }

        fun toOpenPage(context: Context, inType: String) {
            val intent = Intent(context, GravitationTagActivity::class.java)
            intent.putExtra(type, inType)
            context.startActivity(intent)
        }

        fun toOpenPage(context: Context, gender: Int) {
            val intent = Intent(context, GravitationTagActivity::class.java)
            intent.putExtra(genderType, gender)
            context.startActivity(intent)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gravitation_title)
        // initView must run first, because initData uses the lists, the cached user, gender and
        // mFlowLayout that it sets.
        initView()
        initData()
    }

    private fun initView() {
        initActionBar()
        inType = intent.getStringExtra(type)
        gender = intent.getIntExtra(genderType, -1)
        tagMutableList = mutableListOf()
        chooseTags = mutableListOf()
        mUserInfoEntity = SharePreferenceUtil.getCurrentUserInfo()
        recommendRequest = RecommendRequest()
        mFlowLayout = tag_view
        mFlowLayout.setOnTagClickListener(this)

        gravitation_submit.setOnClickListener {
            // Drops rapid repeat taps so one tap sends only one request.
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (chooseTags.size < 3) {
                ToastUtils.showMsg(this, "最少选择三个标签哦")
                return@setOnClickListener
            }
            // The request's list is refilled from the chosen tags. Because recommendRequest lives as
            // long as the activity, it is emptied first so a repeated submit sends each tag once.
            recommendRequest.gravitationTags.clear()
            for (str in chooseTags) {
                recommendRequest.gravitationTags.add(str)
            }
            // Round-trips the request through a JSON string to get the JsonObject that
            // setGravitation takes; if this yields null, nothing is sent and no message shows.
            val json = Utils.convertStrToObject(
                JsonObject::class.java,
                Utils.convertObjectToStr(recommendRequest)
            )

            json?.let {
                UserModel.setGravitation(it) { resp, code, msg ->
                    if (BaseResponse.isSuccessful(code)) {
                        ToastUtils.showMsg(this, "已保存个性标签")

                        // Refreshes the cached user in the background; finish below does not wait
                        // for it. The !! throws if the response or code is null.
                        UserModel.getUserInfo { resp, code, msg ->
                            val resData = RespToJava.converterToBaseResp<UserInfoEntity>(resp!!, code!!)
                            (resData as UserInfoEntity?)?.let {
                                SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr(it))
                            }
                        }

                        if (inType != null) {
                            startActivity(Intent(this, MainActivity::class.java))
                        }
                        this.finish()
                    } else {
                        ToastUtils.showMsg(this, msg)
                    }

                }
            }


        }

    }

    //初始化 ActionBar
    private fun initActionBar() {
        gravitation_action_bar.onBack {
            it.setOnClickListener { onBackPressed() }
        }
        gravitation_action_bar.onTitle("我的个性标签") {
        }
        gravitation_action_bar.hideIcon()

    }


    //用于初始化其adapter 进行复用
    private fun initFlowAdapter(tags: List<String>): TagAdapter<String> {
        // Clears old tag views before the new adapter so tags are not doubled.
        mFlowLayout.removeAllViews()
        //先清空之前的
        mTagAdapter = object : TagAdapter<String>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                //创建一个自定义的view
                val tv =
                    layoutInflater.inflate(R.layout.item_tag_item, mFlowLayout, false)
                tv.findViewById<TextView>(R.id.title).text = t
                return tv
            }
        }
        return mTagAdapter
    }

    private fun initData() {
        // Nothing is shown when there is no cached user or getCommonTags returns null.
        mUserInfoEntity?.let { userInfo ->
            getCommonTags()?.let {
                if (-1 == gender) {
                    gender = mUserInfoEntity?.gender ?: 0

                }

                when (gender) {
                    MAN -> {
                        it.boy?.let { tagMutableList.addAll(it) }
                    }
                    FEMALE -> {
                        it.girl?.let { tagMutableList.addAll(it) }
                    }
                }
                mTagAdapter = initFlowAdapter(tagMutableList)
                mFlowLayout.adapter = mTagAdapter
                // Saved tags missing from the shown list stay in chooseTags and are sent again on
                // submit.
                userInfo.gravitationTags?.let { tags ->
                    for (str in tags) {
                        chooseTags.add(str)
                    }

                }


                // Matches by substring: a saved "art" would check both "art" and "party". Indexing
                // children right after setting the adapter assumes the views already exist.
                for (str in chooseTags) {
                    for (i in 0..tagMutableList.size - 1) {
                        if (tagMutableList[i].contains(str)) {
                            var tagView: TagView = mFlowLayout[i] as TagView
                            tagView.setChecked(true)
                        }
                    }
                }
            }
        }
    }

    // A checked view is taken as a new selection and an unchecked one as a removal; returning
    // false leaves the layout's own handling in place.
    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        var tagView: TagView = view as TagView
        if (tagView.isChecked()) {
            // With six already chosen, the new check is undone and a hint dialog shown, so at most
            // six stay selected.
            if (chooseTags.size >= 6) {
                tagView.setChecked(false)
                DialogUtils.showDialog(this, "提示", "精简的标签可以为您推荐更精准的好友，请选择最适合您的标签", "确定"
                    , object : DialogClickListener {
                        override fun onConfirm() {

                        }

                        override fun onCancel() {

                        }
                    })

            } else {
                var str = tagView.findViewById<TextView>(R.id.title).text.toString()
                chooseTags.add(str)
            }

        } else {
            var str = tagView.findViewById<TextView>(R.id.title).text.toString()
            // Removes only the first matching title.
            chooseTags.remove(str)
        }

        return false
    }
}
