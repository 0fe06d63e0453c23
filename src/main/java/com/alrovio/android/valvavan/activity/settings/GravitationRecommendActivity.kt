/*
 * Lets the user set how friend recommendations are filtered: an on/off switch, a distance, an age
 * range, a gender and a set of interest tags. It then saves these settings to the server. onCreate
 * first builds the shared state, then asks the server for the saved settings, then wires the
 * listeners. Every edit writes straight into recommendTagEntity, while chosen tag texts wait in
 * chooseTags and are copied into the entity only on submit. saveRecommend sends the entity as
 * JSON; on success it refreshes the cached user info and closes the screen.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get

import com.google.gson.JsonObject
import com.valvavan.csly.listener.DialogClickListener
import com.valvavan.csly.view.CommonActionBar
import com.suke.widget.SwitchButton
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.RecommendTagEntity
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

import io.apptik.widget.MultiSlider

/**
 * Registers itself as the flow layout's tag click listener, so onTagClick keeps chooseTags in step
 * with the tag views the user checks.
 */
class GravitationRecommendActivity : BaseActivity(), TagFlowLayout.OnTagClickListener {
    lateinit var mFlowLayout: TagFlowLayout
    /**
     * Mirrors the switch. When true, the submit button validates and saves. When false, the submit
     * button does nothing and the back button saves instead.
     */
    private var isSubmit = false
    private var mUserInfoEntity: UserInfoEntity? = null
 /**
  * Tags shown in mFlowLayout. Its indices are used as child indices of the layout when restoring
  * checked tags, so it must be rebuilt together with the adapter.
  */
 private lateinit var tagMutableList: MutableList<String>
    lateinit var mTagAdapter: TagAdapter<String>
    private lateinit var recommendTagEntity: RecommendTagEntity
    /**
     * Texts of the tags the user has checked, kept to at most 6 by onTagClick.
     */
    private lateinit var chooseTags:MutableList<String>
    private var gender = -1
    /**
     * Lower and upper ends of the span the age slider's 0 to 100 values are mapped onto.
     */
    private var minAge: Int = 18
    private var maxAge: Int = 80
    companion object {
        /**
         * Starts this screen from any Context using a plain explicit Intent.
         */
        fun toOpenPage(context: Context) {
            context.startActivity(Intent(context, GravitationRecommendActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gravitation_recommend)
        // initView must come first, because it creates the lateinit lists, the entity and
        // mFlowLayout that initData and initListener touch straight away.
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        // Turning the switch on shows the submit row and restores the settings panel to full
        // opacity. Turning it off hides the row and dims the panel to 0.3. The entity's enable
        // flag follows the switch either way.
        findViewById<SwitchButton>(R.id.recommend_switch_button).setOnCheckedChangeListener { view, isChecked ->
            isSubmit = isChecked
            recommendTagEntity.isEnableRecommend = isChecked
            if (isChecked) {
                findViewById<LinearLayout>(R.id.gravitation_submit_layout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.recommend_layout).alpha = 1f
                findViewById<ConstraintLayout>(R.id.recommend_layout).isFocusableInTouchMode = true
            } else {
                findViewById<LinearLayout>(R.id.gravitation_submit_layout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.recommend_layout).alpha = 0.3f
                findViewById<ConstraintLayout>(R.id.recommend_layout).isFocusableInTouchMode = false
            }
        }

        // Seeds the entity with the bar's current progress, so a distance is set even if the user
        // never drags the bar.
        recommendTagEntity.distance = findViewById<SeekBar>(R.id.recommend_distance_seekbar).progress
        findViewById<SeekBar>(R.id.recommend_distance_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar, progress: Int, p2: Boolean) {
                recommendTagEntity.distance = progress
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}

            override fun onStopTrackingTouch(p0: SeekBar?) {}
        })
        // Thumb 0 sets the minimum age and any other thumb sets the maximum. Both labels are
        // updated to match.
        findViewById<MultiSlider>(R.id.recommend_age_seekbar).setOnThumbValueChangeListener { multiSlider, thumb, thumbIndex, value ->
            if (thumbIndex == 0) {
                // The age slider reports 0 to 100 and this maps it onto the current minAge to
                // maxAge span with integer division. With 18 and 80, a value of 50 gives 18 + 62 *
                // 50 / 100 = 49. initData only widens minAge and maxAge to take in the saved ages,
                // so the slider never spans less than the default range.
                val age = minAge + (maxAge - minAge) * value / 100
                recommendTagEntity.minAge = age
                findViewById<TextView>(R.id.recommend_age_start).text = age.toString()
            } else {
                val age = minAge + (maxAge - minAge) * value / 100
                recommendTagEntity.maxAge = age
                findViewById<TextView>(R.id.recommend_age_end).text = age.toString()
            }
        }
        // Picking male swaps the shown tags for the boy list and drops all current selections,
        // since they may not exist in the new list. If commonTags or its boy list is null, only
        // the gender highlight changes.
        findViewById<TextView>(R.id.recommend_gender_male).setOnClickListener {
            chooseGender(0)
            commonTags?.let {
                it.boy?.let { tags->
                    tagMutableList.clear()
                    tagMutableList.addAll(tags)
                    chooseTags.clear()
                    mTagAdapter = initFlowAdapter(tagMutableList)
                    mFlowLayout.adapter = mTagAdapter
                    mTagAdapter.notifyDataChanged()
                }
            }

        }
        // Same as the male case, but with the girl list.
        findViewById<TextView>(R.id.recommend_gender_female).setOnClickListener {
            chooseGender(1)
            commonTags?.let {
                it.girl?.let { tags->
                    tagMutableList.clear()
                    tagMutableList.addAll(tags)
                    chooseTags.clear()
                    mTagAdapter = initFlowAdapter(tagMutableList)
                    mFlowLayout.adapter = mTagAdapter
                    mTagAdapter.notifyDataChanged()
                }
            }
        }
        // No limit shows the girl tags followed by the boy tags. The list is emptied even when
        // both are null.
        findViewById<TextView>(R.id.recommend_gender_no_limit).setOnClickListener {
            chooseGender(2)
            commonTags?.let {
                tagMutableList.clear()
                chooseTags.clear()
                it.girl?.let { tags->
                    tagMutableList.addAll(tags)
                }
                it.boy?.let { tags->
                    tagMutableList.addAll(tags)
                }
                mTagAdapter = initFlowAdapter(tagMutableList)
                mFlowLayout.adapter = mTagAdapter
                mTagAdapter.notifyDataChanged()
            }
        }
        // The entity's tags are replaced by chooseTags on every tap. Validation and saving happen
        // only while the switch is on. A gender of -1 means none was chosen, and fewer than 3 tags
        // is refused.
        findViewById<Button>(R.id.gravitation_submit).setOnClickListener {
            recommendTagEntity.tags.clear()
            chooseTags.forEach { tag->
                recommendTagEntity.tags.add(tag)
            }
            if (isSubmit) {
                if(recommendTagEntity.gender==-1){
                    ToastUtils.showMsg(this,"请选择性别")
                    return@setOnClickListener
                }
                if(chooseTags.size<3){
                    ToastUtils.showMsg(this,"最少选择三个标签哦")
                    return@setOnClickListener
                }
                saveRecommend()
            }
        }
    }

    /**
     * 0 is male, 1 is female and 2 is no limit. Each case sets the entity's gender and highlights
     * that option: t8 text, the selected icon variant and the shape_bg5_r5 background. The other
     * two options get t5 text, their plain icon and the outlined background. Any other value
     * changes neither the entity nor the views.
     */
    private fun chooseGender(gender: Int) {
        when (gender) {
            2 -> {
                recommendTagEntity.gender = 2
                findViewById<TextView>(R.id.recommend_gender_male).setTextColor(resources.getColor(R.color.t5, null))
                findViewById<TextView>(R.id.recommend_gender_no_limit).setTextColor(
                    resources.getColor(
                        R.color.t8, null
                    )
                )
                findViewById<TextView>(R.id.recommend_gender_female).setTextColor(resources.getColor(R.color.t5, null))
                findViewById<ImageView>(R.id.recommend_gender_male_icon).background = resources.getDrawable(R.drawable.male_3, null)
                findViewById<ImageView>(R.id.recommend_gender_female_icon).background =
                    resources.getDrawable(R.drawable.female_3, null)
                findViewById<ImageView>(R.id.recommend_gender_no_limit_icon).background =
                    resources.getDrawable(R.drawable.icon_no_limit_2, null)
                findViewById<LinearLayout>(R.id.recommend_gender_male_layout).background =
                    resources.getDrawable(R.drawable.shape_wf4_line_r5, null)
                findViewById<LinearLayout>(R.id.recommend_gender_female_layout).background =
                    resources.getDrawable(R.drawable.shape_wf4_line_r5, null)
                findViewById<LinearLayout>(R.id.recommend_gender_no_limit_layout).background =
                    resources.getDrawable(R.drawable.shape_bg5_r5, null)
            }
            1 -> {
                recommendTagEntity.gender = 1
                findViewById<TextView>(R.id.recommend_gender_male).setTextColor(resources.getColor(R.color.t5, null))
                findViewById<TextView>(R.id.recommend_gender_female).setTextColor(
                    resources.getColor(
                        R.color.t8, null
                    )
                )
                findViewById<TextView>(R.id.recommend_gender_no_limit).setTextColor(
                    resources.getColor(
                        R.color.t5, null
                    )
                )
                findViewById<ImageView>(R.id.recommend_gender_male_icon).background = resources.getDrawable(R.drawable.male_3, null)
                findViewById<ImageView>(R.id.recommend_gender_female_icon).background =
                    resources.getDrawable(R.drawable.female_2, null)
                findViewById<ImageView>(R.id.recommend_gender_no_limit_icon).background =
                    resources.getDrawable(R.drawable.icon_no_limit, null)
                findViewById<LinearLayout>(R.id.recommend_gender_male_layout).background =
                    resources.getDrawable(R.drawable.shape_wf4_line_r5, null)
                findViewById<LinearLayout>(R.id.recommend_gender_female_layout).background =
                    resources.getDrawable(R.drawable.shape_bg5_r5, null)
                findViewById<LinearLayout>(R.id.recommend_gender_no_limit_layout).background =
                    resources.getDrawable(R.drawable.shape_wf4_line_r5, null)
            }
            0 -> {
                recommendTagEntity.gender = 0
                findViewById<TextView>(R.id.recommend_gender_male).setTextColor(
                    resources.getColor(
                        R.color.t8, null
                    )
                )
                findViewById<TextView>(R.id.recommend_gender_female).setTextColor(
                    resources.getColor(
                        R.color.t5, null
                    )
                )
                findViewById<TextView>(R.id.recommend_gender_no_limit).setTextColor(
                    resources.getColor(
                        R.color.t5, null
                    )
                )
                findViewById<ImageView>(R.id.recommend_gender_male_icon).background = resources.getDrawable(R.drawable.male_2, null)
                findViewById<ImageView>(R.id.recommend_gender_female_icon).background =
                    resources.getDrawable(R.drawable.female_3, null)
                findViewById<ImageView>(R.id.recommend_gender_no_limit_icon).background =
                    resources.getDrawable(R.drawable.icon_no_limit, null)
                findViewById<LinearLayout>(R.id.recommend_gender_male_layout).background =
                    resources.getDrawable(R.drawable.shape_bg5_r5, null)
                findViewById<LinearLayout>(R.id.recommend_gender_female_layout).background =
                    resources.getDrawable(R.drawable.shape_wf4_line_r5, null)
                findViewById<LinearLayout>(R.id.recommend_gender_no_limit_layout).background =
                    resources.getDrawable(R.drawable.shape_wf4_line_r5, null)
            }
        }
    }

    /**
     * The request runs asynchronously. The block after it therefore runs first, filling the tags
     * from the cached user's gender and setting the tag click listener. The callback later
     * replaces the entity and rebuilds the tags from the saved gender.
     */
    private fun initData() {
        showProgressDialog()
        UserModel.getRecommendTags { data, code, message ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                // The parsed entity replaces the local defaults, so later edits and saves act on
                // the server's copy.
                val loadedEntity = RespToJava.converterToBaseResp<RecommendTagEntity>(data!!, code)
                loadedEntity?.let { tag ->
                    recommendTagEntity = tag
                    findViewById<SwitchButton>(R.id.recommend_switch_button).setChecked(tag.isEnableRecommend)
                    findViewById<SeekBar>(R.id.recommend_distance_seekbar).progress = tag.distance
                    findViewById<TextView>(R.id.recommend_age_start).text = tag.minAge.toString()
                    findViewById<TextView>(R.id.recommend_age_end).text = tag.maxAge.toString()
                    // The saved ages can only widen the slider's range, so the age mapping above
                    // still covers the default span.
                    minAge = minOf(minAge, tag.minAge)
                    maxAge = maxOf(maxAge, tag.maxAge)
                    // Gender -1 matches no case in chooseGender, so every option keeps its current
                    // highlight.
                    chooseGender(tag.gender)
                    // 0 shows the boy tags and 1 the girl tags. Anything else, including 2 and -1,
                    // shows the girl tags then the boy tags. A null list leaves whatever
                    // tagMutableList already held.
                    when (tag.gender) {
                        0 -> {
                            commonTags?.let {
                                it.boy?.let { tags->
                                    tagMutableList.clear()
                                    tagMutableList.addAll(tags)
                                }
                            }

                        }
                        1 -> {
                            commonTags?.let {
                                it.girl?.let { tags->
                                    tagMutableList.clear()
                                    tagMutableList.addAll(tags)
                                }
                            }
                        }
                        else -> {
                            commonTags?.let {
                                tagMutableList.clear()
                                it.girl?.let { tags->
                                    tagMutableList.addAll(tags)
                                }
                                it.boy?.let { tags->
                                    tagMutableList.addAll(tags)
                                }
                            }
                        }
                    }
                    mTagAdapter = initFlowAdapter(tagMutableList)
                    mFlowLayout.adapter = mTagAdapter
                    // Selections are restored from the cached user's recommendTags, not from the
                    // loaded entity. They are appended without clearing chooseTags first.
                    mUserInfoEntity?.let {
                        it.recommendTags?.forEach { tag1 ->
                            chooseTags.add(tag1)
                        }
                    }
                    // Each shown tag whose text contains a selected text as a substring gets
                    // checked. For example, a selection "art" would also check a tag "party".
                    // Child i of mFlowLayout is assumed to be the view for tagMutableList[i].
                    chooseTags.forEach { select->
                        for (i in 0..tagMutableList.size - 1) {
                            if (tagMutableList[i].contains(select)) {
                                (mFlowLayout.get(i) as TagView).isChecked = true
                            }
                        }
                    }
                } ?: ToastUtils.showMsg(this, message)
            } else {
                ToastUtils.showMsg(this, message)
            }
        }
        // Runs at once, before the server responds. Gender 0 adds boy tags and 1 adds girl tags.
        // Any other gender adds nothing but still builds an empty adapter. The tag click listener
        // is only set inside this block, so with no cached user or no commonTags, taps do not
        // reach onTagClick.
        mUserInfoEntity?.let { user ->
            commonTags?.let {
                when (user.gender) {
                    0 -> {
                        it.boy?.let { tags->
                            tagMutableList.addAll(tags)
                        }
                    }
                    1 -> {
                        it.girl?.let { tags->
                            tagMutableList.addAll(tags)
                        }
                    }
                }
                mTagAdapter = initFlowAdapter(tagMutableList)
                mFlowLayout.adapter = mTagAdapter
                mFlowLayout.setOnTagClickListener(this)
            }
        }
    }

    /**
     * Removes the old tag views first, then builds an adapter that inflates item_tag_item for each
     * tag and sets its title text. It also stores the adapter in mTagAdapter; callers assign the
     * returned value again.
     */
    private fun initFlowAdapter(tags: List<String>): TagAdapter<String> {
        mFlowLayout.removeAllViews()
        mTagAdapter = object : TagAdapter<String>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                val itemView = layoutInflater.inflate(R.layout.item_tag_item, mFlowLayout, false)
                itemView.findViewById<TextView>(R.id.title).text = t
                return itemView
            }
        }
        return mTagAdapter
    }

    /**
     * The entity is turned into a string and parsed back as a JsonObject, the form addRecommendTag
     * takes. If that parse gives null, nothing is sent and no message is shown.
     */
    fun saveRecommend() {
        val json = Utils.convertStrToObject(JsonObject::class.java,Utils.convertObjectToStr(recommendTagEntity))
        json?.let {
            UserModel.addRecommendTag(json){data,code,message ->
                if (BaseResponse.isSuccessful(code)) {
                    // After a successful save, the user info is fetched again so the cached copy,
                    // including its recommendTags, matches the server.
                    ToastUtils.showMsg(this,"已保存推荐标签")
                    UserModel.getUserInfo{ data, code, message ->
                        val userInfo = if (code != null && BaseResponse.isSuccessful(code)) RespToJava.converterToBaseResp<UserInfoEntity>(data!!, code!!) else null
                        userInfo?.let {
                            SharePreferenceUtil.setUserInfo(Utils.convertObjectToStr<UserInfoEntity>(userInfo))
                        }
                        // The screen closes whether or not the refreshed user info could be parsed
                        // and cached.
                        finish()
                    }

                } else {
                    // On a failed save, the server's message is shown and the screen stays open
                    // for another try.
                    ToastUtils.showMsg(this,message)
                }
             }
        }

    }

    /**
     * Creates the empty lists and a fresh RecommendTagEntity that holds the settings until the
     * server copy replaces it. The user read from SharePreferenceUtil decides the first tag list.
     */
    private fun initView() {
        initActionBar()
        mFlowLayout = findViewById(R.id.tag_view)
        tagMutableList = mutableListOf<String>()
        chooseTags = mutableListOf<String>()
        mUserInfoEntity = SharePreferenceUtil.getCurrentUserInfo()
        recommendTagEntity = RecommendTagEntity()
    }

    private fun initActionBar() {
        // With the switch off, leaving saves the settings without the gender or tag checks, so the
        // off state reaches the server. With the switch on, leaving does not save; only the submit
        // button saves. onBackPressed runs right away, while the save finishes asynchronously.
        findViewById<CommonActionBar>(R.id.gravitation_action_bar).onBack { it.setOnClickListener {
            if(!isSubmit){
                saveRecommend()
            }
            onBackPressed()
        } }
        findViewById<CommonActionBar>(R.id.gravitation_action_bar).onTitle("推荐类型") { }
        findViewById<CommonActionBar>(R.id.gravitation_action_bar).hideIcon()
    }

    /**
     * isChecked is treated as the state after the tap. Checking adds the tag's title and
     * unchecking removes it. At 6 selections a new check is undone and a dialog explains the
     * limit.
     */
    override fun onTagClick(view: View, position: Int, parent: FlowLayout?): Boolean {
        val tagView = view as TagView
        if (tagView.isChecked) {
            if (chooseTags.size >= 6) {
                tagView.isChecked = false
                DialogUtils.showDialog(
                    this,
                    "提示",
                    "精简的标签可以为您推荐更精准的好友，请选择最适合您的标签",
                    "确定",
                    object : DialogClickListener {
                        override fun onCancel() {}

                        override fun onConfirm() {}
                    })
            }else {
                // The text is read from the tag view's title, the same view initFlowAdapter fills,
                // so it matches the tagMutableList entry.
                chooseTags.add(tagView.findViewById<TextView>(R.id.title).text.toString())
            }
        } else {
            // remove drops only the first equal entry, which is enough while each text is added
            // once per check.
            chooseTags.remove(tagView.findViewById<TextView>(R.id.title).text.toString())
        }
        return false

    }
}
