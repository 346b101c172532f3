package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences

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

fun setUrl(context: Context, url: String) = sp(context).edit().putString("url", url).apply()

fun getLastUrl(context: Context): String = sp(context).getString("lastUrl", "") ?: ""

fun setLastUrl(context: Context, url: String) = sp(context).edit().putString("lastUrl", url).apply()

fun getName(context: Context): String = sp(context).getString("name", "") ?: ""

fun setName(context: Context, name: String) = sp(context).edit().putString("name", name).apply()

fun getVipStatus(context: Context): Int = sp(context).getInt("vipStatus", 0)

fun setVipStatus(context: Context, vipStatus: Int) = sp(context).edit().putInt("vipStatus", vipStatus).apply()

fun getBanlance(context: Context): Double = sp(context).getFloat("banlance", 0f).toDouble()

fun setBanlance(context: Context, banlance: Double) = sp(context).edit().putFloat("banlance", banlance.toFloat()).apply()

fun getYincangPhone(context: Context): Boolean = sp(context).getBoolean("yincangPhone", false)

fun setYincangPhone(context: Context, yincang: Boolean) = sp(context).edit().putBoolean("yincangPhone", yincang).apply()

fun getAppNo(context: Context): String = sp(context).getString("appNo", "") ?: ""

fun setAppNo(context: Context, appNo: String) = sp(context).edit().putString("appNo", appNo).apply()
