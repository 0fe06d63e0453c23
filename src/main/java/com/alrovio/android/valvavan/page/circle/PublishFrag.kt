/*
 * Builds a post composer: text with @-mentions, an optional media grid, a location, one class with
 * its tags and, for some users, a publish time, then sends them all through CircleModel.publish.
 * Media comes in through the newInstance arguments or the saved state, and the gallery picker and
 * the preview-delete broadcast keep the GridImageAdapter in step. Class and tag dialogs read
 * dataTags, which loadTags fills. They write mClassId and mSelectedSet, which reach the label
 * adapter that withTags reads. Mentions go out as ChooseAtUser and come back as
 * ChooseAtUserResult, which is received only between onResume and onPause.
 */
package com.alrovio.android.valvavan.page.circle

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.broadcast.BroadcastManager
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.valvavan.csly.entity.ContactEntity
import com.valvavan.csly.event.ChooseAtUser
import com.valvavan.csly.event.ChooseAtUserResult
import com.valvavan.csly.event.PublishSuccess
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseDialogUtils
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.valvavan.csly.utils.GlideEngine
import com.valvavan.csly.view.SearchFlowLayout
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.AddressSelectActivity
import com.alrovio.android.valvavan.adapter.CircleLabelAdapter
import com.alrovio.android.valvavan.adapter.GridImageAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.GetClassWithTagsResp
import com.alrovio.android.valvavan.net.api.entity.TagEntity
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.EqualSpaceDiver
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import com.alrovio.android.valvavan.widget.CanAtEditText
import com.alrovio.android.valvavan.widget.LeftRightDrawView
import java.lang.ref.WeakReference
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for every tappable field wired in onViewCreated, and onClick
 * dispatches on the view id.
 */
class PublishFrag : Fragment(), View.OnClickListener {
    /**
     * Holds the tags confirmed in the tag dialog. It is cleared whenever that dialog opens and
     * whenever the class is cleared. It reaches the screen only through showSelectTags, and
     * publishing reads the label adapter, not this list.
     */
    private var mSelectedSet = mutableListOf<TagEntity>()
    /**
     * Must be registered in onCreate, before the fragment starts; onClick launches it to pick a
     * location.
     */
    private lateinit var startSelectMap: ActivityResultLauncher<Intent>
    /**
     * Stays null when the arguments carry no media list; toPublish and onSaveInstanceState check
     * for that before reading it.
     */
    private var mAdapter: GridImageAdapter? = null
    /**
     * Each ChooseAtUserResult replaces this list as a whole; withAtUsers turns it into the id list
     * that is sent.
     */
    private var mAtUsers: List<ContactEntity>? = null
    /**
     * Class entries, each with its own tags; the class dialog matches them by classifyName and the
     * tag dialog by id.
     */
    private val dataTags = mutableListOf<GetClassWithTagsResp>()
    /**
     * Null until the class dialog is confirmed, and 0 after a confirm with no match or after
     * clearing. toPublish wraps any non-null value, 0 included, in a one-element list.
     */
    private var mClassId: Long? = null
    /**
     * Class highlighted inside the open class dialog, with 0 meaning none. It survives between
     * openings, so the last highlight is shown again.
     */
    private var mSelectClass = 0L
    /**
     * Publish time in seconds (date.time / 1000). It stays null until a time is picked.
     */
    private var mCreateTime: Long? = null
    /**
     * PictureMimeType code, sent as a string when publishing. It starts from the first argument
     * item, or 0 with no media, and toPublish rewrites it once for each media item.
     */
    private var mCurrentType: Int? = null
    /**
     * Set only when the host activity implements OnPublishListener.
     */
    private var listener: OnPublishListener? = null
    /**
     * Location picked in AddressSelectActivity, with null meaning none. toPublish sends its
     * coordinates as floats along with its title.
     */
    private var mLocation: PoiItem? = null
    /**
     * Created inside the activity block of onViewCreated; withTags and showSelectTags both depend
     * on it being initialised.
     */
    private lateinit var mLabelAdapterMap: CircleLabelAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_publish, container, false)

    /**
     * Wires the click targets, shows the publish-time field only for users whose officialType is
     * 5, caps the text and sets up media and labels. loadTags runs last, after the label adapter
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.cancel).setOnClickListener(this)
        view.findViewById<TextView>(R.id.publish).setOnClickListener(this)
        view.findViewById<LeftRightDrawView>(R.id.current_location).setOnClickListener(this)
        view.findViewById<TextView>(R.id.notice_persons).setOnClickListener(this)
        view.findViewById<LeftRightDrawView>(R.id.label_class).setOnClickListener(this)
        view.findViewById<LeftRightDrawView>(R.id.label_tags).setOnClickListener(this)
        val currentUserInfo = SharePreferenceUtil.getCurrentUserInfo()
        if (currentUserInfo != null && currentUserInfo.officialType == 5) {
            view.findViewById<TextView>(R.id.publish_time).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.publish_time).setOnClickListener(this)
        }
        // Limits the post text to 1000 characters through the widget's own field.
        view.findViewById<CanAtEditText>(R.id.text_content).mAX_LENGTH = 1000
        view.findViewById<CanAtEditText>(R.id.text_content)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // count == 1 means this edit inserted exactly one character, and endsWith checks
                // the whole text. So "hi" becoming "hi@" posts ChooseAtUser. An "@" typed in the
                // middle of the text, or pasted along with other characters, does not.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // 输入单个"@"时打开选择@用户
                    if (count == 1 && s.toString().endsWith("@")) {
                        EventBus.getDefault().post(ChooseAtUser(""))
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        // Skipped entirely when the fragment has no activity, which leaves mLabelAdapterMap
        // uninitialised and the media grid unset.
        activity?.let {
            if (it is OnPublishListener) {
                listener = it
            }
            initMedia(it, savedInstanceState)
            requireView().findViewById<RecyclerView>(R.id.label_group).layoutManager =
                LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            mLabelAdapterMap = CircleLabelAdapter(requireActivity())
            requireView().findViewById<RecyclerView>(R.id.label_group).adapter =
                mLabelAdapterMap
            loadTags(it)
        }
    }

    /**
     * Delivered on the main thread, and only while registered, between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultAtUser(event: ChooseAtUserResult?) {
        // A null event clears mAtUsers and skips the rest, so the notice field keeps its previous
        // text.
        mAtUsers = event?.message
        mAtUsers?.let { users ->
            val atNamesList: MutableList<String> = java.util.ArrayList()
            // The trailing-"@" check is repeated for each user against the current text. The "@"
            // typed to open the chooser is reused (null prefix) only if the text still ends with
            // it when that user's span is added; otherwise the span gets its own "@" prefix.
            for (entity in users) {
                atNamesList.add("@" + entity.nickname)
                val currentContent = requireView().findViewById<CanAtEditText>(R.id.text_content)
                    .text.toString()
                if (!TextUtils.isEmpty(currentContent) && currentContent.endsWith("@")) {
                    requireView().findViewById<CanAtEditText>(R.id.text_content)
                        .addAtSpan(null, entity.nickname, entity.userId)
                } else {
                    requireView().findViewById<CanAtEditText>(R.id.text_content)
                        .addAtSpan("@", entity.nickname, entity.userId)
                }
            }

            //光标置于末尾
            requireView().findViewById<CanAtEditText>(R.id.text_content)
                .setSelection(requireView().findViewById<CanAtEditText>(R.id.text_content).text?.length ?: 0)

            // The list is empty only when the result had no users. The notice field then returns
            // to its placeholder text in BlackColor; otherwise it lists "@name" entries joined by
            // commas in DecColor.
            if (atNamesList.size > 0) {
                requireView().findViewById<TextView>(R.id.notice_persons).text =
                    atNamesList.joinToString(",")
                requireView().findViewById<TextView>(R.id.notice_persons)
                    .setTextColor(Color.parseColor(DecColor))
            } else {
                requireView().findViewById<TextView>(R.id.notice_persons)
                    .text = getString(R.string.label_notice_who)
                requireView().findViewById<TextView>(R.id.notice_persons)
                    .setTextColor(Color.parseColor(BlackColor))
            }

        }
    }

    /**
     * Replaces dataTags with the getTypes result, clearing it first. It sends no request when
     * there is no token, and shows a toast with the message on failure.
     */
    private fun loadClass(aty: Activity) {
        if (SharePreferenceUtil.getToken() != null)
            CircleModel.getTypes { data, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    // Unchecked cast: a response of another runtime type fails with a
                    // ClassCastException, and the generic argument itself is not checked.
                    data as BaseListResp<GetClassWithTagsResp>
                    dataTags.clear()
                    dataTags.addAll(data.data.orEmpty())
                } else {
                    ToastUtils.showMsg(aty, msg)
                }
            }
    }

    /**
     * Appends the getTags result to dataTags without clearing it. It sends no request when there
     * is no token and shows a toast with the server message on failure.
     */
    private fun loadTags(aty: Activity) {
        if (SharePreferenceUtil.getToken() != null)
            CircleModel.getTags {data, code, msg ->
                if (BaseResponse.isSuccessful(code)) {
                    data as BaseListResp<GetClassWithTagsResp>
                    dataTags.addAll(data.data.orEmpty())
                } else {
                    ToastUtils.showMsg(aty, msg)
                }
            }
    }

    private fun initMedia(aty: Activity, savedInstanceState: Bundle?) {
        // Null when newInstance received no list; the grid, the adapter and the delete receiver
        // are then all left unset.
        val selectList = arguments?.getParcelableArrayList<LocalMedia?>(EXTRA_LIST_MEDIA)
        if (selectList != null) {
            requireView().findViewById<RecyclerView>(R.id.fragment_publish_media).visibility =
                View.VISIBLE
            mAdapter = GridImageAdapter(context, onAddPicClickListener)
            // A saved "selectorList" (written by onSaveInstanceState) is shown in place of the
            // argument list after the fragment is recreated.
            if (savedInstanceState != null) {
                if (null != savedInstanceState.getParcelableArrayList<Parcelable?>("selectorList")) {
                    // The restored list takes precedence over the arguments list, which is then
                    // not applied at the setList call below.
                    mAdapter!!.setList(savedInstanceState.getParcelableArrayList("selectorList"))
                }
            }
            // The type comes from the first argument item even when a restored list is shown. Type
            // 2 gives a one-column grid and any other type gives three columns.
            mCurrentType = PictureMimeType.getMimeType(selectList[0].mimeType)
            // 视频单列显示，其余三列
            val spanCount = if (mCurrentType == 2) 1 else 3
            if (savedInstanceState?.getParcelableArrayList<Parcelable?>("selectorList") == null) {
                mAdapter!!.setList(selectList)
            }
            // Nine matches the picker's maxSelectNum, so the add tile and the picker agree on the
            // limit.
            mAdapter!!.setSelectMax(9)
            mAdapter!!.setMediaType(mCurrentType!!)
            // Only items whose own mime type is 2 open the external preview; taps on other items
            // do nothing here.
            mAdapter!!.setOnItemClickListener { v: View?, position: Int ->
                val selectList = mAdapter!!.getData()
                if (selectList.size > 0) {
                    val mediaType = PictureMimeType.getMimeType(selectList[position].mimeType)
                    if (mediaType == 2) {
                        // 预览视频
                        PictureSelector.create(this)
                            .setPictureStyle(PictureParameterStyle.ofDefaultStyle())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, selectList)
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.fragment_publish_media).apply {
                isNestedScrollingEnabled = false
                layoutManager = GridLayoutManager(aty, spanCount)
                adapter = mAdapter
                // Spacing of 7dp on each side; the 3 is passed as the column count whatever
                // spanCount is.
                addItemDecoration(
                    EqualSpaceDiver(
                        Utils.dp2px(aty, 7f),
                        3,
                        Utils.dp2px(aty, 7f),
                        Utils.dp2px(aty, 7f),
                        true
                    )
                )
            }
            // Listens for items deleted inside the picker's preview; onDestroy unregisters the
            // same action.
            BroadcastManager.getInstance(aty)
                .registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")
        }

        // No argument media: the type sent at publish is 0 unless the loop in toPublish changes
        // it.
        if (selectList == null) {
            mCurrentType = 0
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mAdapter != null) {
            val list = mAdapter!!.data
            // The cast assumes the adapter's data is a java.util.ArrayList; initMedia reads this
            // list back under the same key.
            outState.putParcelableArrayList("selectorList", list as java.util.ArrayList<out Parcelable?>)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A RESULT_OK result shows the POI title with a close icon and marks the view checked, so
        // the next tap on it clears the location instead of picking again.
        startSelectMap = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val poiItem =
                    data?.getParcelableExtra<PoiItem>("data")
                requireView().findViewById<LeftRightDrawView>(R.id.current_location)
                    .setViewData(
                        R.drawable.ic_location_ic3,
                        poiItem?.title,
                        R.drawable.icon_dialog_close,
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.shape_black05_r5
                        ),
                        true
                    )
                mLocation = poiItem
            }
        }
    }

    override fun onClick(v: View?) {
        // Shared fast-click guard: a tap that comes too soon after the last one is dropped for
        // every id.
        if (BaseClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.current_location -> {
                // Tapping toggles the field: unchecked starts the picker, while checked clears
                // mLocation and restores the unselected look.
                if (!requireView().findViewById<LeftRightDrawView>(R.id.current_location)
                        .isChecked()
                ) {
                    val intent = Intent(requireContext(), AddressSelectActivity::class.java)
                    startSelectMap.launch(intent)
                } else {
                    mLocation = null
                    requireView().findViewById<LeftRightDrawView>(R.id.current_location)
                        .setViewData(
                            R.drawable.ic_location_ic3,
                            "位置",
                            0,
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.shape_dashagap_bb99
                            ),
                            false
                        )
                }
            }
            R.id.notice_persons -> {
                EventBus.getDefault().post(ChooseAtUser(""))
            }
            R.id.label_class -> {
                // Unchecked opens the class dialog. Checked resets both class fields to 0,
                // restores the placeholder and empties the tag labels, since tags belong to a
                // class.
                if (!requireView().findViewById<LeftRightDrawView>(R.id.label_class).isChecked()) {
                    showClassDialog()
                } else {
                    mSelectClass = 0
                    mClassId = 0
                    requireView().findViewById<LeftRightDrawView>(R.id.label_class).setViewData(
                        R.drawable.ic_fenlei,
                        "分类",
                        0,
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.shape_dashagap_bb99
                        ),
                        false
                    )
                    mSelectedSet.clear()
                    showSelectTags()
                }
            }
            R.id.label_tags -> {
                // A class must be chosen before tags can be picked, because the tag dialog lists
                // only the tags of mClassId.
                if (mClassId != 0L) {
                    showTagsDialog()
                } else {
                    ToastUtils.showMsg(requireContext(), "请先选择分类")
                }
            }
            R.id.publish -> {
                toPublish()
            }
            R.id.publish_time -> {//发布时间
                // The picked date is shown as month, day and time and stored in seconds for
                // publishing.
                DialogUtils.showDateByTypeView(
                    requireContext(),
                    "选择发布时间",
                    booleanArrayOf(false, true, true, true, true, false)
                ) { date: Date, view: View? ->
                    DateTimeUtils.getDateStringByMilliSecond(
                        date.time,
                        "MM月dd日 HH:mm"
                    ).let {
                        requireView().findViewById<TextView>(R.id.publish_time).text = it
                    }
                    // Milliseconds to seconds with integer division, e.g. 90500 ms becomes 90.
                    mCreateTime = (date.time / 1000)
                }
            }
            R.id.cancel -> {
                activity?.finish()
            }
            else -> {

            }
        }
    }

    /**
     * Bottom sheet for picking one class. OK reads whichever view is checked, not mSelectClass,
     * maps its text to a class id and updates the label_class field.
     */
    private fun showClassDialog() {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_select_tag, null, false)
        val dialog = UIUtils.newBottomWindow(requireContext(), view)
        val cancel: View = view.findViewById<View>(R.id.cancel)
        val layout: SearchFlowLayout = view.findViewById(R.id.layout)
        cancel.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.ok).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            var label = false
            // allViews yields rows of child views. In each row the first checked view is matched
            // to dataTags by classifyName, and because the outer loop keeps going, a checked view
            // in a later row would override an earlier one.
            val allViews = layout.allViews.iterator()
            while (allViews.hasNext()) {
                for (item in allViews.next()) {
                    if (item is LeftRightDrawView && item.isChecked()) {
                        for (resp: GetClassWithTagsResp in dataTags) {
                            if (resp.classifyName == item.content) {
                                mClassId = resp.id
                                label = true
                                break
                            }
                        }
                        // The field shows the checked text even when no class name matched; in
                        // that case the check below sets mClassId to 0.
                        requireView().findViewById<LeftRightDrawView>(R.id.label_class).setViewData(
                            R.drawable.ic_fenlei, item.content, R.drawable.icon_dialog_close,
                            AppCompatResources.getDrawable(
                                requireContext(), R.drawable.shape_black05_r5
                            ), true
                        )
                        break
                    }
                }
            }
            // No checked view, or no name match, gives 0, which blocks the tag dialog.
            if (!label) mClassId = 0
            dialog.dismiss()
        }

        // The views are built before showing, so a class highlighted in an earlier opening appears
        // checked again.
        addClassViews(layout)

        dialog.show()
    }

    /**
     * Rebuilds every class view from dataTags. Selecting one class redraws the whole layout, so at
     * most one view is checked at a time.
     */
    private fun addClassViews(layout: SearchFlowLayout) {
        layout.removeAllViews()
        // With an empty dataTags the range 0..-1 is empty and the dialog shows no choices.
        for (i in 0..dataTags.size - 1) {
            val textView = LeftRightDrawView(requireContext())
            if (mSelectClass != 0L && mSelectClass == dataTags[i].id) {
                textView.setViewData(
                    dataTags[i].classifyName,
                    R.drawable.btn_shape, true
                )
            } else {
                textView.setViewData(
                    0,
                    dataTags[i].classifyName,
                    0, null, false
                )
            }

            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(
                0,
                0,
                Utils.dp2px(requireContext(), 7f),
                Utils.dp2px(requireContext(), 14f)
            )
            textView.layoutParams = lp
            textView.setOnClickListener {
                if (BaseClickUtils.isFastClick()) return@setOnClickListener
                // Selecting stores the id and redraws everything; deselecting changes only this
                // view and sets mSelectClass to 0.
                if (!textView.isChecked()) {
                    mSelectClass = dataTags[i].id
                    addClassViews(layout)
                } else {
                    mSelectClass = 0
                    textView.setViewData(
                        dataTags[i].classifyName,
                        R.drawable.shape_dashagap_bb99, false
                    )
                }
            }
            layout.addView(textView)
        }
    }

    /**
     * Clears the previous selection on opening, and every tag view starts unchecked, so each
     * opening starts fresh. The label adapter is updated only when OK is pressed.
     */
    private fun showTagsDialog() {
        mSelectedSet.clear()
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_select_tag, null, false)
        val dialog = UIUtils.newBottomWindow(requireContext(), view)
        val cancel = view.findViewById<View>(R.id.cancel)
        val layout = view.findViewById<SearchFlowLayout>(R.id.layout)
        cancel.setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.ok).setOnClickListener {
            if (BaseClickUtils.isFastClick()) return@setOnClickListener
            // For each checked view, the class with id mClassId is found and the first tag whose
            // name equals the view text is added. Tags with duplicate names therefore resolve to
            // the first match.
            val allViews = layout.allViews.iterator()
            while (allViews.hasNext()) {
                for (item in allViews.next()) {
                    if (item is LeftRightDrawView && item.isChecked()) {
                        for (i in 0..dataTags.size - 1) {
                            if (mClassId == dataTags[i].id) {
                                for (tag: TagEntity in dataTags[i].tags) {
                                    if (tag.tag == item.content) {
                                        mSelectedSet.add(tag)
                                        break
                                    }
                                }
                                break
                            }
                        }
                    }
                }
            }
            showSelectTags()
            dialog.dismiss()
        }
        // Only the entry whose id equals mClassId produces views, one per tag; with no match the
        // dialog is empty.
        for (i in 0..dataTags.size - 1) {
            if (mClassId == dataTags[i].id) {
                for (tag: TagEntity in dataTags[i].tags) {
                    val textView = LeftRightDrawView(requireContext())
                    textView.setViewData(
                        0,
                        tag.tag,
                        0,
                        null,
                        false
                    )
                    // Toggling only changes the view; nothing is recorded until OK walks the
                    // checked views.
                    textView.setOnClickListener {
                        if (BaseClickUtils.isFastClick()) return@setOnClickListener
                        if (!textView.isChecked()) {
                            textView.setViewData(
                                tag.tag,
                                R.drawable.btn_shape, true
                            )
                        } else {
                            textView.setViewData(
                                tag.tag,
                                R.drawable.shape_dashagap_bb99, false
                            )
                        }
                    }

                    val lp = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(
                        0,
                        0,
                        Utils.dp2px(requireContext(), 7f),
                        Utils.dp2px(requireContext(), 14f)
                    )
                    textView.layoutParams = lp
                    layout.addView(textView)
                }
            }
        }

        dialog.show()
    }

    private fun showSelectTags() {
        // Pushes the current selection to the label list; withTags later reads it back from there.
        mLabelAdapterMap.setData(mSelectedSet)
    }

    override fun onResume() {
        super.onResume()
        // Registration is tied to resume and pause, so mention results posted while the screen is
        // paused are not delivered.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same action string as the registration in initMedia.
        context?.let {
            BroadcastManager.getInstance(it).unregisterReceiver(
                broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position"
            )
        }
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extras carry the index that was removed in preview. The adapter drops that item
            // and notifies only that position, with media type 1 set after the removal.
            when (intent.action!!) {
                "com.luck.picture.lib.action.delete_preview_position" -> {
                    // 预览中删除的条目同步从列表移除
                    val position = intent.extras!!.getInt("position")
                    mAdapter!!.remove(position)
                    mAdapter!!.setMediaType(1)
                    mAdapter!!.notifyItemRemoved(position)
                }
                else -> {

                }
            }

        }
    }

    /**
     * Opens the gallery for images and videos, one video or up to nine items. selectionData passes
     * the current grid so those items come back preselected, and MyResultCallback receives the
     * result.
     */
    private val onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener {
            PictureSelector.create(this@PublishFrag)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .theme(DEFAULT_STYLE) // 主题样式设置 具体参考 values/styles
                .isWeChatStyle(false) // 是否开启微信图片选择风格
                .isUseCustomCamera(false) // 是否使用自定义相机
                .videoMaxSecond(BaseSharedPreferenceUtils.videoDurationLimit)
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle()) // 自定义相册启动退出动画
                .isWithVideoImage(false) // 图片和视频是否可以同选,只在ofAll模式下有效
                .maxSelectNum(9) // 最大图片选择数量
                .maxVideoSelectNum(1) // 视频上传时可以选择的最大数量
                .imageSpanCount(4) // 每行显示个数 int
                .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
                .isOriginalImageControl(true) // 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(2) // 多选 or 单选
                .isSingleDirectReturn(true) // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true) // 是否可预览图片
                .isPreviewVideo(true) // 是否可预览视频
                .isEnablePreviewAudio(true) // 是否可播放音频
                .isCamera(true) // 是否显示拍照按钮
                .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                .isCompress(true) // 是否压缩
                .compressQuality(80) // 图片压缩后输出质量 0~ 100
                .hideBottomControls(false) // 是否显示uCrop工具栏，默认不显示
                .isOpenClickSound(false) // 是否开启点击声音
                .selectionData(mAdapter!!.getData())
                .isPreviewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(3 * 1024) // 小于多大压缩 kb
                .forResult(MyResultCallback(mAdapter))
        }

    /**
     * Keeps the adapter only through a WeakReference, so a pending picker callback does not hold
     * it alive; once the reference is cleared the result is ignored.
     */
    private class MyResultCallback(adapter: GridImageAdapter?) :
        OnResultCallbackListener<LocalMedia> {
        private val mAdapterWeakReference: WeakReference<GridImageAdapter?>

        /**
         * The result replaces the whole grid list, and the media type is taken from the first
         * returned item.
         */
        override fun onResult(result: MutableList<LocalMedia>?) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get()!!.setList(result)
                if (result != null) {
                    val media = result[0]
                    val pictureType = media?.mimeType
                    mAdapterWeakReference.get()!!
                        .setMediaType(PictureMimeType.getMimeType(pictureType))
                }
                mAdapterWeakReference.get()!!.notifyDataSetChanged()
            }
        }

        override fun onCancel() {
            LogUtils.i(TAG, "PictureSelector Cancel")
        }

        init {
            mAdapterWeakReference = WeakReference(adapter)
        }
    }

    interface OnPublishListener {
        fun onSelectAddress()
    }

    /**
     * Collects ids from the label adapter, i.e. the last tags confirmed with OK. It is empty when
     * none are shown.
     */
    private fun withTags(): List<Long> {
        val withTags = mutableListOf<Long>()
        mLabelAdapterMap.getData().forEach {
            withTags.add(it.id)
        }

        return withTags
    }

    /**
     * Folds the mentioned users into their ids, e.g. users with ids 4 and 9 give [4, 9]. It gives
     * an empty list when no mention result arrived.
     */
    private fun withAtUsers(): List<Long> {
        return mAtUsers?.let { users ->
            users.fold(mutableListOf()) { acc, user -> acc.add(user.userId);acc }
        } ?: mutableListOf<Long>()
    }

    /**
     * Shows a progress dialog first. It stops when there is neither text nor media, and otherwise
     * builds the request on Dispatchers.IO and leaves the screen on success.
     */
    private fun toPublish() {
        val aty = activity
        if (null != aty) {
            //显示加载框
            val progressDialog: Dialog =
                BaseDialogUtils.showProgressDialog(aty, false)
            val etContent = requireView().findViewById<CanAtEditText>(R.id.text_content).text
            // Text counts as content whenever its length is non-zero, so text of only spaces
            // passes this check.
            val isEmptyContent = !(etContent != null && etContent.isNotEmpty())
            // Media counts as present only when the adapter exists and holds at least one item.
            val isEmptyMedia = !(mAdapter != null && mAdapter!!.data.size > 0)
            if (isEmptyContent && isEmptyMedia) {
                ToastUtils.showMsg(
                    aty, getString(
                        R.string.toast_publish_is_empty
                    )
                )
                progressDialog.dismiss()
                return
            }

            // Everything below runs on the IO dispatcher, so the view lookups and toasts here
            // happen off the main thread. The progress dialog is dismissed on the early return for
            // a missing publish time.
            GlobalScope.launch(Dispatchers.IO) {

                val currentUserInfo =
                    SharePreferenceUtil.getCurrentUserInfo()
                if (currentUserInfo != null && currentUserInfo.officialType == 5) {
                    // For users with officialType 5, publishing stops only when the label text
                    // differs from the literal compared here and no time was picked; picking a
                    // time sets both the label and mCreateTime.
                    if ("定时发送" != requireView().findViewById<TextView>(R.id.publish_time).text.toString() && mCreateTime == null) {
                        ToastUtil.toastShortMessage("请选择发布时间")
                        progressDialog.dismiss()
                        return@launch
                    }
                }

                val sourceList: MutableList<String> = ArrayList()
                if (mAdapter != null && mAdapter!!.data != null) {
                    val uploadMediaList = mAdapter!!.data!!
                    for (mediaItem in uploadMediaList) {
                        val pictureType =
                            mediaItem.mimeType
                        // Rewritten for every item, so the last item's type is the one sent; with
                        // no items the earlier value stays.
                        mCurrentType = PictureMimeType.getMimeType(pictureType)
                        val path: String
                        // The compressed file is preferred, then realPath, then the raw path when
                        // realPath is empty.
                        if (!TextUtils.isEmpty(mediaItem.compressPath)) {
                            path = mediaItem.compressPath
                        } else {
                            if (TextUtils.isEmpty(mediaItem.realPath)) {
                                path = mediaItem.path
                            } else {
                                path = mediaItem.realPath
                            }
                        }

                        sourceList.add(path)
                    }
                }
                if (SharePreferenceUtil.getToken() != null) {
                    // Null only when no class was ever confirmed; otherwise a one-element list,
                    // which may hold 0.
                    val classIds = if (mClassId != null) mutableListOf(mClassId!!) else null
                    // Location fields are null when none was picked. The callback dismisses the
                    // dialog, and on success it posts PublishSuccess for listeners to refresh,
                    // shows a toast and leaves the screen via onBackPressed.
                    CircleModel.publish(
                        sourceList,
                        classIds,
                        withAtUsers(),
                        mLocation?.latLonPoint?.latitude?.toFloat(),
                        mLocation?.latLonPoint?.longitude?.toFloat(),
                        mLocation?.title,
                        null,
                        mCurrentType.toString(),
                        withTags(),
                        etContent.toString(),
                        mCreateTime
                    ) { data, code, msg ->
                        progressDialog.dismiss()
                        if (BaseResponse.isSuccessful(code)) {
                            // 发送刷新通知
                            EventBus.getDefault().post(PublishSuccess())
                            ToastUtils.showMsg(
                                aty,
                                getString(R.string.toast_publish_success)
                            )
                            // 返回上个页面
                            aty.onBackPressed()
                        } else {
                            ToastUtils.showMsg(
                                aty,
                                "发布失败,请确认填写完整"
                            )
                        }
                    }
                } else {
                    // Without a token nothing is sent; the dialog is dismissed and a login message
                    // is shown.
                    progressDialog.dismiss()
                    ToastUtils.showMsg(
                        aty,
                        getString(R.string.toast_login_exception)
                    )
                }
            }
        }
    }

    companion object {
        private const val EXTRA_LIST_MEDIA = "EXTRA_LIST_MEDIA"
        const val TAG = "PublishFrag"
        /**
         * A null list is stored as-is, and the screen then opens without a media grid.
         */
        fun newInstance(data: ArrayList<LocalMedia?>?): PublishFrag {
            val args = Bundle()
            val fragment = PublishFrag()
            args.putParcelableArrayList(EXTRA_LIST_MEDIA, data)
            fragment.arguments = args
            return fragment
        }

        @JvmField
        val DEFAULT_STYLE: Int = R.style.picture_white_style
        const val MODE = 2
        /**
         * Colour of the notice field while it shows its placeholder.
         */
        const val BlackColor = "#2c2c2c"
        /**
         * Colour of the notice field once it lists mentioned users.
         */
        const val DecColor = "#BB9957"
    }
}
