package com.alrovio.android.valvavan.net.model

import com.google.gson.JsonObject
import com.valvavan.csly.net.DisposeOperatorListener
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.BusinessRespHelper
import com.alrovio.android.valvavan.net.api.loader.user.UserLoader

/**
 * Each method subscribes to a UserLoader request and hands the subscription to addDispose, so a
 * pending request can be cancelled through DisposeOperatorListener. When the loader returns null,
 * nothing is subscribed and onResponse is never called, so a caller waiting on the callback will
 * not hear back.
 */
object UserModel : DisposeOperatorListener {
    /**
     * Any transport or parsing error reaches onResponse as an empty string with status 400 and a
     * fixed message, so callers cannot tell a network failure from a server 400 by status alone.
     */
    fun getScoreOrder(page: Int?, size: Int?, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        UserLoader.getScoreOrder(page, size)?.let {
            it.subscribe(
                { response ->
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //查询绑定的银行卡
    fun getBankList(token: String, offset: String, size: String, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // The token parameter is never used here or in the other methods that take it; only offset
        // and size go to the loader.
        UserLoader.getBankList(offset, size)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //添加用户绑定银行卡
    fun saveBank(
        token: String,
        id: String,
        bank_id: String,
        bank_name: String,
        card_no: String,
        card_name: String,
        card_type: String,
        phone: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // The order of arguments must match UserLoader.saveBank exactly, since all of them are
        // Strings and a swap would still compile.
        UserLoader.saveBank(id, bank_id, bank_name, card_no, card_name, card_type, phone)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseVoidResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //删除用户绑定银行卡
    fun deleteBank(
        token: String,
        id: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // Unlike saveBank, deleting a card is parsed with BaseResponse.parserResponse, not
        // BusinessRespHelper, so the payload handed to onResponse can have a different shape.
        UserLoader.deleteBank(id)?.let {
            it.subscribe(
                { response ->
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //根据卡号查询银行卡信息
    fun getBankCardInfo(
        token: String,
        cardNo: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        UserLoader.getBankCardInfo(cardNo)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //查询实名认证情况
    fun getCertification(
        token: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        UserLoader.getCertification()?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //实名认证
    fun saveCertification(
        token: String,
        json: JsonObject?,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        // A null json is passed through to the loader without a check.
        UserLoader.saveCertification(json)?.let {
            it.subscribe(
                { response ->
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //修改手机号
    fun changePhone(
        token: String,
        code: String,
        phone: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        UserLoader.changePhone(code, phone)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseVoidResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //修改密码
    fun changePasswordByPassword(
        token: String,
        newpassword: String,
        oldpassword: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        UserLoader.changePasswordByPassword(newpassword, oldpassword)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseVoidResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //得到用户的卡列表
    fun getCardList(token: String, offset: String, size: String, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        UserLoader.getCardList(offset, size)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //得到所有门店列表
    fun getAllStoreList(token: String, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        UserLoader.getAllStoreList()?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }


    //保存用户门店卡信息
    fun saveCard(
        token: String,
        id: String,
        store_id: String,
        back_pic: String,
        front_pic: String,
        onResponse: (t: Any?, status: Int?, msg: String?) -> Unit
    ) {
        UserLoader.saveCard(id, store_id, back_pic, front_pic)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseVoidResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //我的粉丝列表
    fun getMyFansList(offset: Int, size: Int, user_type: Long, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // Fan and follow lists use parseBaseDataListResp, while the bank and card lists use
        // parseBaseListResp; the response shapes differ, and swapping the parsers would break the
        // list parsing.
        UserLoader.getMyFansList(offset, size, user_type)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseDataListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //我的关注列表
    fun getFollowList(offset: Int, size: Int, user_type: Long, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        UserLoader.getFollowsList(offset, size, user_type)?.let {
            it.subscribe(
                { response ->
                    BusinessRespHelper.parseBaseDataListResp(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //关注用户，关注数加一
    fun addFans(id: Long, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // The follow count is increased when any response arrives, before the body is parsed, so a
        // response that reports a failure still adds one.
        UserLoader.addFans(id)?.let {
            it.subscribe(
                { response ->
                    ValvavanApplication.addFollowCount(1)
                    // The count is updated before onResponse runs, so the callback already sees
                    // the new total.
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

    //取消关注，关注数减一
    fun deleteFans(id: Long, onResponse: (t: Any?, status: Int?, msg: String?) -> Unit) {
        // This mirrors addFans. The count goes down by one whenever a response arrives, whatever
        // its status, and it is not changed when the request errors.
        UserLoader.deleteFans(id)?.let {
            it.subscribe(
                { response ->
                    ValvavanApplication.addFollowCount(-1)
                    BaseResponse.parserResponse(response, onResponse)
                },
                { e ->
                    onResponse("", 400, "发生错误")
                }).let { addDispose(it) }
        }
    }

}
