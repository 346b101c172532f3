package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences
import hzy.app.networklibrary.base.BaseActivity

/*
 * The values the app keeps between runs: the logged-in user, the first-launch flag and the settings.
 */

private fun sp(context: Context): SharedPreferences =
    context.getSharedPreferences("app_info", Context.MODE_PRIVATE)

fun getUserId(context: Context): Int = sp(context).getInt("userId", 0)

fun setUserId(context: Context, userId: Int) = sp(context).edit().putInt("userId", userId).apply()

/** True until the first launch's terms are agreed to. */
fun getFirstResumeApp(context: Context): Boolean = sp(context).getBoolean("firstResumeApp", true)

fun setFirstResumeApp(context: Context) = sp(context).edit().putBoolean("firstResumeApp", false).apply()

fun getUrl(context: Context): String = sp(context).getString("url", "") ?: ""

@JvmName("getUrlExt")
fun BaseActivity.getUrl(): String = getUrl(this)

fun setUrl(context: Context, url: String) = sp(context).edit().putString("url", url).apply()

fun getLastUrl(context: Context): String = sp(context).getString("lastUrl", "") ?: ""

fun setLastUrl(context: Context, url: String) = sp(context).edit().putString("lastUrl", url).apply()

fun getName(context: Context): String = sp(context).getString("name", "") ?: ""

@JvmName("getNameExt")
fun BaseActivity.getName(): String = getName(this)

fun setName(context: Context, name: String) = sp(context).edit().putString("name", name).apply()

fun getVipStatus(context: Context): Int = sp(context).getInt("vipStatus", 0)

fun setVipStatus(context: Context, vipStatus: Int) = sp(context).edit().putInt("vipStatus", vipStatus).apply()

fun getBanlance(context: Context): Double = sp(context).getFloat("banlance", 0f).toDouble()

fun setBanlance(context: Context, banlance: Number) = sp(context).edit().putFloat("banlance", banlance.toFloat()).apply()

fun getYincangPhone(context: Context): Boolean = sp(context).getBoolean("yincangPhone", false)

fun setYincangPhone(context: Context, yincang: Boolean) = sp(context).edit().putBoolean("yincangPhone", yincang).apply()

fun getAppNo(context: Context): String = sp(context).getString("appNo", "") ?: ""

fun setAppNo(context: Context, appNo: String) = sp(context).edit().putString("appNo", appNo).apply()

/** The login token the server gave; "" when logged out. */
fun getToken(context: Context): String = sp(context).getString("token", "") ?: ""

fun setToken(context: Context, token: String) = sp(context).edit().putString("token", token).apply()

/** The logged-in account's phone number; "" when logged out. */
fun getPhone(context: Context): String = sp(context).getString("phone", "") ?: ""

@JvmName("getPhoneExt")
fun Context.getPhone(): String = getPhone(this)

fun setPhone(context: Context, phone: String) = sp(context).edit().putString("phone", phone).apply()

/** The chosen skin, 0 for the default one. */
fun getPifuSelect(context: Context): Int = sp(context).getInt("pifuSelect", 0)

@JvmName("getPifuSelectExt")
fun Context.getPifuSelect(): Int = getPifuSelect(this)

fun Context.setPifuSelect(index: Int) = sp(this).edit().putInt("pifuSelect", index).apply()

/** The city the user picked for the city pages. */
fun getCity(context: Context): String = sp(context).getString("city", "") ?: ""

@JvmName("getCityExt")
fun Context.getCity(): String = getCity(this)

fun setCity(context: Context, city: String) = sp(context).edit().putString("city", city).apply()

/** Where the device was last located: the city, the district and the coordinates. */
fun getCityLocation(context: Context): String = sp(context).getString("cityLocation", "") ?: ""

@JvmName("getCityLocationExt")
fun Context.getCityLocation(): String = getCityLocation(this)

fun setCityLocation(context: Context, city: String) = sp(context).edit().putString("cityLocation", city).apply()

fun getDistrictLocation(context: Context): String = sp(context).getString("districtLocation", "") ?: ""

fun setDistrictLocation(context: Context, district: String) = sp(context).edit().putString("districtLocation", district).apply()

fun getLatitude(context: Context): Double = java.lang.Double.longBitsToDouble(sp(context).getLong("latitude", 0))

fun setLatitude(context: Context, latitude: Double) =
    sp(context).edit().putLong("latitude", java.lang.Double.doubleToRawLongBits(latitude)).apply()

fun getLongitude(context: Context): Double = java.lang.Double.longBitsToDouble(sp(context).getLong("longitude", 0))

fun setLongitude(context: Context, longitude: Double) =
    sp(context).edit().putLong("longitude", java.lang.Double.doubleToRawLongBits(longitude)).apply()

/** When the user last refused the location permission (ms), so it is not asked again too soon. */
fun getJujueQuxianTimeLocation(context: Context): Long = sp(context).getLong("jujueLocation", 0)

fun setJujueQuxianTimeLocation(context: Context, time: Long) = sp(context).edit().putLong("jujueLocation", time).apply()

/** Whether the tab buttons are silent. */
fun getAnniuJingyin(context: Context): Boolean = sp(context).getBoolean("anniuJingyin", false)

fun setAnniuJingyin(context: Context, isSilent: Boolean) = sp(context).edit().putBoolean("anniuJingyin", isSilent).apply()

/** The new-message notification switches: notify at all, with sound, with vibration. */
fun getXiaoxitongzhiNoOpen(context: Context): Boolean = sp(context).getBoolean("xiaoxitongzhi", true)

fun setXiaoxitongzhiNoOpen(context: Context, isOn: Boolean) = sp(context).edit().putBoolean("xiaoxitongzhi", isOn).apply()

fun getXiaoxitongzhiShengyin(context: Context): Boolean = sp(context).getBoolean("xiaoxitongzhiShengyin", true)

fun setXiaoxitongzhiShengyin(context: Context, isOn: Boolean) = sp(context).edit().putBoolean("xiaoxitongzhiShengyin", isOn).apply()

fun getXiaoxitongzhiZhendong(context: Context): Boolean = sp(context).getBoolean("xiaoxitongzhiZhendong", true)

fun setXiaoxitongzhiZhendong(context: Context, isOn: Boolean) = sp(context).edit().putBoolean("xiaoxitongzhiZhendong", isOn).apply()

/** The ids of the group chats whose notifications are muted, comma-separated. */
fun getGroupMiandarao(context: Context): String = sp(context).getString("groupMiandarao", "") ?: ""

fun setGroupIdMiandarao(context: Context, groupIds: String) = sp(context).edit().putString("groupMiandarao", groupIds).apply()

/** Whether the login form remembers the account and password, and the ones it remembers. */
fun getRemeberPwd(context: Context): Boolean = sp(context).getBoolean("remeberPwd", false)

fun setRemeberPwd(context: Context, isRemember: Boolean) = sp(context).edit().putBoolean("remeberPwd", isRemember).apply()

fun setLastAccount(context: Context, account: String) = sp(context).edit().putString("lastAccount", account).apply()

fun setLastPwd(context: Context, pwd: String) = sp(context).edit().putString("lastPwd", pwd).apply()

/** The accounts that have logged in on this device, comma-separated, newest first. */
fun getLoginedAccount(context: Context): String = sp(context).getString("loginedAccount", "") ?: ""

fun setLoginedAccount(context: Context, accounts: String) = sp(context).edit().putString("loginedAccount", accounts).apply()

/** The Alipay account withdrawals go to, and whether the form keeps it. */
fun getBindZfbAccount(context: Context): String = sp(context).getString("bindZfbAccount", "") ?: ""

fun setBindZfbAccount(context: Context, account: String) = sp(context).edit().putString("bindZfbAccount", account).apply()

fun getBindZfbName(context: Context): String = sp(context).getString("bindZfbName", "") ?: ""

fun setBindZfbName(context: Context, name: String) = sp(context).edit().putString("bindZfbName", name).apply()

fun getRemeberZfb(context: Context): Boolean = sp(context).getBoolean("remeberZfb", false)

fun setRemeberZfb(context: Context, isRemember: Boolean) = sp(context).edit().putBoolean("remeberZfb", isRemember).apply()

/** The splash ad kept from the last run: its picture and the page it opens. */
fun getSplashUrl(context: Context): String = sp(context).getString("splashUrl", "") ?: ""

fun setSplashUrl(context: Context, url: String) = sp(context).edit().putString("splashUrl", url).apply()

fun getSplashSkipHtml(context: Context): String = sp(context).getString("splashSkipHtml", "") ?: ""

fun setSplashSkipHtml(context: Context, html: String) = sp(context).edit().putString("splashSkipHtml", html).apply()

/** The developer switch between the local and the public server address. */
fun setHttpUrlLocal(context: Context, isLocal: Boolean) = sp(context).edit().putBoolean("httpUrlLocal", isLocal).apply()
