/*
 * Shows a bottom sheet with three buttons: take a photo, pick media from the gallery, or cancel. A
 * tap passes the fast-click guard in onClick, and then jumpPublish opens the picture library's
 * camera or gallery. The picked media goes to mListener with a position code, 0 for the camera and
 * 1 for the gallery, and then the sheet closes. The listener has to be set with setItemListener
 * before the user picks, or the result is dropped.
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
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.GlideEngine
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R

class PictureSelectorDialog : AbsTransparentBottomDialog(), View.OnClickListener {

    /**
     * Stays null until setItemListener is called; the safe calls below then skip delivery.
     */
    var mListener: OnClickItemListener? = null

    /**
     * Returns this, so it can be chained right after the constructor.
     */
    fun setItemListener(listener: OnClickItemListener): PictureSelectorDialog {
        mListener = listener
        return this
    }

    /**
     * position is 0 when the media came from the camera and 1 when it came from the gallery.
     */
    interface OnClickItemListener {
        fun onClickItem(position: Int, result: MutableList<LocalMedia>)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the same layout as PublishPreviewDialog; each button id is routed through
        // onClick.
        val view = inflater.inflate(R.layout.dialog_publish_circle, container, false)
        view.findViewById<TextView>(R.id.take_pic).setOnClickListener(this)
        view.findViewById<TextView>(R.id.choose_pic).setOnClickListener(this)
        view.findViewById<TextView>(R.id.dialog_publish_cancel).setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    private fun jumpPublish(isTakePic: Boolean) {
        // The camera accepts only images and uses the custom camera; the gallery lists every media
        // type.
        if (isTakePic) {
            //拍摄
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isUseCustomCamera(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // Once the fragment is detached, context is null, and the result is
                        // neither delivered nor followed by dismissal.
                        if (context != null) {
                            mListener?.onClickItem(0, result)
                            // The listener runs first, so it still sees the sheet open when it
                            // handles the result.
                            if (dialog!!.isShowing) {
                                dialog!!.dismiss()
                            }
                        }
                    }

                    // Backing out of the camera leaves the sheet open so the user can choose
                    // again.
                    override fun onCancel() {}

                })
        } else {
            //相册
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Unlike the camera path, dismissal here runs even when the context is gone,
                    // and is skipped if no dialog exists at that point.
                    override fun onResult(result: MutableList<LocalMedia>) {
                        if (context != null) {
                            mListener?.onClickItem(1, result)
                        }
                        if (dialog?.isShowing == true) {
                            dialog?.dismiss()
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    companion object {
        const val TAG = "PublishPreviewDialog"
    }

    override fun onClick(v: View?) {
        // A second tap inside the guard's window is ignored, so two pickers cannot open at once.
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
