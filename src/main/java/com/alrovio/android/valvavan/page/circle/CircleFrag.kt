/*
 * Hosts the circle screen: a header with the user's avatar and the search and publish buttons,
 * above a two-page pager that is built only after CircleModel.getTypes returns the category list.
 * That list is serialized to JSON and handed to the community page as an argument, so the
 * community page does not fetch it itself. Publishing first passes the UIUtils authorization and
 * profile checks. A long press then opens the publish page directly, while a tap goes through a
 * bottom dialog to PictureSelector for camera video or gallery media, and the picked items are
 * forwarded to CommunityPublishAty.
 */
package com.alrovio.android.valvavan.page.circle

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.qmuiteam.qmui.kotlin.onClick
import com.valvavan.csly.event.OpenDrawer
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.valvavan.csly.utils.GlideEngine
import com.valvavan.csly.view.dialog.BottomListDialog
import com.valvavan.csly.view.dialog.BottomListDialogAdapter
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.common.SearchActivity
import com.alrovio.android.valvavan.activity.community.CommunityPublishAty
import com.alrovio.android.valvavan.db.BaseFragment
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.GetClassWithTagsResp
import com.alrovio.android.valvavan.net.model.CircleModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.NonScrollViewPager
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils
import org.greenrobot.eventbus.EventBus

class CircleFrag : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Argument key under which the category list JSON travels to CommunityContainerFrag, which
         * reads it back with this same constant.
         */
        const val EXTRA_TABS = "tabs"
    }

    /**
     * Kept across view recreations, so onCreateView inflates the layout only once and returns the
     * same view tree after that.
     */
    private var root: View? = null

    /**
     * Assigned in onCreateView from the cached root; onViewCreated relies on it already being set
     * when it attaches the click listener.
     */
    lateinit var mCircleSearch: ImageView
    /**
     * Created lazily on the first publish tap and reused after that; the camera and gallery
     * callbacks dismiss it once picking ends or is cancelled.
     */
    private var previewDialog: BottomListDialog? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_circle, container, false)
        }
        root?.let {
            // Looked up on every call, including when root is reused, so the field always points
            // into the view being returned.
            mCircleSearch = it.findViewById(R.id.circle_search)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs load only while the fragment is attached to an activity, since the pager items are
        // built with that activity as context.
        activity?.let {
            loadTabs(it)
        }
        requireView().findViewById<ImageView>(R.id.jump_publish).setOnClickListener(this)
        mCircleSearch.setOnClickListener(this)

        // A long press skips the media picker and opens the publish page with no media; returning
        // true consumes the event, so the click handler does not also run.
        requireView().findViewById<ImageView>(R.id.jump_publish).setOnLongClickListener {
            activity?.let {
                if (UIUtils.withAuth(it)) {
                    if (!UIUtils.userInfoIsComplete()) {
                        DialogUtils.showCompleteInfoDialog(requireContext())
                    } else {
                        CommunityPublishAty.toOpenPage(it, null)
                    }
                }

            }
            true
        }
        requireView().findViewById<View>(R.id.fragment_circle_logo_image).onClick {
            // Rapid repeat taps are dropped, so one burst posts a single OpenDrawer event.
            if (BaseClickUtils.isFastClick()) {
                return@onClick
            }
            EventBus.getDefault().post(OpenDrawer())

        }
        // When there is no current user, no avatar is loaded and the image is left as the layout
        // set it.
        SharePreferenceUtil.currentUserInfo?.let { user ->
            GlideLoader.loadImage(requireContext(), user.headImage, requireView().findViewById<View>(R.id.fragment_circle_logo_image))
        }
    }

    private fun loadTabs(aty: Activity) {
        // When the code is not successful or the list is null, nothing is built and the pager
        // stays without an adapter.
        CircleModel.getTypes { data, code, msg ->
            if (BaseResponse.isSuccessful(code)) {
                // The callback hands back an untyped payload; on success it is treated as a
                // BaseListResp of GetClassWithTagsResp, and a payload of any other type makes this
                // cast throw.
                val result = (data as BaseListResp<GetClassWithTagsResp>).data
                result?.let { list ->
                    // This runs in a network callback, so the view may already be destroyed when
                    // the response arrives.
                    val v = view ?: return@let
                    // Page 0 is FollowFrag and page 1 is CommunityContainerFrag, which receives
                    // the whole category list as a JSON string under EXTRA_TABS.
                    val pages = FragmentPagerItemAdapter(
                            childFragmentManager, FragmentPagerItems.with(aty)
                            .add(getString(R.string.label_circle_title_follow), FollowFrag::class.java)
                            .add(
                                    getString(R.string.label_cirle_title_community), CommunityContainerFrag::class.java,
                                    Bundle().apply {
                                        putString(EXTRA_TABS, Utils.convertObjectToStr(list))
                                    })
                            .create()
                    )
                    v.findViewById<NonScrollViewPager>(R.id.fragment_circle_viewpager).adapter = pages
                    // The tab strip is bound after the adapter is set on the line above, because
                    // it reads its tabs from that adapter.
                    v.findViewById<SmartTabLayout>(R.id.fragment_circle_view_tab).setViewPager(v.findViewById<ViewPager>(R.id.fragment_circle_viewpager))

                    // open on the community tab
                    v.findViewById<NonScrollViewPager>(R.id.fragment_circle_viewpager).currentItem = 1
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Guards both buttons against double taps, so one burst opens a single search page or a
        // single dialog.
        if (BaseClickUtils.isFastClick()) {
            return
        }
        v?.let {
            when (it.id) {
                R.id.circle_search -> {
                    activity?.let { aty ->
                        SearchActivity.toOpenNewPage(aty)
                    }
                }
                R.id.jump_publish -> {
                    activity?.let { aty ->
                        if (UIUtils.withAuth(aty)) {
                            if (!UIUtils.userInfoIsComplete()) {
                                DialogUtils.showCompleteInfoDialog(requireContext())
                            } else {
                                // Built once, so the hint text captures videoDurationLimit at that
                                // moment; later changes to the limit do not reach a dialog that is
                                // already built.
                                if (previewDialog == null) {
                                    val list = mutableListOf("拍摄", "从相册选择")
                                    previewDialog = BottomListDialog(
                                            list,
                                            object : BottomListDialogAdapter.OnItemClickListener {
                                                override fun onItemClick(position: Int) {
                                                    // The first list entry opens the camera for video,
                                                    // and every other entry opens the gallery.
                                                    if (position == 0) {
                                                        jumpPublish(true)
                                                    } else {
                                                        jumpPublish(false)
                                                    }
                                                }
                                            },
                                            "提示:视频只能拍摄和上传最多 ${BaseSharedPreferenceUtils.videoDurationLimit} 秒"
                                    )
                                }
                                // Shown on the activity's fragment manager under a fixed tag,
                                // reusing the same dialog instance on every tap.
                                previewDialog?.show(requireActivity().supportFragmentManager, "createCircle")

                            }
                        }
                    }

                }
                else -> {
                }
            }
        }
    }

    private fun jumpPublish(isTakePic: Boolean) {
        if (isTakePic) {

            // Camera mode records video only, with both the maximum length and the recording
            // length set to videoDurationLimit seconds.
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_white_style)
                .isWeChatStyle(false)
                .isUseCustomCamera(true)
                .videoMaxSecond(BaseSharedPreferenceUtils.videoDurationLimit)

                .recordVideoSecond(BaseSharedPreferenceUtils.videoDurationLimit)
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle())
                .isWithVideoImage(false)
                .maxSelectNum(9)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .isOriginalImageControl(true)
                .selectionMode(2)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .isCompress(true)
                .compressQuality(80)
                .hideBottomControls(false)
                .isOpenClickSound(false)
                .isPreviewEggs(false)
                .minimumCompressSize(1024)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // The list is cast to ArrayList before it is passed on; the publish page opens
                    // only while a context is still available, and the chooser dialog is closed
                    // either way.
                    override fun onResult(result: List<LocalMedia>) {
                        context?.let {
                            CommunityPublishAty.toOpenPage(it, result as ArrayList<LocalMedia>)
                        }
                        previewDialog?.dismiss()
                    }

                    override fun onCancel() {
                        previewDialog?.dismiss()
                    }
                })

        } else {

            // Gallery mode offers images and video together, up to 9 items of which at most 1 is a
            // video, and checks the video length after picking instead of limiting it in the
            // picker.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_white_style)
                .isWeChatStyle(false)
                .isUseCustomCamera(false)
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle())
                .isWithVideoImage(false)
                .maxSelectNum(9)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .isOriginalImageControl(true)
                .selectionMode(2)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .isCompress(true)
                .compressQuality(80)
                .hideBottomControls(false)
                .isOpenClickSound(false)
                .isPreviewEggs(false)
                .minimumCompressSize(3072)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        // reject selections containing videos longer than the allowed duration
                        var shouldNext = true
                        result?.let {
                            for (item in it) {
                                // Duration is in milliseconds, so the limit in seconds is scaled
                                // by 1000; with a limit of 15, a clip of exactly 15000 ms is
                                // already refused because the test is >=. Each offending item
                                // shows its own toast.
                                if (item.duration >= BaseSharedPreferenceUtils.videoDurationLimit * 1000) {
                                    ToastUtil.toastShortMessage("只能上传最多${BaseSharedPreferenceUtils.videoDurationLimit}秒的视频")
                                    shouldNext = false
                                }
                            }
                        }
                        if (shouldNext) {
                            // A null result leaves shouldNext true, so the publish page is then
                            // opened with a null list.
                            context?.let { ctx ->
                                CommunityPublishAty.toOpenPage(ctx, result as ArrayList<LocalMedia>?)
                            }
                        }

                        // The dialog closes whether or not the selection was forwarded, so a
                        // rejected pick returns the user to this screen.
                        previewDialog?.dismiss()
                    }

                    override fun onCancel() {
                        previewDialog?.dismiss()
                    }
                })
        }


    }

}
