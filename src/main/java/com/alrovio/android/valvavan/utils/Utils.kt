/*
 * Shared stateless helpers for the app's screens: dp and sp to pixel conversion, circle bitmaps,
 * Gson conversion between JSON text and objects, phone masking and password checks, and city
 * lookup that falls back to a fixed default city. It also builds web page URLs from
 * HttpClientLoader.BASE_URL and sets follow buttons, VIP badges and sex icons from numeric codes.
 * The two identity checks chain calls: a UserModel request returns a ticket, RPVerify runs with
 * it, and on a pass further UserModel requests finish before the caller's Boolean callback runs.
 * Persistent values are read through SharePreferenceUtil and the city table through
 * AppDatabaseDao.
 */
package com.alrovio.android.valvavan.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.valvavan.csly.entity.BaseUserInfo
import com.valvavan.csly.listener.OnItemClickListener
import com.valvavan.csly.net.BaseResp
import com.valvavan.csly.net.HttpClientLoader
import com.valvavan.csly.view.dialog.BottomServiceDialog
import com.alrovio.android.valvavan.R
import com.alrovio.android.valvavan.activity.BaseActivity
import com.alrovio.android.valvavan.adapter.ClubPeopleAdapter
import com.alrovio.android.valvavan.db.AppDatabaseDao
import com.alrovio.android.valvavan.db.City
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.BaseResponse
import com.alrovio.android.valvavan.net.model.UserModel
import com.alrovio.android.valvavan.widget.MemberView

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object Utils {
    const val TAG = "Utils"

    /**
     * Adds 0.5 before truncating so positive results round to the nearest pixel, e.g. 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Returns an unrounded Float; the SP unit scales with the user's font size setting as well as
     * screen density.
     */
    fun sp2px(cxt: Context, sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, cxt.resources.displayMetrics)
    }

    /**
     * Fills a new DisplayMetrics from the activity's default display each call; nothing is cached.
     */
    fun getWindowsDisplayMetrics(aty: Activity): DisplayMetrics {
        val metrics = DisplayMetrics()
        aty.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics
    }

    /**
     * The bitmap is a square of side 2 * radius, and a full 360-degree arc with useCenter set
     * fills a disc touching all four edges. A radius of 0 or less makes Bitmap.createBitmap throw,
     * because width and height must be positive.
     */
    fun drawCircle(radius: Int, color: Int): Bitmap {
        val diameter = radius * 2
        val bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rect = RectF(0f, 0f, diameter.toFloat(), diameter.toFloat())
        paint.color = color
        canvas.drawArc(rect, 0f, 360f, true, paint)
        return bitmap
    }

    /**
     * load is not a suspend function, so it runs to completion on the main thread in one dispatch,
     * after which mainJob is cancelled so it does not stay active. The job is added to jobs so the
     * caller can cancel it before it runs; it is never removed from the set here.
     */
    fun simpleLoadByCoroutine(jobs: ArraySet<Job?>?, load: () -> Unit): Job {
        val mainJob = Job()
        CoroutineScope(Dispatchers.Main + mainJob).launch {
            load.invoke()
            mainJob.cancel()
        }
        jobs?.add(mainJob)
        return mainJob
    }

    /**
     * Parses str as a JSON array and converts each element to type separately. Any failure is
     * logged and whatever was already converted is returned, so a bad third element yields a
     * two-item list, and non-array input such as "{}" yields an empty list.
     */
    fun <T> convertStrToList(type: Class<T>, str: String): List<T> {
        val list = mutableListOf<T>()
        try {
            val parser = JsonParser()
            val array = parser.parse(str).asJsonArray
            for (elem in array) {
                list.add(Gson().fromJson(elem, type))
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, e.localizedMessage)
        }
        return list
    }

    /**
     * Returns null instead of throwing when str cannot be parsed into type.
     */
    fun <T> convertStrToObject(type: Class<T>, str: String): T? {
        return try {
            Gson().fromJson(str, type)
        } catch (e: Exception) {
            LogUtils.e(TAG, e.localizedMessage.toString())
            null
        }
    }

    /**
     * Gson writes a null obj as the text "null".
     */
    fun <T> convertObjectToStr(obj: T?): String {
        val str = Gson().toJson(obj)
        return str
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type at runtime, so a call such as
     * fromJson<List<City>>(json) gets typed elements rather than plain maps. It is a member
     * extension, usable only where Utils is in scope.
     */
    inline fun <reified T> Gson.fromJson(json: String): T = fromJson(json, object : TypeToken<T>() {}.type)

    /**
     * Strings shorter than 11 characters are returned unchanged. Longer ones keep the first 3 and
     * last 4 characters with exactly four asterisks between them whatever the length, e.g.
     * "12345678901" becomes "123****8901".
     */
    fun formatPhone(phone: String): String {
        return if (phone.length < 11) {
            phone
        } else {
            val builder = StringBuilder()
                    .append(phone.substring(0, 3))
                    .append("****")
                    .append(phone.subSequence(phone.length - 4, phone.length))
            builder.toString()
        }
    }

    /**
     * The whole string must be 8 to 20 non-whitespace characters containing at least one lowercase
     * letter, one uppercase letter and one digit, e.g. "Abcdefg1" matches and "abcdefg1" does not.
     */
    fun isMatchPwdRules(dist: String): Boolean {
        return Regex("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)\\S{8,20}$").matches(dist)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    fun callService(context: Context, number: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /**
     * The dialog's position sign picks the branch. A negative position carries the phone number
     * String and opens the dialer. Other positions carry a BaseUserInfo and open a chat only if
     * UIUtils.withAuth passes and imId is non-null, using a default label when nickname is null.
     * The casts depend on this pairing.
     */
    fun showServiceDialog(context: FragmentActivity) {
        BottomServiceDialog(object : OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                if (position < 0) {
                    val number: String = data as String
                    callService(context, number)
                } else {
                    if (UIUtils.withAuth(context)) {
                        val customer: BaseUserInfo = data as BaseUserInfo
                        customer.let {
                            customer.imId?.let { it1 ->
                                IMUtils.startChat(it1, customer.nickname ?: "客服", "")
                            }
                        }
                    }
                }
            }
        }).show(context.supportFragmentManager, "BottomServiceDialog")
    }

    /**
     * The stored name is returned only if the city table has a row with that name; otherwise the
     * default city name is returned.
     */
    fun readChooseCity(ctx: Context): String {
        val cityName = SharePreferenceUtil.chooseCity
        val city = AppDatabaseDao.getInstance(ctx).cityDao().getCityByName(cityName)
        return if (city != null) cityName else "成都市"
    }

    /**
     * A null location, or a null or empty city, gives the default name; the trailing ?: only
     * satisfies the nullable type.
     */
    fun formatCity(): String {
        val loc = SharePreferenceUtil.parseLocation()
        val cityName = loc?.city
        return if (TextUtils.isEmpty(cityName)) "成都市" else cityName ?: "成都市"
    }

    /**
     * Looks up the name validated by readChooseCity. If the table has no such row, an unsaved City
     * with the default name and id 510100 is returned.
     */
    fun getCityInfo(ctx: Context): City {
        val city = City()
        city.name = "成都市"
        city.id = 510100
        return AppDatabaseDao.getInstance(ctx).cityDao().getCityByName(readChooseCity(ctx)) ?: city
    }

    /**
     * Returns null when no token is stored. The date part uses the device's default time zone, and
     * the result has the form BASE_URL/view/booking/<nID>/<yyyy-MM-dd>/0.html?token=<token>.
     */
    fun formatEntrance(timeInMills: Long, nID: Long): String? {
        val token = SharePreferenceUtil.getToken() ?: return null
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return HttpClientLoader.BASE_URL + "/view/booking/$nID/" + format.format(timeInMills) + "/0.html?token=$token"
    }

    /**
     * 格式化dj主页
     */
    fun formatMusician(id: String): String {
        // id is inserted as given, without escaping.
        return HttpClientLoader.BASE_URL + "/view/musician/$id.html"
    }

    /**
     * 格式化玩法
     */
    fun formatHowToPlay(id: String): String {
        return HttpClientLoader.BASE_URL + "/view/static/$id.html"
    }

    /**
     * If the app label is a plain string rather than a resource, labelRes is 0 and getString
     * throws; that and any other failure yield "".
     */
    fun getAppName(context: Context): String {
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo!!.labelRes
            context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Only 0 and 1 are handled; any other status leaves the text and background unchanged.
     */
    fun changeText(context: Context, textView: TextView, status: Int) {
        when (status) {
            0 -> {
                textView.text = "关注"
                textView.background = context.resources.getDrawable(R.drawable.shape_bt2_r5, null)
            }
            1 -> {
                textView.text = "已关注"
                textView.background = context.resources.getDrawable(R.drawable.shape_bt8_r5, null)
            }
        }
    }

    /**
     * Applies the same text and background as status 1 for true and status 0 for false in the Int
     * overload.
     */
    fun changeText(context: Context, textView: TextView, status: Boolean) {
        if (status) {
            textView.text = "已关注"
            textView.background = context.resources.getDrawable(R.drawable.shape_bt8_r5, null)
        } else {
            textView.text = "关注"
            textView.background = context.resources.getDrawable(R.drawable.shape_bt2_r5, null)
        }
    }

    /**
     * A null lv fails every range check, so null, 0, negatives and values above 50 all get the
     * diamond image, which comes from mipmap while the others come from drawable.
     */
    fun getVipBgImage(lv: Int?): Int {
        return when {
            (lv in 1..18) -> R.drawable.shape_vip_copper_r2
            (lv in 19..36) -> R.drawable.shape_vip_silver_r2
            (lv in 37..50) -> R.drawable.shape_vip_gold_r2
            else -> R.mipmap.shape_vip_diamond_r2
        }
    }

    /**
     * The level number is appended inside the three ranges, e.g. 20 gives the silver label
     * followed by "20"; null or out-of-range values give the diamond label with no number.
     */
    fun getVipLevelBgImage(lv: Int?): String? {
        return when {
            (lv in 1..18) -> "青铜" + lv
            (lv in 19..36) -> "白银" + lv
            (lv in 37..50) -> "黄金" + lv
            else -> "钻石"
        }
    }

    /**
     * Types 1 to 3 show the view with their icon. Any other value, including null, hides it and
     * clears the icon with resource 0, so a reused view shows no stale icon.
     */
    fun setVipType(image: MemberView, type: Int?) {
        when (type) {
            1 -> {
                image.visibility = View.VISIBLE
                image.mIcon.setImageResource(R.mipmap.ic_black_car_month)
            }
            2 -> {
                image.visibility = View.VISIBLE
                image.mIcon.setImageResource(R.mipmap.ic_black_car_quarter)
            }
            3 -> {
                image.visibility = View.VISIBLE
                image.mIcon.setImageResource(R.mipmap.ic_black_car_year)
            }
            else -> {
                image.visibility = View.GONE
                image.mIcon.setImageResource(0)
            }
        }
    }

    /**
     * Each image covers up to six levels and is named after the first of them, e.g. 14 maps to
     * ic_vip_lv13. Null becomes 0 and falls to else, so null, 0, negatives and values above 50 all
     * get ic_vip_lv50.
     */
    fun getVipImage(lv: Int?): Int {
        return when (lv ?: 0) {
            in 1..6 -> R.mipmap.ic_vip_lv1
            in 7..12 -> R.mipmap.ic_vip_lv7
            in 13..18 -> R.mipmap.ic_vip_lv13
            in 19..24 -> R.mipmap.ic_vip_lv19
            in 25..30 -> R.mipmap.ic_vip_lv25
            in 31..36 -> R.mipmap.ic_vip_lv31
            in 37..42 -> R.mipmap.ic_vip_lv37
            in 43..48 -> R.mipmap.ic_vip_lv43
            in 49..50 -> R.mipmap.ic_vip_lv49
            else -> R.mipmap.ic_vip_lv50
        }
    }

    /**
     * 获取vip等级图标
     */
    fun getVipImage2(lv: Int?): Int {
        // Unlike getVipImage, only 51 gets icon_level10, and null, 0 and other out-of-range values
        // fall back to icon_level1.
        return when (lv ?: 0) {
            in 1..6 -> R.drawable.icon_level1
            in 7..12 -> R.drawable.icon_level2
            in 13..18 -> R.drawable.icon_level3
            in 19..24 -> R.drawable.icon_level4
            in 25..30 -> R.drawable.icon_level5
            in 31..36 -> R.drawable.icon_level6
            in 37..42 -> R.drawable.icon_level7
            in 43..48 -> R.drawable.icon_level8
            in 49..50 -> R.drawable.icon_level9
            51 -> R.drawable.icon_level10
            else -> R.drawable.icon_level1
        }
    }

    fun setSexBitmapBig(sex: Int?, view: ImageView) {
        view.setImageResource(getSexBitmapBig(sex))
    }

    fun setSexBitmap(sex: Int?, view: ImageView) {
        view.setImageResource(getSexBitmap(sex))
    }

    /**
     * Only the value 1 selects the female image; null and every other value select the male one.
     */
    fun getSexBitmapBig(sex: Int?) = if (sex == null || 1 != sex) R.drawable.male_big else R.drawable.female_big

    fun getSexBitmap(sex: Int?) = if (sex == null || 1 != sex) R.drawable.male else R.drawable.female


    /**
     * Uses the same rule as getSexBitmap: only 1 gives the female label.
     */
    fun getSexStr(sex: Int?) = if (sex == null || 1 != sex) "男" else "女"

    /**
     * Does nothing if the fragment has no view or is not attached to an activity.
     */
    fun hideKeyboard(fragment: Fragment) {
        val view = fragment.view ?: return
        fragment.activity?.let {
            hideKeyboard(it, view)
        }
    }

    fun hideKeyboard(activity: Activity) {
        if (activity.currentFocus == null) {
            View(activity)
        } else {
            // The keyboard is hidden using the window token of the currently focused view.
            activity.currentFocus?.let {
                hideKeyboard(activity, it)
            }
        }
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A view not attached to a window has a null token, and the call then hides nothing.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Each state sets label, background and text colour, and a click reports follow(position,
     * whether to follow, next state). The transitions are 0 → 1 and 1 → 0, and 2 → 3 and 3 → 2.
     * Any other state leaves the view, including its old click listener, as it was.
     */
    fun setFollowState(mContext: Context, followState: Int, position: Int, mark: TextView, mFollowClickListener: ClubPeopleAdapter.FollowListener) {
        when (followState) {
            0 -> {
                mark.setBackgroundResource(R.drawable.shape_bt2_r5)
                mark.text = "关注"
                mark.setTextColor(mContext.resources.getColor(R.color.t8, null))
                mark.setOnClickListener { mFollowClickListener.follow(position, true, 1) }
            }
            1 -> {
                mark.setBackgroundResource(R.drawable.shape_bt8_r5)
                mark.text = "已关注"
                mark.setTextColor(mContext.resources.getColor(R.color.t4, null))
                mark.setOnClickListener { mFollowClickListener.follow(position, false, 0) }
            }
            2 -> {
                mark.setBackgroundResource(R.drawable.shape_bt2_r5)
                mark.text = "关注"
                mark.setTextColor(mContext.resources.getColor(R.color.t8, null))
                mark.setOnClickListener { mFollowClickListener.follow(position, true, 3) }
            }
            3 -> {
                mark.setBackgroundResource(0)
                mark.text = "互相关注"
                mark.setTextColor(mContext.resources.getColor(R.color.t4, null))
                mark.setOnClickListener { mFollowClickListener.follow(position, false, 2) }
            }
        }
    }

    /**
     * The progress dialog is dismissed as soon as the ticket request replies, whatever the result.
     * A failed request shows a toast and reports false.
     */
    fun validation(aty: BaseActivity, function: (Boolean) -> Unit) {
        //执行人脸识别
        aty.showProgressDialog()
        UserModel.getHeadToken { data, code, msg ->
            aty.dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                // Throws if the response is not a BaseResp or its data is null.
                val ticket = (data as BaseResp<String>).data!!
                RPVerify.startByNative(aty, ticket, object : RPEventListener() {
                    override fun onFinish(rpResult: RPResult, code: String, message: String) {
                        when (rpResult) {
                            RPResult.AUDIT_PASS -> {
                                // On a pass the result endpoint is called, and true is reported
                                // when it replies; its data, code and message are ignored.
                                UserModel.getAvatarResult { _, _, _ ->
                                    ToastUtils.showMsg(aty, "恭喜您头像认证通过")
                                    function.invoke(true)
                                }
                            }
                            RPResult.AUDIT_FAIL -> {
                                ToastUtils.showMsg(aty, "您头像认证未通过")
                                function.invoke(false)
                            }
                            RPResult.AUDIT_NOT -> {
                                ToastUtils.showMsg(aty, "您头像认证未通过")
                                function.invoke(false)
                            }
                        }
                    }
                })
            } else {
                ToastUtils.showMsg(aty, "抱歉,每天只能进行3次真人认证")
                function.invoke(false)
            }
        }
    }

    /**
     * On a pass a toast shows at once, then getAddPersonResult and getUserInfo run in sequence.
     * The fetched user info is saved as JSON through SharePreferenceUtil before true is reported.
     */
    fun realNameValidation(aty: BaseActivity, function: (Boolean) -> Unit) {
        //执行人脸识别
        aty.showProgressDialog(true)
        UserModel.getPersonToken { data, code, msg ->
            aty.dismissProgressDialog()
            if (BaseResponse.isSuccessful(code)) {
                val ticket = (data as BaseResp<String>).data!!
                RPVerify.start(aty, ticket, object : RPEventListener() {
                    override fun onFinish(auditResult: RPResult, code: String, msg: String) {
                        when (auditResult) {
                            RPResult.AUDIT_PASS -> {
                                ToastUtils.showMsg(aty, "恭喜您实名认证通过")
                                UserModel.getAddPersonResult { _, _, _ ->
                                    UserModel.getUserInfo { info: Any?, code: Int?, msg: String? ->
                                        val userInfo: UserInfoEntity? = RespToJava.converterToBaseResp(info!!, code!!)
                                        userInfo?.let { item ->
                                            SharePreferenceUtil.setUserInfo(convertObjectToStr(item))
                                        }
                                        function.invoke(true)
                                    }
                                }
                            }
                            RPResult.AUDIT_FAIL -> {
                                ToastUtils.showMsg(aty, "您实名认证未通过")
                                function.invoke(false)
                            }
                            RPResult.AUDIT_NOT -> {
                                ToastUtils.showMsg(aty, "您实名认证未通过")
                                function.invoke(false)
                            }
                        }
                    }
                })
            } else {
                ToastUtils.showMsg(aty, "抱歉,每天只能进行3次实名认证")
            }
        }
    }

    /**
     * Ranges are checked in order, e.g. 20000 falls in 15400..99999 and gets background 2.
     * Negative values and values of 100,000,000 or more fall back to background 1.
     */
    fun getLevelBackground(level: Int): Int {
        return when {
            level in 0..15399 -> {
                R.drawable.level_background_1
            }
            level in 15400..99999 -> {
                R.drawable.level_background_2
            }
            level in 100000..4999999 -> {
                R.drawable.level_background_3
            }
            level in 5000000..99999999 -> {
                R.drawable.level_background_4
            }
            else -> {
                R.drawable.level_background_1
            }
        }
    }
}
