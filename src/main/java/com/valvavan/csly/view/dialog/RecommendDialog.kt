/*
 * Shows a full-width dialog pinned to the top of the screen for one recommended user: a distance
 * or message line, avatar, background, nickname, gender icon and up to three tags. show() stores
 * the entity. Unless a shared flag says another instance is already up, it shows the dialog and
 * queues a main-thread message that runs setData() again. onCreateDialog inflates the layout,
 * binds the views in initialView and then fills them in setData, so that order must hold. Each
 * button ignores fast repeat taps and dismisses the dialog after posting its EventBus event.
 */
package com.valvavan.csly.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavan.csly.R
import com.valvavan.csly.entity.BaseUserInfo
import com.valvavan.csly.entity.RecommendEntity
import com.valvavan.csly.event.GravitationMain
import com.valvavan.csly.event.UserInfoEvent
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.BaseSharedPreferenceUtils
import com.valvavan.csly.view.SearchFlowLayout
import com.valvavan.csly.view.ui.HeadView
import com.alrovio.android.valvavan.utils.GlideLoader
import org.greenrobot.eventbus.EventBus

class RecommendDialog : BaseDialogFragment() {

    private lateinit var parent: View
    /**
     * Set by show() before the dialog is created, and kept in the saved state for a dialog that
     * the system builds again. onCreateDialog reads it through setData().
     */
    private lateinit var mBean: RecommendEntity

    /**
     * Read from shared preferences in initialView; only its gravitationTags decides whether the
     * hint row is shown.
     */
    private lateinit var mUserInfoEntity: BaseUserInfo

    /**
     * Assigned in initialView; setData writes through safe calls, so a run before binding skips
     * these views.
     */
    private var mTags: SearchFlowLayout? = null
    private var mDistance: TextView? = null
    private var mNick: TextView? = null
    private var mHead: HeadView? = null
    private var mBg: RoundedImageView? = null
    private var mGender: ImageView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // On re-creation the bean comes back from the "bean" key written by onSaveInstanceState,
        // before setData reads it.
        savedInstanceState?.let { mBean = it.getSerializable("bean") as RecommendEntity }
        val layoutInflater = requireActivity().layoutInflater
        val view = layoutInflater.inflate(R.layout.view_recommend, null, false)
        parent = view
        initialView(view)
        // Must follow initialView, because setData writes into the view fields that initialView
        // assigns.
        setData()
        val dialog =
            Dialog(requireActivity() as Context, R.style.TopDialog).apply {
                setContentView(parent)
                setCanceledOnTouchOutside(false)
                // Neither back press nor an outside touch closes the dialog, so only the buttons
                // reach dismiss(), which clears isShowing.
                setCancelable(false)
                window!!.setGravity(Gravity.TOP)
                val lp = window!!.attributes
                val dm: DisplayMetrics = resources.displayMetrics
                lp.width = dm.widthPixels
                window!!.attributes = lp
            }
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("bean", mBean)
    }

    private fun initialView(parent: View) {
        parent.findViewById<View>(R.id.close).setOnClickListener {
            if(BaseClickUtils.isFastClick()) return@setOnClickListener
            dismiss()
        }
        mDistance = parent.findViewById(R.id.distance)
        mNick = parent.findViewById(R.id.name)
        val mNext: View = parent.findViewById(R.id.next)
        mTags = parent.findViewById(R.id.labels)
        mHead = parent.findViewById(R.id.profile_image)
        mBg = parent.findViewById(R.id.bg)
        mGender = parent.findViewById(R.id.recommend_gender)
        mNext.setOnClickListener {
            if(BaseClickUtils.isFastClick()) return@setOnClickListener
            // Carries the recommended user's id as a string to whichever subscriber opens that
            // user's info.
            EventBus.getDefault().post(UserInfoEvent(mBean.id.toString()))
            dismiss()
        }

        mUserInfoEntity = BaseSharedPreferenceUtils.getUserInfo(requireContext())

        // The check against true means a null tag list keeps the hint hidden; only a present but
        // empty list shows it.
        if (mUserInfoEntity.gravitationTags?.isEmpty() == true) {
            val hintLayout = parent.findViewById<ConstraintLayout>(R.id.recommend_hint_layout)
            hintLayout.visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.recommend_leave_for).setOnClickListener {
                if(BaseClickUtils.isFastClick()) return@setOnClickListener
                EventBus.getDefault().post(GravitationMain())
                dismiss()
            }
        }

    }

    fun setData() {
        // A null or non-positive distance shows the entity's message instead. A value of 1000 or
        // more is divided by 1000 and given a km suffix; smaller values keep metres.
        if (null != mBean.distance) {
            if (mBean.distance!! > 0) {
                mDistance?.text = String.format(
                    "距离你%s",
                    if (mBean.distance!! >= 1000) (mBean.distance!! / 1000)
                        .toString() + "km" else mBean.distance!!.toString() + "m"
                )
            } else {
                mDistance?.text = mBean.message
            }
        } else {
            mDistance?.text = mBean.message
        }

        // The background is loaded only when headImage is present.
        mBean.headImage?.let { mBg?.let { it1 -> GlideLoader.loadIntoByUrl(requireContext(), it1, it,true) } }
        mHead?.apply {
            GlideLoader.loadImage(requireContext(),mBean.headImage,mIcon)
            // The first setIcon argument is 1 for an authenticated head image and 0 otherwise;
            // with no officialType, setIcon is not called.
            if (mBean.headImageAuth) {
                mBean.officialType?.let {
                    setIcon(
                        1,
                        it
                    )
                }
            } else {
                mBean.officialType?.let {
                    setIcon(
                        0,
                        it
                    )
                }
            }
        }

        mNick?.text = mBean.nickname


        // Any gender other than 0 or 1 leaves the icon as it is.
        when (mBean.gender) {
            0 -> {
                mGender?.setImageResource(R.drawable.male)
            }

            1 -> {
                mGender?.setImageResource(R.drawable.female)
            }
        }


        // Cleared first so that a second setData run, such as the one queued by show(), does not
        // add the tags twice.
        mTags?.removeAllViews()

        mBean.tags?.let {
            // Stops after index 2, so at most three tags appear; an empty list gives the empty
            // range 0..-1 and adds nothing.
            for (index: Int in 0..it.size - 1) {
                if(index >= 3) break
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.view_recommend_tag, mTags, false) as TextView
                view.text = it[index]
                mTags?.addView(view)
            }
        }

    }


    /**
     * Any message received on the main thread just runs setData again with the current bean.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            setData()
        }
    }

    companion object {
        /**
         * Shared by all instances, so only one recommend dialog is up at a time.
         */
        var isShowing = false
    }

    fun show(manager: FragmentManager, tag: String?, bean: RecommendEntity) {
        // Assigned before the guard, so a call rejected because a dialog is already up still
        // replaces this instance's bean.
        mBean = bean
        if (isShowing) {
            return
        }
        // The flag is set only when the base class reports success, and a failure clears it.
        super.show(manager, tag, object : SuccessShowListener{
            override fun success() {
                isShowing = true
            }

            override fun fail() {
                isShowing = false
            }
        })
        // Queued for after show() returns, so setData runs again once the dialog may have been
        // built.
        mHandler.sendEmptyMessage(1)


    }

    override fun dismiss() {
        super.dismiss()
        isShowing = false
    }

    /**
     * Also cleared here, so the flag cannot stay set when the fragment is destroyed without
     * dismiss().
     */
    override fun onDestroy() {
        super.onDestroy()
        isShowing = false
    }


}
