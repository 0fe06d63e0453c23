/*
 * Loads the user's addresses from the server each time the screen resumes and shows them in a
 * RecyclerView whose rows can set an address as default, edit it or delete it. The same screen
 * serves two modes read from the intent: in order mode a tapped row posts its id on the EventBus
 * and closes, and the row matching the passed id is marked; otherwise a tap opens the editor.
 * Every change on the server is followed by a fresh load rather than a local update.
 */
package com.alrovio.android.valvavan.activity.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.AddressEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.valvavan.csly.event.ChooseAddressEvent
import com.valvavan.csly.net.BaseListResp
import com.valvavan.csly.view.CommonActionBar
import org.greenrobot.eventbus.EventBus

/**
 * 收货地址: lists the user's delivery addresses. Opened for an order it answers the tapped address
 * with [ChooseAddressEvent]; otherwise a tap edits the address in [EditAddressActivity].
 */
class AddressListActivity : BaseActivity() {

    companion object {
        private const val EXTRA_FOR_ORDER = "extra_for_order"
        private const val EXTRA_CHOSEN_ID = "extra_chosen_id"

        /**
         * A null activity is ignored; a null chosenId is sent as -1, the same value used when the
         * extra is absent.
         */
        fun startActivityForOrder(activity: Activity?, chosenId: Long? = null) {
            activity ?: return
            activity.startActivity(Intent(activity, AddressListActivity::class.java)
                .putExtra(EXTRA_FOR_ORDER, true)
                .putExtra(EXTRA_CHOSEN_ID, chosenId ?: -1L))
        }
    }

    /**
     * Backing list of the adapter; refilled in place on each load so the adapter keeps the same
     * reference.
     */
    private val mList = mutableListOf<AddressEntity>()
    private lateinit var mAdapter: AddressAdapter
    /**
     * Both read once in onCreate from the extras; mChosenId stays -1 outside order mode.
     */
    private var mForOrder = false
    private var mChosenId = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_list)
        mForOrder = intent.getBooleanExtra(EXTRA_FOR_ORDER, false)
        mChosenId = intent.getLongExtra(EXTRA_CHOSEN_ID, -1L)

        findViewById<CommonActionBar>(R.id.toolbar).apply {
            onBack { it.setOnClickListener { finish() } }
            onTitle(if (mForOrder) "选择收货地址" else "收货地址") { }
            hideIcon()
        }
        mAdapter = AddressAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@AddressListActivity)
            adapter = mAdapter
        }
        // Opens the editor in add mode with no address data.
        findViewById<TextView>(R.id.add).setOnClickListener {
            startActivity(Intent(this, EditAddressActivity::class.java)
                .putExtra(EditAddressActivity.EXTRA_STR_TYPE, EditAddressActivity.TYPE_ADD))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so an address added or edited in EditAddressActivity shows up.
        getData()
    }

    private fun getData() {
        showProgressDialog()
        UserModel.getAddressList { data, code, msg ->
            dismissProgressDialog()
            // Only a successful code with a list body replaces the rows; any other answer leaves
            // the old rows and shows the message.
            if (BaseResponse.isSuccessful(code) && data is BaseListResp<*>) {
                mList.clear()
                (data.data as? List<AddressEntity>)?.let { mList.addAll(it) }
                mAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.empty_view).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
            } else {
                ToastUtils.showMsg(this, msg)
            }
        }
    }

    private fun onItemClick(entity: AddressEntity) {
        if (mForOrder) {
            // Only the address id travels in the event; a subscriber must look the address up by
            // it.
            EventBus.getDefault().post(ChooseAddressEvent(entity.id))
            finish()
        } else {
            startActivity(Intent(this, EditAddressActivity::class.java)
                .putExtra(EditAddressActivity.EXTRA_STR_TYPE, EditAddressActivity.TYPE_EDIT)
                .putExtra(EditAddressActivity.EXTRA_STR_DATA, entity))
        }
    }

    private fun setDefault(entity: AddressEntity) {
        showProgressDialog()
        // On success the whole list is reloaded, so the old default loses its label from the
        // server's data.
        UserModel.setAddress(SharePreferenceUtil.getToken() ?: "", entity.id.toString()) { _, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) getData() else ToastUtils.showMsg(this, msg)
        }
    }

    private fun delete(entity: AddressEntity) {
        showProgressDialog()
        // Deletion has no confirmation step; a tap sends the request at once.
        UserModel.deleteAddress(SharePreferenceUtil.getToken() ?: "", entity.id) { _, code, msg ->
            dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) getData() else ToastUtils.showMsg(this, msg)
        }
    }

    /**
     * Inner class, so rows read mList, mForOrder and mChosenId and call the activity's handlers
     * directly.
     */
    private inner class AddressAdapter(private val mContext: Context) : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_address_list, parent, false))

        override fun getItemCount() = mList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val entity = mList[position]
            holder.name.text = entity.contact
            holder.phone.text = entity.contactPhone
            // fullAddress when the server sends it, else province, city, county and street joined
            // by spaces with missing parts blank.
            holder.address.text = entity.fullAddress
                ?: "${entity.province ?: ""} ${entity.city ?: ""} ${entity.county ?: ""} ${entity.address ?: ""}"
            holder.isDefault.visibility = if (entity.isDefault) View.VISIBLE else View.GONE
            // The check mark appears only in order mode, on the row whose id was passed in.
            holder.selected.visibility = if (mForOrder && entity.id == mChosenId) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { onItemClick(entity) }
            // The set-default button is hidden on the row that already is the default.
            holder.setDefault.visibility = if (entity.isDefault) View.GONE else View.VISIBLE
            holder.setDefault.setOnClickListener { setDefault(entity) }
            // Same as tapping the row outside order mode, but available in order mode too.
            holder.edit.setOnClickListener {
                startActivity(Intent(mContext, EditAddressActivity::class.java)
                    .putExtra(EditAddressActivity.EXTRA_STR_TYPE, EditAddressActivity.TYPE_EDIT)
                    .putExtra(EditAddressActivity.EXTRA_STR_DATA, entity))
            }
            holder.delete.setOnClickListener { delete(entity) }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val name: TextView = itemView.findViewById(R.id.name)
            val phone: TextView = itemView.findViewById(R.id.phone_num)
            val address: TextView = itemView.findViewById(R.id.address)
            val isDefault: TextView = itemView.findViewById(R.id.label)
            val selected: View = itemView.findViewById(R.id.selected_icon)
            val setDefault: TextView = itemView.findViewById(R.id.normal)
            val edit: TextView = itemView.findViewById(R.id.edit)
            val delete: TextView = itemView.findViewById(R.id.delete)
        }
    }
}
