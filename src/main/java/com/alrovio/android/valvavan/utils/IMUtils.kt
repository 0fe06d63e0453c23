/*
 * Wraps the IM SDK and its UI kit in one object. Joining a group, sending a friend request and
 * logging out pass SDK callbacks that report back through the nested Listener. The two chat
 * starters build a ChatInfo and launch ChatActivityIM from the application context, and addGroup
 * can itself fall through to startGroupChat on one error code. updateProfile checks whether the
 * SDK is logged in as the entity's imId. If not, it logs in through TUIKit with the stored
 * signature and then pushes the profile; on success it copies the avatar and nickname into the
 * TUIKit general config.
 */
package com.alrovio.android.valvavan.utils

import android.content.Intent
import android.text.TextUtils
import com.valvavan.timsdk.IMApplication
import com.valvavan.timsdk.chat.ChatActivityIM
import com.valvavan.timsdk.login.UserInfo
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.uikit.TUIKit
import com.tencent.uikit.base.IUIKitCallBack
import com.tencent.uikit.config.TUIKitConfigs
import com.tencent.uikit.modules.chat.base.ChatInfo
import com.tencent.uikit.utils.ToastUtil
import com.alrovio.android.valvavan.entity.UserInfoEntity

object IMUtils {

    //加群
    fun addGroup(id: String, apply: String, listener: Listener?) {
        // The optional listener hears success on success and fail only for error codes not listed
        // below. For the listed codes neither method is called, so a caller waiting on the
        // listener is not notified.
        V2TIMManager.getInstance().joinGroup(
            id,
            apply,
            object : V2TIMCallback {
                override fun onSuccess() {
                    listener?.success()
                }

                override fun onError(code: Int, desc: String) {
                    // Code 10013 is taken as a usable outcome and opens the group chat with an
                    // empty title (the chat then shows the group's name). The other listed codes
                    // only show a toast.
                    when (code) {
                        10013 -> startGroupChat(id, "")
                        6017 -> ToastUtil.toastShortMessage("此群还未创建哦")
                        10015 -> ToastUtil.toastShortMessage("群组ID错误")
                        10010 -> ToastUtil.toastShortMessage("该群组不存在或者已解散")
                        else -> listener?.fail()
                    }
                }
            }
        )
    }


    //群聊
    fun startGroupChat(id: String, title: String) {
        // The group conversation type marks this ChatInfo as a group chat. ChatActivityIM receives
        // it under the "chatInfo" extra, so the activity has to read that same key.
        val chatInfo = ChatInfo()
        chatInfo.type = V2TIMConversation.V2TIM_GROUP
        chatInfo.id = id
        chatInfo.chatName = title
        val intent = Intent(IMApplication.instance(), ChatActivityIM::class.java)
        intent.putExtra("chatInfo", chatInfo)
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        IMApplication.instance().startActivity(intent)
    }

    //添加好友
    fun addFriend(id: String, apply: String, listener: Listener) {
        // An empty id returns at once without calling either listener method.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val addApplication = V2TIMFriendAddApplication(id)
        addApplication.addWording = apply
        // The request always names "android" as its source, whatever the caller passes.
        addApplication.addSource = "android"
        V2TIMManager.getFriendshipManager().addFriend(
            addApplication,
            object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
                    // A callback that reports success can still carry a non-zero resultCode, and
                    // that counts as failure. A null result also fails, because null is not equal
                    // to 0, and its toast reads "null null".
                    if (v2TIMFriendOperationResult?.resultCode != 0) {
                        ToastUtil.toastLongMessage(
                            v2TIMFriendOperationResult?.resultCode.toString()
                                    + " " + v2TIMFriendOperationResult?.resultInfo
                        )
                        listener.fail()
                        return
                    }
                    ToastUtil.toastShortMessage("添加好友成功")
                    listener.success()
                }

                // SDK errors only call fail, with no toast, unlike the non-zero resultCode path
                // above.
                override fun onError(code: Int, desc: String) {
                    listener.fail()
                }
            })
    }

    //聊天
    fun startChat(id: String, title: String, content: String? = null) {
        val chatInfo = ChatInfo()
        // C2C marks a one-to-one chat, and id is the other user's IM id.
        chatInfo.type = V2TIMConversation.V2TIM_C2C
        chatInfo.id = id
        chatInfo.chatName = title
        val intent = Intent(IMApplication.instance(), ChatActivityIM::class.java)
        intent.putExtra("chatInfo", chatInfo)
        // A null content is still put under the "content" key.
        intent.putExtra("content", content)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        IMApplication.instance().startActivity(intent)
    }

    //IM用户资料设置
    fun updateProfile(infoEntity: UserInfoEntity) {
        // The local UserInfo is logged out first, whichever branch follows.
        UserInfo.getInstance().logout()
        val v2TIMUserFullInfo = V2TIMUserFullInfo()
        // faceUrl is set only for a non-empty headImage, so an empty one is left unset on the SDK
        // object. The TUIKit config below still copies headImage even when it is empty.
        if (!TextUtils.isEmpty(infoEntity.headImage)) {
            v2TIMUserFullInfo.faceUrl = infoEntity.headImage
            UserInfo.getInstance().headImage = infoEntity.headImage
        }
        v2TIMUserFullInfo.nickname = infoEntity.nickname
        // Gender 1 maps to 2; any other value, including 0, maps to 1.
        v2TIMUserFullInfo.gender = if (infoEntity.gender == 1) 2 else 1
        v2TIMUserFullInfo.selfSignature = infoEntity.personSignature
        // When not logged in, or logged in as another user, the SDK profile can only be set after
        // TUIKit.login succeeds. Without a token and signature the update is dropped and only logged.
        if (V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED
            || V2TIMManager.getInstance().loginUser != infoEntity.imId.toString()) {
            if (TextUtils.isEmpty(SharePreferenceUtil.token) || TextUtils.isEmpty(SharePreferenceUtil.signature)) {
                LogUtils.e(
                    "xxx",
                    "token empty ${TextUtils.isEmpty(SharePreferenceUtil.token)} signature empty ${TextUtils.isEmpty(SharePreferenceUtil.signature)}"
                )
                return
            }
            // The !! cannot throw here, because TextUtils.isEmpty treats null as empty and the
            // check above has already returned. The token is only checked; just the signature is
            // sent.
            TUIKit.login(
                infoEntity.imId.toString(),
                SharePreferenceUtil.signature!!,
                object : IUIKitCallBack {
                    override fun onError(module: String, code: Int, desc: String) {
                        LogUtils.e("xxx", "聊天功能登录失败 $desc")
                        ToastUtil.toastShortMessage("聊天功能登录失败$desc")
                    }

                    override fun onSuccess(data: Any?) {
                        // Auto-login is switched on only after a successful TUIKit login.
                        UserInfo.getInstance().setAutoLogin(true)
                        V2TIMManager.getInstance()
                            .setSelfInfo(v2TIMUserFullInfo, object : V2TIMCallback {
                                override fun onSuccess() {
                                    TUIKitConfigs.getConfigs().generalConfig.userFaceUrl =
                                        infoEntity.headImage
                                    TUIKitConfigs.getConfigs().generalConfig.userNickname =
                                        infoEntity.nickname
                                }

                                // A profile upload failure after login is ignored here, while the
                                // already-logged-in branch shows a toast.
                                override fun onError(code: Int, desc: String) {

                                }
                            })
                    }
                })
        } else {
            V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, object : V2TIMCallback {
                override fun onError(code: Int, desc: String) {
                    ToastUtil.toastShortMessage("聊天信息上传失败")
                }

                override fun onSuccess() {

                    TUIKitConfigs.getConfigs().generalConfig.userFaceUrl = infoEntity.headImage
                    TUIKitConfigs.getConfigs().generalConfig.userNickname = infoEntity.nickname
                }
            })

        }

    }

    //注销IM
    fun logOut(listener: Listener) {
        // Logout reports only through the listener, with no toast on either outcome.
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                listener.fail()
            }

            override fun onSuccess() {
                listener.success()
            }
        })
    }

    /**
     * Used by addGroup, addFriend and logOut. At most one of the two methods is called per
     * operation, and addGroup and addFriend can finish without calling either.
     */
    interface Listener {
        fun success()
        fun fail()
    }
}
