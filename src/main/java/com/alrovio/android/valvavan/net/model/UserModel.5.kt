package com.alrovio.android.valvavan.net.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvavan.csly.net.DisposeOperatorListener
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader
import io.reactivex.functions.Consumer

/**
 * Each request's subscription is registered through addDispose, so the listener can cancel calls
 * that are still running. The token parameters are accepted by every method but never sent to
 * UserLoader.
 */
object UserModel : DisposeOperatorListener {

    // 获取门店服务
    fun getStoreService(
        token: String,
        id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // When the loader returns null, nothing is subscribed or registered, and onResponse is
        // never called.
        UserLoader.getStoreService(id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                // Query and list calls report failure as code 400, while action calls such as
                // purchase, delete and confirm use 4004. Callers telling the two apart must match
                // each method's own code.
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // VIP特权列表
    fun getVipList(
        token: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.getVipList()?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseResp(response, onResponse)
            }, Consumer {
                // Reported as code 4004, not 400 like the list calls.
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 购买VIP
    fun toBuyVip(
        token: String,
        id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.toBuyVip(id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 我的订单列表
    fun getMyOrderList(
        page: Int,
        size: Int,
        status: Int? = null,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // status may be null, and it is passed on to the loader as null.
        UserLoader.getMyOrderList(page, size, status)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseDataListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /**
     * 黑名单列表
     */
    fun getBlackList(
        token: String,
        offset: String,
        size: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.getBlackList(offset, size)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseDataListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    fun delBlackListByID(
        token: String,
        id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        // The success reply is parsed with parseVoidResp, so callers should expect no data in the
        // result, only the code and message.
        UserLoader.delBlackListByID(id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseVoidResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /**
     * 个人销售首页数据
     */
    fun getSellHomeInfo(
        token: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.getSellHomeInfo()?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /**
     * 我的客户
     */
    fun getMyCustomer(
        token: String,
        offset: String,
        size: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.getMyCustomer(offset, size)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    /**
     * 管理销售订单列表
     */
    fun getSellOrderList(
        token: String,
        bll_date: String,
        type: String,
        offset: String,
        size: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.getSellOrderList(bll_date, type, offset, size)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    fun bllConfirm(
        token: String,
        bll_id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.bllConfirm(bll_id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseVoidResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 即时竞价活动
    fun biddingLive(
        token: String,
        order_date: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.biddingLive(order_date)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 即时竞价活动桌位
    fun biddingLiveItems(
        token: String,
        activity_id: String,
        desktop_id: String,
        order_date: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.biddingLiveItems(activity_id, desktop_id, order_date)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 门店分组
    fun storeGroupList(
        token: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.storeGroupList()?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    // 在线排号
    fun queueLive(
        token: String,
        group_id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.queueLive(group_id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseBaseListResp(response, onResponse)
            }, Consumer {
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

    fun queueConfirm(
        token: String,
        id: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.queueConfirm(id)?.let {
            it.subscribe(Consumer { response ->
                BusinessRespHelper.parseVoidResp(response, onResponse)
            }, Consumer {
                onResponse("", 4004, "发生错误")
            })
        }?.apply(::addDispose)
    }


    /**
     *  获取站内消息列表
     */
    fun noticeMsg(
        token: String,
        offset: String,
        size: String,
        onResponse: (result: Any?, code: Int?, msg: String?) -> Unit
    ) {
        UserLoader.noticeMsg(offset, size)?.let {
            it.subscribe(Consumer { response ->
                //拦截body,给一个冗余字段，重新构建id
                val data = response.body()
                var newData: MutableList<UserNoticeModel> = mutableListOf()
                if (data is Map<*, *>) {
                    // Keys are skipped; every List value is flattened into one result, and values
                    // that are not lists are ignored.
                    for ((_, v) in data) {
                        //这里只有一层key，内容无意义,所以取值
                        if (v is List<*>) {
                            v.forEachIndexed { _, item ->
                                val json = Gson().toJson(item)
                                // Each item is converted to JSON and back, so a raw map from the
                                // body becomes a UserNoticeModel. A JSON null item yields null and
                                // is skipped by the also block below.
                                val itemBean = Gson().fromJson<UserNoticeModel>(
                                    json,
                                    object : TypeToken<UserNoticeModel>() {}.type
                                )
                                itemBean?.also {
                                    // Each parsed item gets the same fixed headID before it is
                                    // added.
                                    itemBean.headID = "as"
                                    newData.add(itemBean)
                                }
                            }
                        }
                    }
                }
                (data as? Map<String, List<UserNoticeModel>>)?.let {
                    val json = Gson().toJson(data)
                    val cacheData = Gson().fromJson<Map<String, List<UserNoticeModel>>>(
                        json,
                        object : TypeToken<Map<String, List<UserNoticeModel>>>() {}.type
                    )

                    if (cacheData.size > 0) {
                        cacheData!!.forEach {
                            // Replaces the list built in the first loop with the first map value,
                            // so the headID marking from that loop is lost whenever the body is a
                            // non-empty map. The cast is unchecked: it depends on Gson producing a
                            // mutable list for this type.
                            newData = it.value as MutableList<UserNoticeModel>
                            // This return ends only the current lambda call, not the iteration, so
                            // every entry is visited and the last one visited wins.
                            return@forEach
                        }
                    }
                }
                // The callback always gets the HTTP code and message, even when the body was not a
                // map and newData stays an empty list.
                onResponse(newData, response.code(), response.message())

            }, Consumer {
                // Network or parsing failures are reported as code 400 with an empty string as
                // result, not null.
                onResponse("", 400, "发生错误")
            })
        }?.apply(::addDispose)
    }

}
