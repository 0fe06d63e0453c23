/*
 * Shows the bidding queue for the id passed in the fragment arguments: loadData fetches it with
 * the stored token and hands its rows to a LinePayAdapter list. Each successful load also keeps
 * the response info, so the add-money button can post a BidEvent with that range and minimum
 * price. The fragment registers on the EventBus in onViewCreated and unregisters in onDestroyView,
 * and a RefreshPage event reloads the queue in between. The rule text gets a colored, clickable
 * span that opens a web page, and a tap on the text view itself calls StaticConfig.open.
 */
package com.alrovio.android.valvavan.page.nightclub

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavan.csly.event.BidEvent
import com.valvavan.csly.event.RefreshPage
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.adapter.LinePayAdapter
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.BasicPrice
import com.alrovio.android.valvavan.net.api.entity.BiddingQueue
import com.alrovio.android.valvavan.net.api.entity.BiddingQueueResp
import com.alrovio.android.valvavan.net.model.NightDeskModel
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.StaticConfig
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.widget.NoLineClickableSpan
import com.alrovio.android.valvavan.x5.ConstantJumpUrl
import com.alrovio.android.valvavan.x5.X5BrowserActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyPayLineFrag :Fragment(){

    var recyclerview: RecyclerView? = null
    var addMoney: Button? = null
    var mRule: TextView? = null

    /**
     * Read from the EXTRA_ID argument. When it is null, the list, buttons and rule text are not
     * set up and "invalid" is toasted.
     */
    var currentID : String? = null

    var mAdapter: LinePayAdapter? = null
    /**
     * Set by each successful load. Until then, tapping the add-money button does nothing.
     */
    var mInfo :BasicPrice? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_my_pay_line, container, false)
        recyclerview = v.findViewById(R.id.my_pay_line_recyclerview)
        addMoney = v.findViewById(R.id.my_pay_add_money)
        mRule = v.findViewById(R.id.mRule)
        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so onRefresh receives events only while the
        // view exists.
        EventBus.getDefault().register(this)
        currentID = arguments?.getString(EXTRA_ID )
        activity?.let { aty ->
            currentID?.let {
                mAdapter = LinePayAdapter(aty)
                recyclerview?.adapter = mAdapter
                recyclerview?.layoutManager = LinearLayoutManager(aty)
                recyclerview?.let { rv -> UIUtils.withRecyclerViewDivider(rv, aty) }

                //点击充值
                addMoney?.setOnClickListener {
                    mInfo?.let {
                        // Posts the stored price range and minimum price for whichever subscriber
                        // handles BidEvent.
                        EventBus.getDefault().post(BidEvent(it.rangePrice,it.minPrice))
                    }
                }

                val originText = getString(R.string.hint_pay_line)
                val style = SpannableString(originText)

                // Characters 29 up to 37 (end exclusive) of the hint string become a link, so that
                // string must be at least 37 characters long or setSpan throws.
                style.setSpan(object : NoLineClickableSpan() {
                    override fun onClick(widget: View) {
                        // Repeated fast taps are ignored.
                        if (BaseClickUtils.isFastClick()) {
                            return
                        }
                        if (widget is TextView) {
                            // Clears the tap highlight on the text before the web page opens.
                            widget.setHighlightColor(resources.getColor(R.color.transparent))
                            context?.let { it1 ->
                                X5BrowserActivity.toOpenNewPage(
                                    it1,
                                    ConstantJumpUrl.AUTH_REALNAME_URL)

                            }
                        }
                    }
                }, 29, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Uses the same range as the clickable span, so only the link text is recolored.
                style.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.common_bb9957, null)),
                    29,
                    37,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                mRule?.text = style
                // Without LinkMovementMethod the clickable span's onClick would never receive
                // taps.
                mRule?.movementMethod = LinkMovementMethod.getInstance()
                mRule?.setOnClickListener {
                    if (activity != null) {
                        StaticConfig.open(aty, type = 1)
                    }
                }

            } ?: ToastUtils.showMsg(aty, "invalid")

            // Also reached when currentID is null; loadData then returns without a request.
            loadData(aty)
        }
    }

    /**
     * 拉取用户的排期
     */
    fun loadData(aty: Activity) {
        // Called before the token check. If no token is stored, no request is sent and no message
        // is shown.
        UIUtils.withAuth(aty)
        SharePreferenceUtil.getToken()?.let { token ->
            currentID?.let {
                // On a success code, the info replaces mInfo and the rows replace the adapter's
                // list. Otherwise the server message is toasted.
                NightDeskModel.getBiddingQueue(token,it){ body, code, msg ->
                    if (BaseResponse.isSuccessful(code)){
                        (body as BaseResp<BiddingQueueResp>).data.let {
                            mInfo = it.info
                            initData(it.rows)
                        }
                    }else
                        ToastUtils.showMsg(aty,msg)
                }
            }
        }
    }

    private fun initData( rows: List<BiddingQueue>) {
        // The list is cast to MutableList, not copied, before it reaches the adapter.
        mAdapter?.setData(rows as MutableList<BiddingQueue>)
    }


    /**
     * Runs on the main thread and reloads the queue each time a RefreshPage event is posted while
     * the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshPage) {
        activity?.let { loadData(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    companion object {
        const val TAG = "MyPayLineFrag"
        private const val EXTRA_ID = "extra_id"

        /**
         * Stores the id under EXTRA_ID for onViewCreated to read back. A fragment built with the
         * bare constructor has a null id.
         */
        fun newInstance(
            id: String
        ): MyPayLineFrag {
            val frag = MyPayLineFrag()
            val args = Bundle().apply {
                putString(EXTRA_ID, id)
            }
            frag.arguments = args
            return frag
        }
    }
}
