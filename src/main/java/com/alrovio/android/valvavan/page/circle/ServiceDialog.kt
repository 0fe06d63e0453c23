/*
 * Shows a bottom sheet for one club service contact, with its nickname and phone number. Tapping
 * the phone line starts a call through Utils.callService. Tapping "seat in" opens a chat with the
 * contact's chatId and a booking message that includes the seat. All three buttons get their click
 * handlers in onViewCreated, and each handler first passes the fast-click guard.
 */
package com.alrovio.android.valvavan.page.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.view.dialog.AbsTransparentBottomDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.net.api.entity.ClubSeat
import com.alrovio.android.valvavan.utils.IMUtils
import com.alrovio.android.valvavan.utils.Utils

/**
 * Both parameters have defaults; with the defaults, serviceList is null and the sheet closes
 * itself in onViewCreated.
 */
class ServiceDialog(
    private val serviceList: ClubSeat.ServiceList? = null,
    private val seat: String = "") : AbsTransparentBottomDialog(), View.OnClickListener {
  private lateinit var service: ClubSeat.ServiceList
  private lateinit var mSeat: String


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_night_club_service, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The constructor values are copied into lateinit fields here, so the click handlers depend on
    // onViewCreated having run. A dialog the system builds again has no service and closes.
    service = serviceList ?: return dismiss()
    mSeat = seat
    this.view?.findViewById<TextView>(R.id.contact_nike_name)!!.text ="联系：" +  service.nickname
    this.view?.findViewById<TextView>(R.id.call_phone)!!.text ="电话联系："+service.telephone
    this.view?.findViewById<TextView>(R.id.call_phone)!!.setOnClickListener {
      if (BaseClickUtils.isFastClick()) return@setOnClickListener
      Utils.callService(requireContext(), "${service.telephone}")
    }
    this.view?.findViewById<TextView>(R.id.seat_in)!!.setOnClickListener {
      if (BaseClickUtils.isFastClick()) return@setOnClickListener
      // The chat opens only when nickname is non-null. For example, with seat "A3" the preset
      // message is "您好,我要预定A3".
      service.nickname?.let { it1 ->
        IMUtils.startChat(
          "${service.chatId}",
          it1, "您好,我要预定$mSeat"
        )
      }
    }
    // This lambda replaces any earlier listener on dialog_cancel, so cancel is handled here and
    // not in onClick.
    this.view?.findViewById<TextView>(R.id.dialog_cancel)!!.setOnClickListener {
      if (BaseClickUtils.isFastClick()) return@setOnClickListener
      dismiss()
    }
  }


  override fun onClick(v: View?) {
    if (BaseClickUtils.isFastClick()) return
    when (v?.id) {
      R.id.dialog_cancel -> {
        dismiss()
      }
      else -> {}
    }
  }

  companion object {
    const val TAG = "PublishPreviewDialog"
  }
}
