/*
 * Collects a new user's avatar, gender, nickname and birthday, then saves them as the profile and
 * opens MainActivity. onCreate creates a blank userInfoEntity and pre-fills the avatar and
 * nickname from a random profile. Each onResume refreshes tagIsOk from the server. Picker, gender
 * and date handlers write into userInfoEntity and mAvatarPath, which updateInfo validates before
 * saving. A local avatar is uploaded first, and a remote URL is sent as it is. finish is
 * overridden so that leaving with an incomplete profile posts "exit" on EventBus and kills the
 * process.
 */
package com.alrovio.android.valvavan.activity.settings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.utils.BaseClickUtils
import com.valvavan.csly.utils.GlideEngine
import com.valvavan.csly.view.CommonActionBar
import com.valvavan.csly.view.MaxEmsEditText
import com.alrovio.android.valvavan.MainActivity
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.api.entity.UploadBean
import com.alrovio.android.valvavan.net.model.CommonModel
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.utils.DateTimeUtils
import com.alrovio.android.valvavan.utils.DialogUtils
import com.alrovio.android.valvavan.utils.GlideLoader
import com.alrovio.android.valvavan.utils.RespToJava
import com.alrovio.android.valvavan.utils.ToastUtils
import com.alrovio.android.valvavan.utils.UIUtils
import com.alrovio.android.valvavan.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

class PerfectInfoActivity : BaseActivity() {
    /**
     * Empty means no avatar has been chosen, and updateInfo blocks on that. A value starting with
     * "http" comes from loadRandomData and is saved as it is. Any other value is a local crop path
     * from loadImage, which updateInfo uploads first.
     */
    var mAvatarPath: String = ""
    var mFileName: String = ""
    var mMineType: String = ""
    /**
     * Seconds since the epoch, not milliseconds, because the date picker callback divides by 1000
     * before storing it.
     */
    var mBirthday: Long = 0L
    /**
     * Created in initView before any listener is attached; a gender of -1 means no gender has been
     * chosen yet.
     */
    lateinit var userInfoEntity: UserInfoEntity
    /**
     * True only when the latest getUserInfo reply has non-empty recommendTags and gravitationTags.
     */
    private var tagIsOk: Boolean = false
    lateinit var registerForActivityResult: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_information)
        // initView must run first because it initializes the lateinit userInfoEntity that the
        // click handlers read and write.
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the tags screen, so tagIsOk follows the
        // server's current tag lists.
        loadData()
    }

    private fun initListener() {
        findViewById<MaxEmsEditText>(R.id.activity_complete_nick).setMAX_LENGTH(12)
        // The avatar image and the add icon both open the same picker; each handler ignores the
        // tap when isFastClick returns true.
        findViewById<CircleImageView>(R.id.complete_icon_avatar).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            loadImage()
        }
        findViewById<ImageView>(R.id.complete_icon_avatar_add).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            loadImage()
        }
        //选择了男性
        findViewById<ImageView>(R.id.activity_perfect_male).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Swaps the two backgrounds so only the tapped gender is highlighted, then stores 0
            // for male.
            findViewById<ImageView>(R.id.activity_perfect_male).background =
                resources.getDrawable(R.drawable.shape_bt1_r5, null)
            findViewById<ImageView>(R.id.activity_perfect_female).background =
                resources.getDrawable(R.drawable.shape_black20_r5, null)
            this.userInfoEntity.gender = 0
        }
        //选择了女性
        findViewById<ImageView>(R.id.activity_perfect_female).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            findViewById<ImageView>(R.id.activity_perfect_female).background =
                resources.getDrawable(R.drawable.shape_bt1_r5, null)
            findViewById<ImageView>(R.id.activity_perfect_male).background =
                resources.getDrawable(R.drawable.shape_black20_r5, null)
            // Female is stored as 1, which is also the genderType passed to the tags screen.
            this.userInfoEntity.gender = 1
        }
        // 点击了 birthday_layout:
        findViewById<RelativeLayout>(R.id.activity_complete_birthday_layout)
            .setOnClickListener {
                if (BaseClickUtils.isFastClick()) {
                    return@setOnClickListener
                }

                // Hides the keyboard opened by the nickname field so it does not cover the date
                // dialog.
                hideSoftInputWindow(findViewById<MaxEmsEditText>(R.id.activity_complete_nick))
                DialogUtils.showBirthdayDateView(
                    this@PerfectInfoActivity,
                    "选择生日"
                ) { date, v ->
                    mBirthday = date.time / 1000
                    // mBirthday is already in seconds here, e.g. 946684800000 ms becomes
                    // 946684800, which is the unit getDateStringBySecond receives. The same value
                    // goes into the entity, so the -1L birthday check in updateInfo passes.
                    val txt = DateTimeUtils.getDateStringBySecond(mBirthday, "yyyy.MM.dd")
                    findViewById<TextView>(R.id.tv_birthday).text = txt
                    this@PerfectInfoActivity.userInfoEntity.birthday = mBirthday
                }
            }
        // Registered while initListener runs inside onCreate, because the Activity Result API
        // requires launchers to be registered before the activity is started.
        registerForActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                val o: Intent? = result.data
                val code = result.resultCode
                if (o != null) {
                    //取出intent里装着的数据
                    val data = o.getStringExtra("extra")
                }
            }
        findViewById<RelativeLayout>(R.id.activity_complete_tags_layout).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Tag choice depends on gender, so the tags screen opens only after a gender is
            // picked, and that gender travels as the "genderType" extra.
            if (userInfoEntity.gender == -1) {
                ToastUtils.showMsg(this, "请先选择您的性别再选标签哟")
                return@setOnClickListener
            }
            hideSoftInputWindow(findViewById<MaxEmsEditText>(R.id.activity_complete_nick))
            val startAct = Intent(this@PerfectInfoActivity, GravitationMainActivity::class.java)
            startAct.putExtra("genderType", userInfoEntity.gender)
            registerForActivityResult.launch(startAct)
        }

        findViewById<TextView>(R.id.activity_complete_done).setOnClickListener {
            if (BaseClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            updateInfo()
        }
    }

    /**
     * Copies the nickname text into the entity first so the check below sees what is currently
     * typed. The checks run in the order avatar, gender, nickname, birthday, and the first failing
     * one shows a toast and returns.
     */
    private fun updateInfo() {
        userInfoEntity.nickname =
            findViewById<MaxEmsEditText>(R.id.activity_complete_nick).text.toString()
        if ("" == mAvatarPath) {
            ToastUtils.showMsg(this@PerfectInfoActivity, "请上传您的个人头像")
            return
        }
        if (userInfoEntity.gender == -1) {
            ToastUtils.showMsg(this@PerfectInfoActivity, "请选择是小哥哥还是小姐姐")
            return
        }
        // Trimming rejects a nickname made only of spaces, but the untrimmed text is what gets
        // saved.
        if (userInfoEntity.nickname?.trim().isNullOrEmpty()) {
            ToastUtils.showMsg(this@PerfectInfoActivity, "输入个昵称吧")
            return
        }
        if (userInfoEntity.birthday == -1L) {
            ToastUtils.showMsg(this@PerfectInfoActivity, "朋友们很关心您的年龄哦，请选择一下")
            return
        }
        // Shown once here; the network callbacks below dismiss it.
        showProgressDialog()
        // A local path must be uploaded to obtain a URL before the profile can reference it.
        if (!mAvatarPath.startsWith("http")) {
            CommonModel.uploadFile(mAvatarPath) { body: Any?, code: Int?, message: String? ->
                dismissProgressDialog()
                if (BaseResponse.isSuccessful(code)) {
                    // Unchecked cast to the upload response type. The !! throws if the reply has
                    // no data or no fileUrl.
                    val jsonBody = body as BaseResp<UploadBean>
                    userInfoEntity.headImage = jsonBody.data?.fileUrl!!

                    // The entity is serialized to a string and parsed back as a Gson JsonObject
                    // because updateUserInfo takes a JsonObject.
                    val jsonUserInfoEntityStr = Utils.convertObjectToStr(userInfoEntity)
                    val jsonObject =
                        Utils.convertStrToObject(JsonObject::class.java, jsonUserInfoEntityStr)
                    UserModel.updateUserInfo(jsonObject) { resultBody: Any?, resultCode: Int?, resultMessage: String? ->
                        dismissProgressDialog()
                        val resultBody =
                            RespToJava.convertToVoidResp(resultBody, resultCode)
                        if (resultBody != null) {
                            if (BaseResponse.isSuccessful(resultBody.code)) {
                                // finish runs through the override below, so what happens next
                                // depends on UIUtils.userInfoIsComplete at that moment.
                                MainActivity.toOpen(this@PerfectInfoActivity)
                                finish()
                            } else {
                                ToastUtils.showMsg(this@PerfectInfoActivity, resultMessage)
                            }
                        } else {
                            ToastUtils.showMsg(this@PerfectInfoActivity, "保存失败")
                        }
                    }
                }
            }
        } else {
            // The avatar is already a remote URL, so it is stored directly and no upload happens.
            userInfoEntity.headImage = mAvatarPath
            val jsonUserInfoEntityStr = Utils.convertObjectToStr(userInfoEntity)
            val jsonObject =
                Utils.convertStrToObject(JsonObject::class.java, jsonUserInfoEntityStr)
            UserModel.updateUserInfo(jsonObject) { body: Any?, code: Int?, message: String? ->
                dismissProgressDialog()
                val resultBody =
                    RespToJava.convertToVoidResp(body, code)
                if (resultBody != null) {
                    if (BaseResponse.isSuccessful(resultBody.code)) {
                        val intent =
                            Intent(
                                this@PerfectInfoActivity,
                                MainActivity::class.java
                            )
                        // CLEAR_TASK together with NEW_TASK drops the existing task, so
                        // MainActivity starts fresh and Back cannot return to this screen.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

                        startActivity(intent)
                        finish()
                    } else {
                        ToastUtils.showMsg(this@PerfectInfoActivity, message)
                    }
                } else {
                    ToastUtils.showMsg(this@PerfectInfoActivity, "保存失败")
                }
            }
        }
    }

    /**
     * Opens the gallery for a single image with free-style cropping that starts at a 1:1 ratio;
     * the result arrives asynchronously in onResult.
     */
    private fun loadImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(true)
            .freeStyleCropEnabled(true)
            .withAspectRatio(1, 1)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                }

                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A null or empty result leaves the current avatar and paths unchanged.
                    if (result != null && result.isNotEmpty()) {
                        findViewById<ImageView>(R.id.complete_icon_avatar_add).visibility =
                            View.GONE
                        // SINGLE mode means one item is expected; if more arrived, the last one's
                        // values would remain.
                        result.forEach {
                            GlideLoader.loaderSD(
                                this@PerfectInfoActivity,
                                it.cutPath,
                                findViewById<CircleImageView>(R.id.complete_icon_avatar)
                            )
                            // The cropped file path is what updateInfo uploads. Only non-null
                            // fields overwrite the stored values, so a missing one keeps the
                            // earlier value.
                            it.cutPath?.let {
                                mAvatarPath = it
                            }
                            it.fileName?.let {
                                mFileName = it
                            }
                            it.mimeType?.let {
                                mMineType = it
                            }
                        }
                    }
                }
            })
    }


    /**
     * The !! on body and code throws if the callback delivers null for either. A null conversion
     * result leaves tagIsOk as it was.
     */
    private fun loadData() {
        showProgressDialog()
        UserModel.getUserInfo { body: Any?, code: Int?, message: String? ->
            dismissProgressDialog()
            val result: UserInfoEntity? =
                RespToJava.converterToBaseResp(body!!, code!!)
            if (result != null) {
                // For example, recommendTags = [a] with gravitationTags empty gives !(false ||
                // true) = false.
                tagIsOk =
                    !(result.recommendTags.isNullOrEmpty() || result.gravitationTags.isNullOrEmpty())
            }
        }
    }

    /**
     * Pre-fills the form from a random profile: its avatar URL and nickname become the defaults,
     * and the user can replace either.
     */
    private fun loadRandomData() {
        showProgressDialog()
        UserModel.getRandomUserInfo { body: Any?, code: Int?, message: String? ->
            dismissProgressDialog()
            val result: UserInfoEntity? =
                RespToJava.converterToBaseResp(body!!, code!!)
            if (result != null) {
                // Storing the server's URL means updateInfo, when it begins with "http", skips the
                // upload branch.
                mAvatarPath = result.headImage.toString()
                findViewById<ImageView>(R.id.complete_icon_avatar_add).visibility =
                    View.GONE
                GlideLoader.loadCover(
                    this@PerfectInfoActivity,
                    result.headImage,
                    findViewById<CircleImageView>(R.id.complete_icon_avatar)
                )
                findViewById<MaxEmsEditText>(R.id.activity_complete_nick).setText(result.nickname)
            }
        }
    }

    private fun initActionBar() {
        // onBack hands over the back view, and tapping it calls the overridden finish.
        findViewById<CommonActionBar>(R.id.perfect_action_bar).onBack {
            it.setOnClickListener { finish() }
        }
        findViewById<CommonActionBar>(R.id.perfect_action_bar).hideIcon()
        findViewById<CommonActionBar>(R.id.perfect_action_bar).onTitle("完善个人资料") { }
    }

    private fun initView() {
        // A fresh entity whose gender is set to -1 as the "not chosen" marker that both the tags
        // handler and updateInfo check.
        userInfoEntity = com.alrovio.android.valvavan.entity.UserInfoEntity()
        userInfoEntity.gender = -1
        initActionBar()
        // Called only from onCreate, so the random pre-fill happens once per screen instance, not
        // on every resume.
        loadRandomData()
    }

    /**
     * Every close of this screen, including Back and a successful save, passes through this check.
     */
    override fun finish() {
        if (!UIUtils.userInfoIsComplete()) {
            val handler = Handler()
            // After 100 ms, posts the string "exit" on the default EventBus, runs the normal
            // finish, then kills this app's own process.
            handler.postDelayed({
                EventBus.getDefault().post("exit")
                super.finish()
                android.os.Process.killProcess(android.os.Process.myPid())
            }, 100)
        } else {
            // A complete profile closes the screen normally, without any broadcast or process
            // kill.
            super.finish()
        }
    }

}
