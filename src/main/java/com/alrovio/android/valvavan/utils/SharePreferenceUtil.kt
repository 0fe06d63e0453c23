/*
 * Keeps app state in one SharedPreferences instance as a singleton of typed properties. Each
 * property uses a key/default Pair and writes through the private edit helper. Most properties
 * hold raw strings. The derived ones, currentUserInfo, loginInfo_2, realNameAuthInfoEntity and
 * parseLocation, convert those strings to entities with Utils on every read and cache nothing.
 * Reading token can rewrite or clear its stored value, so isLogin and parseLocation also write to
 * storage. init() must run before any property is touched.
 */
package com.alrovio.android.valvavan.utils

import android.content.SharedPreferences
import android.text.TextUtils
import com.valvavan.csly.event.LocationEvent
import com.valvavan.csly.net.TokenWithTimeEntity
import com.alrovio.android.valvavan.ValvavanApplication
import com.alrovio.android.valvavan.entity.RealNameInfoEntity
import com.alrovio.android.valvavan.entity.UserInfoEntity
import com.alrovio.android.valvavan.net.api.entity.UserControllerEntity

object SharePreferenceUtil {
    /**
     * Set only by init(). Any read or write before that throws
     * UninitializedPropertyAccessException, because the property is lateinit.
     */
    private lateinit var preferences: SharedPreferences

    val SP_NAME = "shared_preferences"

    /**
     * Takes a lambda, so it does not clash with the platform's no-argument edit(). Every setter
     * below goes through it, and apply() updates memory at once and writes to disk asynchronously.
     */
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = edit()
        operation(editor)
        editor.apply()
    }

    fun init(){
        preferences = ValvavanApplication.newSharedPreferences()
    }

    /**
     * Each property's key and default are kept together as a Pair of key to default. Here the
     * default is null, so an absent key reads as null.
     */
    private val TOKEN_PREF = "token" to null
    // The token is valid for seven days after its last read; each valid read renews it.
    var token: String?
        get() {
            val tokenStr = preferences.getString(TOKEN_PREF.first, TOKEN_PREF.second)
            tokenStr?.let {
                Utils.convertStrToObject(TokenWithTimeEntity::class.java, tokenStr)?.let {
                    // 1000*60*60*24*7 = 604,800,000 ms, which fits in Int. For example, with a
                    // stored timestamp T, a read at T+6 days is still valid, while a read at T+8
                    // days falls to the else branch. The strict < 0 means a read at exactly T+7
                    // days counts as expired.
                    if (System.currentTimeMillis() - (it.timestamp + 1000 * 60 * 60 * 24 * 7) < 0) {
                        it.timestamp = System.currentTimeMillis()
                        // Writes the whole entity back through the setter, so the renewed
                        // timestamp persists and the next seven-day window starts from this read.
                        token = Utils.convertObjectToStr(it)
                        return it.token
                    }else{
                        // Storing null through putString removes the key, so every later read
                        // returns null without parsing anything.
                        token = null
                    }
                }
            }
            return null
        }
        set(value) = preferences.edit {
            // The getter parses whatever is stored here as a TokenWithTimeEntity, so a caller must
            // pass that entity's serialized form, not the bare token.
            it.putString(TOKEN_PREF.first, value)
        }

    fun isLogin(): Boolean {
            // Reading token here may renew or clear the stored entity, so even this check writes
            // to preferences.
            val token = token
            return !(token == null || token.length == 0)
        }

    val completeInfo: Boolean get() {
        // Parses user_info on each access. A missing user, or a missing step value, counts as 0
        // and yields false.
        return (currentUserInfo?.completeInfoStep ?: 0) > 0
    }

    private val LOGIN_INFO = "login_info" to ""
    var loginInfo: String?
        get() = preferences.getString(LOGIN_INFO.first, LOGIN_INFO.second)

        set(value) = preferences.edit {
            it.putString(LOGIN_INFO.first, value)
        }

    private val INVITATIONCODE = "invitationCode" to ""
    /**
     * The non-null default makes the !! hold when the key is absent. The same pattern is used for
     * the two invitation-code properties that follow.
     */
    var invitationcode: String
        get() = preferences.getString(INVITATIONCODE.first, INVITATIONCODE.second)!!

        set(value) = preferences.edit {
            it.putString(INVITATIONCODE.first, value)
        }

    private val INVITATIONCODE_OTHER = "invitationCode_other" to ""
    var invitationcodeOther: String
        get() = preferences.getString(INVITATIONCODE_OTHER.first, INVITATIONCODE_OTHER.second)!!

        set(value) = preferences.edit {
            it.putString(INVITATIONCODE_OTHER.first, value)
        }

    private val INVITATIONCODE_URL = "invitationCode_url" to ""
    var invitationcodeUrl: String
        get() = preferences.getString(INVITATIONCODE_URL.first, INVITATIONCODE_URL.second)!!

        set(value) = preferences.edit {
            it.putString(INVITATIONCODE_URL.first, value)
        }

    private val USER_INFO = "user_info" to ""
    var userInfo: String?
        get() = preferences.getString(USER_INFO.first, USER_INFO.second)

        set(value) = preferences.edit {
            it.putString(USER_INFO.first, value)
        }

    private val SIGNATURE = "signature" to ""
    var signature: String?
        get() = preferences.getString(SIGNATURE.first, SIGNATURE.second)

        set(value) = preferences.edit {
            it.putString(SIGNATURE.first, value)
        }

    private val BIND_PHONE = "bind_phone" to ""
    var bindPhone: String?
        get() = preferences.getString(BIND_PHONE.first, BIND_PHONE.second)
        set(value) = preferences.edit {
            it.putString(BIND_PHONE.first, value)
        }

    private val LOCATION = "location" to ""
    var location: String?
        get() = preferences.getString(LOCATION.first, LOCATION.second)

        set(value) = preferences.edit {
            it.putString(LOCATION.first, value)
        }

    // Stored per user: the key is suffixed with the current user's id.
    private val MANUAL_LOCATION = "manual_location" to ""
    /**
     * The key is the prefix plus currentUserInfo?.id, with the id turned into text. User id 42
     * reads "manual_location42"; with no stored user the suffix is the text "null".
     */
    var manualLocation: String?
        get() = preferences.getString(
            MANUAL_LOCATION.first + currentUserInfo?.id,
            MANUAL_LOCATION.second
        )
        set(value) = preferences.edit {
            it.putString(MANUAL_LOCATION.first + currentUserInfo?.id, value)
        }

    private val LAST_CHOOSE_CITY = "choose_city" to null
    /**
     * TextUtils.isEmpty treats both null and "" as empty. In either case the getter returns a
     * fixed city name instead of the stored value.
     */
    var chooseCity: String
        get() {
            val get = preferences.getString(LAST_CHOOSE_CITY.first, LAST_CHOOSE_CITY.second)
            if (TextUtils.isEmpty(get)) {
                return "成都市"
            }
            // The branch above has already ruled out null, so the !! holds here.
            return get!!
        }

        set(value) = preferences.edit {
            it.putString(LAST_CHOOSE_CITY.first, value)
        }


    private val CURRENT_HOT_KEY = "hot_key" to ""
    var currentHotSearch: String?
        get() = preferences.getString(CURRENT_HOT_KEY.first, CURRENT_HOT_KEY.second)
        set(value) = preferences.edit {
            it.putString(CURRENT_HOT_KEY.first, value)
        }

    private val REAL_NAME_AUTH_INFO = "real_name_auth_info" to ""
    var realNameAuthInfo: String?
        get() = preferences.getString(REAL_NAME_AUTH_INFO.first, REAL_NAME_AUTH_INFO.second)
        set(value) = preferences.edit {
            it.putString(REAL_NAME_AUTH_INFO.first, value)
        }

    private val SEARCH_HISTORY = "history" to null
    var searchHistory: String?
        get() = preferences.getString(SEARCH_HISTORY.first, SEARCH_HISTORY.second)
        set(value) = preferences.edit {
            it.putString(SEARCH_HISTORY.first, value)
        }

    private val SEARCH_CITY_HISTORY = "city_history" to null
    var searchCityHistory: String?
        get() = preferences.getString(SEARCH_CITY_HISTORY.first, SEARCH_CITY_HISTORY.second)
        set(value) = preferences.edit {
            it.putString(SEARCH_CITY_HISTORY.first, value)
        }


    private val CHINA_AREA_JSON_DATA = "china_area_json_data" to ""
    var chinaAreaJsonData: String?
        get() = preferences.getString(CHINA_AREA_JSON_DATA.first, CHINA_AREA_JSON_DATA.second)
        set(value) = preferences.edit {
            it.putString(CHINA_AREA_JSON_DATA.first, value)
        }

    private val PROVINCE_JSON_DATA = "province_json_data" to ""
    var provinceJsonData: String?
        get() = preferences.getString(PROVINCE_JSON_DATA.first, PROVINCE_JSON_DATA.second)
        set(value) = preferences.edit {
            it.putString(PROVINCE_JSON_DATA.first, value)
        }

    private val CITY_JSON_DATA = "city_json_data" to ""
    var cityJsonData: String?
        get() = preferences.getString(CITY_JSON_DATA.first, CITY_JSON_DATA.second)
        set(value) = preferences.edit {
            it.putString(CITY_JSON_DATA.first, value)
        }

    private val AREA_JSON_DATA = "area_json_data" to ""
    var areaJsonData: String?
        get() = preferences.getString(AREA_JSON_DATA.first, AREA_JSON_DATA.second)
        set(value) = preferences.edit {
            it.putString(AREA_JSON_DATA.first, value)
        }

    private val BASE_URL = "base_url" to ""
    /**
     * A stored empty string is treated like an absent key, and both fall back to the built-in
     * default address.
     */
    var baseUrl: String
        get() = preferences.getString(BASE_URL.first, BASE_URL.second)?.takeIf { !it.isNullOrEmpty() } ?: "https://api.partyhub.example/"
        set(value) = preferences.edit {
            it.putString(BASE_URL.first, value)
        }

    private val SELL_MODE_LOGIN = "sell_mode_login" to false
    /**
     * The getter never returns null, even though the type allows it. Assigning null commits an
     * empty edit and leaves the stored flag unchanged.
     */
    var isSellModeLogin: Boolean?
        get() = preferences.getBoolean(SELL_MODE_LOGIN.first, SELL_MODE_LOGIN.second)
        set(value) = preferences.edit {
            if (value != null) {
                it.putBoolean(SELL_MODE_LOGIN.first, value)
            }
        }

    private val AGREE_PRIVATE = "agree_private" to false
    var agreePrivate: Boolean?
        get() = preferences.getBoolean(AGREE_PRIVATE.first, AGREE_PRIVATE.second)
        set(value) = preferences.edit {
            if (value != null) {
                it.putBoolean(AGREE_PRIVATE.first, value)
            }
        }

    /**
     * Unlike the other string setters, null is skipped here rather than removing the key, so the
     * last non-null group id stays stored.
     */
    private val SHARE_GROUP_ID = "share_group_id" to ""
    var shareGroupId: String?
        get() = preferences.getString(SHARE_GROUP_ID.first, SHARE_GROUP_ID.second)
        set(value) = preferences.edit {
            if (value != null) {
                it.putString(SHARE_GROUP_ID.first, value)
            }
        }


    /**
     * Clears only the session keys and resets the sell-mode flag. Location, search history,
     * invitation codes and the area data all survive a logout. Because userInfo is cleared, the
     * manualLocation key now resolves with the "null" suffix.
     */
    fun logout() {
        token = null
        loginInfo = null
        userInfo = null
        isSellModeLogin = false
    }

    val loginInfo_2: UserControllerEntity.LoginEntity?
        get() {
            // Each access parses the stored string again. The entity returned is a fresh object,
            // so changing it does not update storage.
            val loginInfoStr = loginInfo ?: return null
            return Utils.convertStrToObject<UserControllerEntity.LoginEntity>(
                UserControllerEntity.LoginEntity::class.java,
                loginInfoStr
            )
        }

    val currentUserInfo: UserInfoEntity?
        get() {
            val userInfoStr = userInfo ?: return null
            // Called by completeInfo, manualLocation and parseLocation, so a single parseLocation
            // call can convert user_info more than once.
            return Utils.convertStrToObject<UserInfoEntity>(UserInfoEntity::class.java, userInfoStr)
        }

    /**
     * Order of preference: when logged in, with officialType 5 and a non-empty manual location,
     * the manual value wins. Otherwise the shared location key is used. If converting the manual
     * value yields null, that null is returned as is, with no fallback to location.
     */
    fun parseLocation(): LocationEvent? {
        if (isLogin()) {
            if (currentUserInfo?.officialType == 5){
                if (!manualLocation.isNullOrEmpty()) {
                    return Utils.convertStrToObject(
                        LocationEvent::class.java,
                        manualLocation!!
                    )
                }
            }
        }
        location ?: return null
        return Utils.convertStrToObject(LocationEvent::class.java, location!!)
    }

    val locationCsv: String
        get() {
            // The output is longitude first, then latitude. For example, lng 104.1 and lat 30.5
            // give "104.1,30.5". With no parsable location, the fixed coordinate pair is returned
            // instead.
            val event = parseLocation() ?: return "104.08057067588403,30.508451785406844"
            return event.lng.toString() + "," + event.lat.toString()
        }

    val realNameAuthInfoEntity: RealNameInfoEntity?
        get() {
            // Same pattern as loginInfo_2: no caching, and each read runs a fresh conversion.
            val idCardAuthInfo = realNameAuthInfo ?: return null
            return Utils.convertStrToObject<RealNameInfoEntity>(
                RealNameInfoEntity::class.java,
                idCardAuthInfo
            )
        }

    // The H5 base the start-up config stores (BaseSharedPreferenceUtils.H5_BASE, same file).
    val h5_url: String?
        get() = preferences.getString("h5_url", "")

    // The getX()/setX() forms the Kotlin callers use; they read and write the properties above.
    @JvmName("readToken") fun getToken(): String? = token
    @JvmName("readCurrentUserInfo") fun getCurrentUserInfo(): UserInfoEntity? = currentUserInfo
    @JvmName("readLocationCsv") fun getLocationCsv(): String = locationCsv
    @JvmName("readAgreePrivate") fun getAgreePrivate(): Boolean? = agreePrivate
    @JvmName("readSearchCityHistory") fun getSearchCityHistory(): String? = searchCityHistory
    @JvmName("readSearchHistory") fun getSearchHistory(): String? = searchHistory
    @JvmName("readSignature") fun getSignature(): String? = signature
    /**
     * Passes straight to the token setter, so the same serialized-entity format applies.
     */
    @JvmName("writeToken") fun setToken(value: String?) { token = value }
    @JvmName("writeUserInfo") fun setUserInfo(value: String?) { userInfo = value }
    @JvmName("writeLoginInfo") fun setLoginInfo(value: String?) { loginInfo = value }
    @JvmName("writeBindPhone") fun setBindPhone(value: String?) { bindPhone = value }
    @JvmName("writeInvitationcodeOther") fun setInvitationcodeOther(value: String) { invitationcodeOther = value }
    @JvmName("writeInvitationcodeUrl") fun setInvitationcodeUrl(value: String) { invitationcodeUrl = value }
    @JvmName("writeInvitationcode") fun setInvitationcode(value: String) { invitationcode = value }
    @JvmName("writeSearchCityHistory") fun setSearchCityHistory(value: String?) { searchCityHistory = value }
    @JvmName("writeSearchHistory") fun setSearchHistory(value: String?) { searchHistory = value }
    @JvmName("writeSignature") fun setSignature(value: String?) { signature = value }
    @JvmName("writeChooseCity") fun setChooseCity(value: String) { chooseCity = value }
    @JvmName("writeLocation") fun setLocation(value: String?) { location = value }
    /**
     * The value is written under the current user's suffixed key. Set it only after userInfo is
     * stored, or it lands under the "null" suffix.
     */
    @JvmName("writeManualLocation") fun setManualLocation(value: String?) { manualLocation = value }
    /**
     * A null value here is ignored, as in the shareGroupId setter, rather than removing the key.
     */
    @JvmName("writeShareGroupId") fun setShareGroupId(value: String?) { shareGroupId = value }
}
