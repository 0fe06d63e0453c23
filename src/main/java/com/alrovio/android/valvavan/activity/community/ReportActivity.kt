/*
 * Runs a screen for filing a report against the item whose id arrives in the launch intent. Report
 * categories are fetched from the server and drawn as tappable chips, and a grid of attached media
 * is filled through an external picker. On submit, any picked files are uploaded first, their
 * returned URLs are joined with commas, and the report is sent with the chosen category id, the
 * typed text and the target id. The chosen chip (mSelectTag) and the adapter's list are the shared
 * state that the chip rebuild, the submit handler, the picker callback and the delete receiver all
 * read or change.
 */
package com.alrovio.android.valvavan.activity.community

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.broadcast.BroadcastManager
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.GlideEngine
import com.valvavan.csly.view.CommonActionBar
import com.valvavan.csly.view.SearchFlowLayout
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.GridImageAdapter
import com.alrovio.android.valvavan.entity.ReportTagsEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.utils.EqualSpaceDiver
import com.alrovio.android.valvavan.utils.LogUtils
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import java.lang.ref.WeakReference

class ReportActivity : BaseActivity() {

    /**
     * Created in initView and used after that by submit, state saving, the picker launcher and the
     * delete receiver, all of which dereference it with !!.
     */
    private var mAdapter: GridImageAdapter? = null

    private val mList = mutableListOf<LocalMedia>()

    /**
     * Categories from the last successful getTags call; initHeadData builds one chip per entry in
     * this order.
     */
    private val dataList = mutableListOf<ReportTagsEntity>()

    /**
     * Stays null until a chip's text is tapped; submit refuses to send while it is null.
     */
    var mSelectTag: ReportTagsEntity? = null

    /**
     * Id of the reported item; getLongExtra gives -1 when the intent has no "id" extra, so this is
     * never null after onCreate.
     */
    var mId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        // Read before initView so the submit handler can pass it to CircleModel.report.
        mId = intent.getLongExtra("id", -1)
        initBar()
        initView(savedInstanceState)
        // Hidden until a category whose isNeedContent is true is picked; the chip click handler
        // toggles it.
        findViewById<ConstraintLayout>(R.id.submit_layout).visibility = View.GONE
        getTags()
    }

    /**
     * Buffer of uploaded file URLs, cleared at the start of each submit and filled from the upload
     * response.
     */
    var mUrlList = StringBuilder()

    private fun initBar() {
        setBarLightMode()
        findViewById<CommonActionBar>(R.id.tool_bar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.tool_bar).hideIcon()
        findViewById<CommonActionBar>(R.id.tool_bar).onTitle("举报"){

        }
        // The right-hand title opens ShowTextActivity with the notice text from
        // R.string.report_tip.
        findViewById<CommonActionBar>(R.id.tool_bar).onRightTitle("举报须知"){
            it.setOnClickListener { startActivity(Intent(this, ShowTextActivity::class.java).putExtra("title", "举报须知").putExtra("text",getString(R.string.report_tip))) }
        }
        findViewById<CommonActionBar>(R.id.tool_bar).mRightTitle.typeface = Typeface.DEFAULT_BOLD
        findViewById<CommonActionBar>(R.id.tool_bar).mRightTitle.setTextColor(getColor(R.color.black))
        findViewById<CommonActionBar>(R.id.tool_bar).mRightTitle.textSize = 15f

        findViewById<CommonActionBar>(R.id.tool_bar).mTitle.typeface = Typeface.DEFAULT_BOLD
        findViewById<CommonActionBar>(R.id.tool_bar).mTitle.setTextColor(getColor(R.color.black))
        findViewById<CommonActionBar>(R.id.tool_bar).mTitle.textSize = 15f
    }

    /**
     * Rebuilds every chip from dataList on each call, so a new selection only needs mSelectTag
     * updated before calling again.
     */
    private fun initHeadData() {
        findViewById<SearchFlowLayout>(R.id.items).removeAllViews()
        val inflater = LayoutInflater.from(this)
        for (item in dataList) {
            val head = inflater.inflate(
                R.layout.report_item,
                findViewById<SearchFlowLayout>(R.id.items),
                false
            ) as ConstraintLayout
            val text = head.findViewById<TextView>(R.id.text)
            val image = head.findViewById<ImageView>(R.id.image)
            text.text = item.name


            // The arrow image marks categories that open the extra input area when picked.
            if (item.isNeedContent == true) {
                image.visibility = View.VISIBLE
            } else {
                image.visibility = View.GONE
            }

            // Only the chip whose id matches mSelectTag gets the dark background and white text;
            // the rest keep the layout's default look.
            if (mSelectTag?.id == item.id) {
                text.setTextColor(getColor(R.color.white))
                image.setImageResource(R.drawable.ic_arrow_end)
                image.drawable.setTint(getColor(R.color.icon5))
                image.alpha = 0.3f

                head.setBackgroundResource(R.drawable.btn_black_shape)
            }

            // Only the text view takes the tap, not the whole chip.
            text.setOnClickListener {
                mSelectTag = item
                // Redrawing all chips moves the highlight off the previously chosen chip.
                initHeadData()
                if (mSelectTag?.isNeedContent == true) {
                    findViewById<ConstraintLayout>(R.id.submit_layout).visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.submit_layout).visibility = View.GONE
                }
            }

            findViewById<SearchFlowLayout>(R.id.items).addView(head)
        }
    }

    /**
     * On success the chips are replaced with the server's list; on failure the current chips stay
     * and the message is shown.
     */
    private fun getTags() {
        CircleModel.getReportTags { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                // A null list leaves dataList empty, so no chips are drawn.
                val list = (data as BaseListResp<*>).data as List<ReportTagsEntity>?
                dataList.clear()
                if (list != null) {
                    for (l in list) {
                        dataList.add(l)
                    }
                }
                initHeadData()
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    /**
     * Sets up the character counter, the media grid and its click, preview and delete handling,
     * and the submit flow.
     */
    private fun initView(savedInstanceState: Bundle?) {
        findViewById<EditText>(R.id.edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 200, for example "37/200" after 37 characters.
                findViewById<TextView>(R.id.count).text = "${s?.length}/200"
            }

        })

        mAdapter?.setList(mList)
        mAdapter = GridImageAdapter(this, onAddPicClickListener)
        // On recreation, restores the picked media saved under "reportData" by
        // onSaveInstanceState; the two keys must stay the same.
        if (savedInstanceState != null) if (savedInstanceState.getParcelableArrayList<LocalMedia>("reportData") != null) {
            mAdapter!!.setList(savedInstanceState.getParcelableArrayList("reportData"))
        }
        // Caps the number of media slots the adapter shows.
        mAdapter!!.setSelectMax(4)
        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            // Opens a full-screen preview only when the tapped item's MIME type maps to video;
            // image taps do nothing here.
            override fun onItemClick(v: View?, position: Int) {
                val selectList = mAdapter!!.data
                if (selectList.size > 0) {
                    val mediaType: Int = PictureMimeType.getMimeType(selectList[position].mimeType)
                    if (mediaType == PictureMimeType.ofVideo()) {
                        PictureSelector.create(this@ReportActivity)
                            .setPictureStyle(PictureParameterStyle.ofDefaultStyle())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, selectList)
                    }
                }
            }
        })

        // Turning off nested scrolling keeps the grid from handling scroll gestures on its own.
        findViewById<RecyclerView>(R.id.recyclerview).isNestedScrollingEnabled = false
        // Three columns with 7dp gaps set by EqualSpaceDiver.
        val manager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            EqualSpaceDiver(
                com.alrovio.android.valvavan.utils.Utils.dp2px(this, 7f),
                3,
                com.alrovio.android.valvavan.utils.Utils.dp2px(this, 7f),
                com.alrovio.android.valvavan.utils.Utils.dp2px(this, 7f), true
            )
        )

        // Listens for the picker's delete-from-preview action; onDestroy unregisters with the same
        // action string, so the two must match.
        BroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position"
        )

        // Submit uploads any media first and then reports; the progress dialog is dismissed in
        // each final callback or on the missing-category branch.
        findViewById<TextView>(R.id.submit).setOnClickListener {
            // Nothing happens unless UIUtils.withAuth returns true.
            if (UIUtils.withAuth(this)) {
                showProgressDialog()
                mUrlList.clear()
                val files = mutableListOf<String>()
                if (mAdapter != null && mAdapter!!.data != null) {
                    for (e in mAdapter!!.data) {
                        // Prefers the compressed file, then path, then realPath; for example, an
                        // item with an empty compressPath and path "/a.jpg" uploads "/a.jpg".
                        val path = if (TextUtils.isEmpty(e.compressPath)) {
                            if (TextUtils.isEmpty(e.path)) {
                                e.realPath
                            } else {
                                e.path
                            }
                        } else {
                            e.compressPath
                        }
                        files.add(path)
                    }
                }

                // Checked after the file list is built, so a missing category still shows the
                // dialog briefly before the toast.
                if (mSelectTag != null) {
                    if (files.isNotEmpty()) {
                        CommonModel.uploadFiles(files) { data, code, msg ->
                            if (BaseResponse.isSuccessful(code)) {
                                if (mUrlList.isEmpty()) {
                                    // Each map value is read as an UploadBean and its fileUrl is
                                    // appended with a trailing comma.
                                    val map = (data as BaseResp<*>).data as HashMap<*, *>
                                    for (kv in map) {
                                        val value = kv.value as UploadBean
                                        mUrlList.append(value.fileUrl).append(",")
                                    }

                                    // The trailing comma is cut off, so URLs "u1" and "u2" become
                                    // "u1,u2".
                                    var media = mUrlList.toString()
                                    val id: Long? = mSelectTag?.id
                                    if (media.endsWith(",")) {
                                        media = media.substring(0, media.length - 1)
                                    }
                                    val content = findViewById<EditText>(R.id.edit).text.toString()
                                    // Sent only after the upload succeeds; on success the screen
                                    // closes, and on failure the message is shown and the screen
                                    // stays open.
                                    CircleModel.report(
                                        media,
                                        content,
                                        id!!,
                                        mId!!
                                    ) { _, code2, msg2 ->
                                        dismissProgressDialog()
                                        if (BaseResponse.isSuccessful(code2)) {
                                            ToastUtils.showMsg(this, "举报成功")
                                            finish()
                                        } else {
                                            ToastUtils.showMsg(this, "发送失败 $msg2")
                                        }
                                    }
                                }
                            } else {
                                dismissProgressDialog()
                                ToastUtils.showMsg(this, "发送失败 $msg")
                            }
                        }
                    } else {
                        // Without media, the report goes out with an empty media string and only
                        // the typed text.
                        val content = findViewById<EditText>(R.id.edit).text.toString()

                        CircleModel.report(
                            "",
                            content,
                            mSelectTag!!.id!!,
                            mId!!
                        ) { data, code, msg ->
                            dismissProgressDialog()
                            if (BaseResponse.isSuccessful(code)) {
                                ToastUtils.showMsg(this, "举报成功")
                                finish()
                            } else {
                                ToastUtils.showMsg(this, "发送失败 $msg")
                            }
                        }
                    }
                } else {
                    // Shown when no chip has been chosen; the upload and report calls are skipped.
                    ToastUtils.showMsg(this, "请选择举报类型")
                    dismissProgressDialog()
                }
            }
        }
    }

    /**
     * Saves the adapter's current list so initView can rebuild the grid after recreation; the cast
     * requires the adapter's data to be an ArrayList.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mAdapter != null) {
            outState.putParcelableArrayList("reportData", mAdapter!!.data as ArrayList<out Parcelable>)
        }
    }

    /**
     * Removes the receiver that initView registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        BroadcastManager.getInstance(this).unregisterReceiver(
            broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position"
        )
    }

    /**
     * 图片回调
     */
    private class MyResultCallback(adapter: GridImageAdapter?) :
        OnResultCallbackListener<LocalMedia> {
        /**
         * Holds the adapter weakly, so a pending picker result does not keep the adapter
         * reachable; if it has been collected, the result is dropped.
         */
        private val mAdapterWeakReference: WeakReference<GridImageAdapter?>

        /**
         * Replaces the whole grid with the picker's result and redraws it.
         */
        override fun onResult(result: List<LocalMedia>) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get()!!.setList(result)
                mAdapterWeakReference.get()!!.notifyDataSetChanged()
            }
        }

        override fun onCancel() {
            LogUtils.i("PublishFrag", "PictureSelector Cancel")
        }

        init {
            mAdapterWeakReference = WeakReference(adapter)
        }
    }

    /**
     * 删除图片回调
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A missing action throws at the !! before the empty check is reached.
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action!!
            if (TextUtils.isEmpty(action)) {
                return
            }
            if ("com.luck.picture.lib.action.delete_preview_position" == action) {
                // The index of the item removed in the preview is used directly as the adapter
                // position.
                val position = intent.extras!!.getInt("position")
                if (context != null) {
                    ToastUtils.showMsg(context, "delete image index:$position")
                }
                // Removes that item from the adapter and animates only its slot rather than
                // redrawing the whole grid.
                mAdapter!!.remove(position)
                mAdapter!!.notifyItemRemoved(position)
            }
        }
    }
    
    /**
     * 点击添加图片跳转
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            // Opens the gallery with the adapter's current items preselected, and the whole result
            // replaces the grid through MyResultCallback.
            override fun onAddPicClick() {
                // 进入相册
                PictureSelector.create(this@ReportActivity)
                    .openGallery(PictureMimeType.ofAll()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                    .theme(R.style.picture_white_style) // 主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                    .isWeChatStyle(false) // 是否开启微信图片选择风格
                    .isUseCustomCamera(false) // 是否使用自定义相机
                    .setPictureWindowAnimationStyle(PictureWindowAnimationStyle())
                    .isWithVideoImage(false)
                    .maxSelectNum(9) // 最大图片选择数量
                    .maxVideoSelectNum(1) // 视频最大选择数量限制
                    .imageSpanCount(4) // 每行显示个数
                    .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
                    .isOriginalImageControl(true) // 是否显示原图控制按钮
                    .selectionMode(
                        PictureConfig.MULTIPLE
                    ) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .isSingleDirectReturn(true) // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                    .isPreviewImage(true) // 是否可预览图片
                    .isPreviewVideo(true) // 是否可预览视频
                    .isEnablePreviewAudio(true) // 是否可播放音频
                    .isCamera(true) // 是否显示拍照按钮 true or false
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .isCompress(true) // 是否压缩图片
                    .compressQuality(80) // 图片压缩后输出质量 0~ 100
                    .hideBottomControls(false) // 是否隐藏uCrop工具栏
                    .isOpenClickSound(false) // 是否开启点击声音
                    .selectionData(mAdapter!!.data) // 传入已选图片
                    .isPreviewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .minimumCompressSize(1024) // 小于1M的图片不压缩
                    .forResult(MyResultCallback(mAdapter)) // 结果回调
            }
        }
}
