/*
 * Sends night-club desk requests through CommonLoader, handles each with a single subscribe step,
 * and reports back through the caller's onResponse. On success the response goes to a
 * BusinessRespHelper parser. On any stream error the caller gets code 4004 with an empty string as
 * data. Each subscription is then passed to addDispose on this object. Bid submission and order
 * cancellation use parseVoidResp, while the bid queries and the price raise use parseBaseResp. If
 * the loader returns null, the ?. chain skips subscribing, so onResponse is never called.
 */
package com.alrovio.android.valvavan.net.model

import com.valvavan.csly.net.BaseModel
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.loader.common.CommonLoader

/**
 * 夜店桌台业务模块
 */
object NightDeskModel : BaseModel() {

    /**
     * 提交竞价信息
     */
    fun toBidding(token: String,
                  activityID: String,
                  amount: String,
                  date: String,
                  deskID: String,
                  storeID: String,
                  onResponse: (Any?, Int, String) -> Unit) {
        // Amount and date stay strings all the way to CommonLoader, so this layer does no parsing
        // or range checks on them.
        CommonLoader.toBidding(token, activityID, amount, date, deskID, storeID)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            // Every failure type collapses into the same 4004 code and fixed message, so callers
            // cannot tell them apart from the arguments they receive.
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * 取消店铺里的订单
     */
    fun cancelStoreOrder(token: String, id: String, type: String, onResponse: (Any?, Int, String) -> Unit) {
        // Cancellation shares toBidding's parseVoidResp handling rather than the parseBaseResp
        // used by the query methods below.
        CommonLoader.cancelStoreOrder(token, id, type)?.subscribe({
            BusinessRespHelper.parseVoidResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * Looks up bidding for one desk on one date, scoped by activity and store, which are the same
     * keys toBidding submits apart from amount.
     */
    fun getBidding(token: String,
                    activityID: String,
                    date: String,
                    deskID: String,
                    storeID: String, onResponse: (Any?, Int, String) -> Unit) {
        CommonLoader.getBidding(token, activityID, date, deskID, storeID)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * Fetches a single bidding record by its id alone, without the desk, date or store keys that
     * getBidding needs.
     */
    fun getBiddingByID(token: String, id: String, onResponse: (Any?, Int, String) -> Unit) {
        CommonLoader.getBiddingByID(token, id)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    fun getBiddingQueue(token: String, id: String, onResponse: (Any?, Int, String) -> Unit) {
        CommonLoader.getBiddingQueue(token, id)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    fun getCommonQueue(token: String, id: String, onResponse: (Any?, Int, String) -> Unit) {
        CommonLoader.getCommonQueue(token, id)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * Takes only the token, so the orders returned depend solely on whoever that token identifies.
     */
    fun getMyOrder(token: String, onResponse: (Any?, Int, String) -> Unit) {
        CommonLoader.getMyOrder(token)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

    /**
     * 加价
     */
    fun setCommonQueueBidding(token: String, id: String, amount: String, onResponse: (Any?, Int, String) -> Unit) {
        // This price raise changes state but still uses parseBaseResp, so its caller receives
        // parsed data instead of the void-style result that toBidding gets.
        CommonLoader.setCommonQueueBidding(token, id, amount)?.subscribe({
            BusinessRespHelper.parseBaseResp(it, onResponse)
        }, {
            onResponse("", 4004, "发生错误")
        })?.apply {
            addDispose(this)
        }
    }

}
