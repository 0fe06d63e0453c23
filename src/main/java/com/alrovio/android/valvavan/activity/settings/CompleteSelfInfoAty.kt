/*
 * Lets a user fill in a profile (nickname, gender, province and city, and an optional avatar) and
 * submit it, then opens the main screen. The avatar picker, gender dialog and area dialog each
 * store their choice in fields of the activity, and the complete button reads those fields once at
 * submit time. On submit, a picked avatar is uploaded first and its returned address is put into
 * the profile before the profile is saved. With no avatar, the profile is saved directly. The
 * progress dialog opened on submit is dismissed on every outcome of both network calls.
 */
package com.alrovio.android.valvavan.activity.settings

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import com.valvavan.csly.net.BaseResp
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valvavan.csly.utils.GlideEngine
import com.alrovio.android.valvavan.MainActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.BaseAreaEntity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.SharePreferenceUtil
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView

class CompleteSelfInfoAty : BaseActivity() {

    /**
     * Set only by the area picker, so both stay null and province and city are sent as null until
     * the user picks an area.
     */
    var mProvince: BaseAreaEntity? = null
    var mCity: BaseAreaEntity? = null
    /**
     * Starts at 0, so a user who never opens the gender dialog is submitted with gender 0.
     */
    var sexIndex = 0
    /**
     * Local path of the chosen image; an empty string means no avatar was picked, and submit then
     * skips the upload.
     */
    var mAvatarPath = ""
    var mFileName = ""
    var mMineType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_info)
        initViewData()
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<CircleImageView>(R.id.edit_avatar).setOnClickListener {
            // Single image only, cropped to a 1:1 square; files under 1024 KB are left
            // uncompressed.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) //设置类型为照片
                .selectionMode(PictureConfig.SINGLE) // 单选
                .isEnableCrop(true) //裁剪
                .freeStyleCropEnabled(true) //自由裁剪
                .withAspectRatio(1, 1) //1:1裁剪
                .isCompress(true)        //启用压图
                .minimumCompressSize(1024)        //小于1024k不进行压缩
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(
                    object : OnResultCallbackListener<LocalMedia> {
                        //结果回调
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            // A null or empty result keeps the previous preview and path, and only
                            // the first item is read because selection is single.
                            result?.let {
                                if (it.size > 0) {
                                    GlideLoader.loadImage(this@CompleteSelfInfoAty,
                                        it[0].path,
                                        findViewById<CircleImageView>(R.id.edit_avatar))
                                    // The preview loads from the local file right away, while the
                                    // path is kept for the upload that runs on submit.
                                    mAvatarPath = it[0].path
                                    mFileName = it[0].fileName
                                    mMineType = it[0].mimeType
                                }
                            }
                        }

                        override fun onCancel() {
                        }
                    }
                );
        }
        findViewById<ConstraintLayout>(R.id.sexual_item).setOnClickListener {
            DialogUtils.showSexSelectView(this) { index, _, _, _ ->
                if (index == 0) {
                    findViewById<TextView>(R.id.sexual).text = "男"
                } else {
                    findViewById<TextView>(R.id.sexual).text = "女"
                }
                // The picker lists "男" then "女", the order of the gender values 0 and 1, so the
                // raw index is stored as the gender.
                sexIndex = index
            }
        }
        findViewById<ConstraintLayout>(R.id.area_layout).setOnClickListener {
            // cityInfo may be null, in which case the label shows the province followed by a space
            // and mCity becomes null.
            DialogUtils.showAreaPickerView(this, 2) { proInfo, cityInfo, _, _ ->
                findViewById<TextView>(R.id.area).text = "${proInfo.name} ${cityInfo?.name ?: ""}"
                mProvince = proInfo
                mCity = cityInfo
            }
        }
        findViewById<Button>(R.id.complete).setOnClickListener {
            // Only an empty field is rejected, so a nickname of spaces passes this check.
            if (findViewById<AppCompatEditText>(R.id.nick_name).text.toString().isEmpty()) {
                ToastUtils.showMsg(this, "请填写昵称")
                return@setOnClickListener
            }
            // Shown before any network work; the save callback and the upload failure branch both
            // dismiss it.
            showProgressDialog(true)
            // An empty path is turned into null so that the elvis operator below falls straight to
            // save().
            val uploadPath = mAvatarPath.let {
                if (it.isNotEmpty()) {
                    it
                } else
                null
            }
            // Built once here; the upload callback sets headImage on this same object before
            // save() serializes it.
            val userData = UserInfoEntity().apply {
                nickname = findViewById<AppCompatEditText>(R.id.nick_name).text.toString()
                gender = sexIndex
                province = mProvince?.name
                city = mCity?.name
            }
            // A picked avatar is uploaded first and saved under the address the upload gives.
            val save = { UserModel.updateUserInfo(Utils.convertStrToObject(JsonObject::class.java, Utils.convertObjectToStr(userData))) { s, p, _ ->
                dismissProgressDialog()
                // Success needs both a non-null converted response and a successful code;
                // otherwise a failure toast is shown.
                val response = RespToJava.convertToVoidResp(s, p)
                if (response != null && BaseResponse.isSuccessful(p)) {
                    //补完信息
                    MainActivity.toOpen(this)
                    // Closing this page after opening the main screen keeps the user from coming
                    // back to this form.
                    finish()
                }else {
                    ToastUtils.showMsg(this, "提交失败")
                }
            } }
            // Without a picked avatar, save() runs at once and headImage stays unset.
            uploadPath?.let { path ->
                CommonModel.uploadFile(path) { body, code, _ ->
                    if (BaseResponse.isSuccessful(code)) {
                        // headImage becomes the fileUrl from the upload response, or null if the
                        // response carries no data.
                        userData.headImage = (body as BaseResp<UploadBean>).data?.fileUrl
                        save()
                    } else {
                        // A failed upload ends the submit without saving the profile, so the user
                        // can tap complete again.
                        dismissProgressDialog()
                        ToastUtils.showMsg(this, "提交失败")
                    }
                }
            } ?: save()
        }
    }

    //对用户信息初始化
    private fun initViewData() {

        // With no stored user the nickname field stays empty and must be typed in.
        SharePreferenceUtil.getCurrentUserInfo()?.let {
            findViewById<AppCompatEditText>(R.id.nick_name).setText(it.nickname)
        }
    }
}
