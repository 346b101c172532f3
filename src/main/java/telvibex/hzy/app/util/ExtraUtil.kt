package telvibex.hzy.app.util

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getPifuSelect
import hzy.app.networklibrary.util.getToken
import telvibex.hzy.app.R
import telvibex.hzy.app.login.LoginLayoutActivity

//获取主题样式
fun BaseActivity.getPifuStyle():Int{
    val pifuSelect= this.getPifuSelect()
    // Selection n maps to pf(n+1)_style, so 3 gives pf4_style; 0 and anything outside 1..14 fall
    // back to pf1_style.
    return when(pifuSelect){
        1-> R.style.pf2_style
        2-> R.style.pf3_style
        3-> R.style.pf4_style
        4-> R.style.pf5_style
        5-> R.style.pf6_style
        6-> R.style.pf7_style
        7-> R.style.pf8_style
        8-> R.style.pf9_style
        9-> R.style.pf10_style
        10-> R.style.pf11_style
        11-> R.style.pf12_style
        12-> R.style.pf13_style
        13-> R.style.pf14_style
        14-> R.style.pf15_style
        else->R.style.pf1_style
    }
}

/**
 * 是否跳转到登录
 */
fun BaseActivity.isNoLoginToLogin(dealType:Int=0):Boolean{
    // Returns true only when both token and phone are stored; otherwise opens login and returns
    // false.
    if(!getToken(this).isNullOrEmpty() && !getPhone(this).isNullOrEmpty()){
        return true
    }
    LoginLayoutActivity.newInstance(this.mContext,0,dealType)
    return false
}

/* The helpers above, called with the activity as the first argument. */
@JvmName("getPifuStyleOn")
fun getPifuStyle(activity: BaseActivity) = activity.getPifuStyle()

@JvmName("isNoLoginToLoginOn")
fun isNoLoginToLogin(activity: BaseActivity, dealType: Int = 0) = activity.isNoLoginToLogin(dealType)
