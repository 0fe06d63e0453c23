/*
 * Shows the bottom sheet that starts a community post, with a tip stating the video length limit.
 * The camera records video capped at BaseSharedPreferenceUtils.videoDurationLimit seconds. The
 * gallery lists all media and checks each item's duration against that same limit. An accepted
 * result opens CommunityPublishAty with the chosen media. Both pickers then post
 * ClosePreviewDialog on the EventBus instead of calling dismiss() themselves, while cancelling
 * either picker dismisses the sheet directly. The limit is read again at each use, so the tip
 * text, the recorder cap and the gallery check only match while the stored value stays the same.
 */
package com.alrovio.android.valvavan.page.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.valvavan.csly.event.ClosePreviewDialog
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.valvavan.csly.utils.GlideEngine
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.community.CommunityPublishAty

import org.greenrobot.eventbus.EventBus

class PublishPreviewDialog : AbsTransparentBottomDialog(), View.OnClickListener {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_publish_circle, container, false)
        view.findViewById<TextView>(R.id.take_pic).setOnClickListener(this)
        view.findViewById<TextView>(R.id.choose_pic).setOnClickListener(this)
        view.findViewById<TextView>(R.id.dialog_publish_cancel).setOnClickListener(this)
        // The limit is read when the view is built, so a later change to the stored value does not
        // update the tip on an open sheet.
        view.findViewById<TextView>(R.id.tips).text =
            "提示:视频只能拍摄和上传最多 ${BaseSharedPreferenceUtils.videoDurationLimit} 秒"
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    private fun jumpPublish(isTakePic: Boolean) {
        // Both branches set up the same gallery-style options, but only the camera branch caps the
        // recording length.
        if (isTakePic) {
            //拍摄视频
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_white_style)
                .isWeChatStyle(false)
                .isUseCustomCamera(true)//调用自定义相机
                .videoMaxSecond(BaseSharedPreferenceUtils.videoDurationLimit)//显示多少秒以内的视频
                .recordVideoSecond(BaseSharedPreferenceUtils.videoDurationLimit)//视频秒数录制
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle())//动画
                .isWithVideoImage(false)//是否传入视频选择默认图片就拍摄图片，选择视频就拍摄视频
                .maxSelectNum(9)//最大多选图片数量
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)//未选中数据时点击按钮是否可以返回
                .isOriginalImageControl(true)//是否显示原图控制按钮勾选是原图
                .selectionMode(2)//多选
                .isSingleDirectReturn(true)//PictureConfig.SINGLE时有效
                .isPreviewImage(true)//预览
                .isPreviewVideo(true)//预览视频
                .isEnablePreviewAudio(true) //预览音频
                .isCamera(true)
                .isZoomAnim(true)//parent 图片集合的动画效果。仿微信朋友圈。。
                .isCompress(true)
                .compressQuality(80)//图片压缩后输出质量 0~ 100
                .hideBottomControls(false)//是否显示uCrop工具栏
                .isOpenClickSound(false)//是否开启点击声音
                .isPreviewEggs(false)//预览图片时，是否增强左右滑动图片体验（图片滑动一半即可看到上一张是否选中）
                .minimumCompressSize(1024)// 小于此大小的图片不压缩
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // On this path nothing is checked: whatever the camera returns goes straight
                    // to the publish page.
                    override fun onResult(result: MutableList<LocalMedia>) {
                        if (context != null) {
                            // The cast assumes the library hands back an ArrayList, because
                            // toOpenPage takes that type.
                            CommunityPublishAty.toOpenPage(context!!, result as ArrayList<LocalMedia>)
                        }
                        // This is posted even when context is null, so the close event goes out
                        // whether or not the publish page opened.
                        EventBus.getDefault().post(ClosePreviewDialog())
                    }

                    // Only a cancelled picker dismisses the sheet directly.
                    override fun onCancel() {
                        dismiss()
                    }

                })
        } else {
            // The gallery branch uses no custom camera and sets no videoMaxSecond, so longer
            // videos can still be picked and are caught by the duration check below.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_white_style)
                .isWeChatStyle(false)
                .isUseCustomCamera(false)//不调用自定义相机
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle())//动画
                .isWithVideoImage(false)//是否传入视频选择默认图片就拍摄图片，选择视频就拍摄视频
                .maxSelectNum(9)//最大多选图片数量
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)//未选中数据时点击按钮是否可以返回
                .isOriginalImageControl(true)//是否显示原图控制按钮勾选是原图
                .selectionMode(2)//多选
                .isSingleDirectReturn(true)//PictureConfig.SINGLE时有效
                .isPreviewImage(true)//预览
                .isPreviewVideo(true)//预览视频
                .isEnablePreviewAudio(true) //预览音频
                .isCamera(true)
                .isZoomAnim(true)//parent 图片集合的动画效果。仿微信朋友圈。。
                .isCompress(true)
                .compressQuality(80)//图片压缩后输出质量 0~ 100
                .hideBottomControls(false)//是否显示uCrop工具栏
                .isOpenClickSound(false)//是否开启点击声音
                .isPreviewEggs(false)//预览图片时，是否增强左右滑动图片体验（图片滑动一半即可看到上一张是否选中）
                .minimumCompressSize(3072)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Here the result is nullable; if it is null, the loop is skipped, the flag
                    // stays true, and the null list is passed on.
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // One item at or over the limit blocks publishing for the whole selection.
                        var isToPublish = true
                        result?.forEach {
                            //时长单位为毫秒
                            if (it.duration >= BaseSharedPreferenceUtils.videoDurationLimit * 1000
                            ) {
                                isToPublish = false
                                // The loop does not stop early, so each over-long item shows its
                                // own toast.
                                ToastUtil.toastShortMessage("只能上传最多" + BaseSharedPreferenceUtils.videoDurationLimit + "秒的视频")
                            }
                        }
                        if (isToPublish && context != null) {
                            CommunityPublishAty.toOpenPage(context!!, result as ArrayList<LocalMedia>?)
                        }
                        // This is posted whether or not the duration check passed, so a rejected
                        // selection still sends the close event.
                        EventBus.getDefault().post(ClosePreviewDialog())
                    }

                    override fun onCancel() {
                        dismiss()
                    }

                })
        }
    }

    companion object {
        const val TAG = "PublishPreviewDialog"
    }


    override fun onClick(v: View?) {
        // The guard blocks quick repeat taps, so two pickers cannot open at once.
        if (BaseClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.take_pic -> {
                jumpPublish(true)
            }
            R.id.choose_pic -> {
                jumpPublish(false)
            }
            R.id.dialog_publish_cancel -> {
                dismiss()
            }
            else -> {}
        }
    }

}
