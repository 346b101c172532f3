/*
 * Shows the registration screen: a ViewPager with a single AppLoginFragment, a header whose action
 * text opens LoginLayoutActivity, and a footer with agreement links and an agree checkbox. The
 * entry and deal types arrive as intent extras from newInstance, are read before super.onCreate,
 * and are passed on unchanged to the login screen. Keyboard visibility callbacks hide the
 * agreement footer while the keyboard is up and restore it after a 300 ms delay. isAgreeXieyi
 * reports the checkbox state and treats a zero-height footer or a hidden checkbox area as agreed.
 */
package telvibex.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.XieyiActivity

class RegisterLayoutActivity : AppBaseActivity() {
    /**
     * Both types default to 0 when the extra is absent. They are only forwarded to
     * LoginLayoutActivity when the header action is tapped.
     */
    private var entryType = 0//区分入口
    private var dealType = 0//区分入口
    /**
     * Holds the latest keyboard state, so the delayed restore checks the state when it runs rather
     * than when it was scheduled.
     */
    private var isShowKeyboard = false
    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter

    companion object {
        fun newInstance(mContext: Context, entryType: Int, dealType: Int) {
            mContext.startActivity(Intent(mContext, RegisterLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are already set for anything
        // that super.onCreate triggers. A missing extra keeps the current value of 0.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        initViewType()
        initViewpager()
        initData()
    }

    /**
     * 软键盘显示/隐藏时隐藏或延迟恢复协议布局
     */
    override fun showKeyBoard(isShow: Boolean, height: Int) {
        super.showKeyBoard(isShow, height)
        LogUtil.show("showKeyBoard====isShow:$isShow" + "=====height:$height", "location")
        isShowKeyboard = isShow
        if (isShow) {
            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
        } else {
            // A restore is scheduled only while the footer is hidden. Example: the keyboard closes
            // at 0 ms and reopens at 200 ms. When the callback fires at 300 ms, isShowKeyboard is
            // true, so the footer stays hidden.
            if (findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.GONE) {
                ExecutorObj.delayInvoke(mContext, 300, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        if (isShowKeyboard.not())
                            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.VISIBLE
                    }

                })
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }


    private fun initViewType() {
        // view_temp is the view watched for keyboard visibility changes, and those changes drive
        // showKeyBoard.
        mContext.addOnSoftKeyBoardVisibleListener(findViewById(R.id.view_temp))
        viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.xieyi_layout), -1, -2)
        //处理头部
        findViewById<LayoutHeader>(R.id.layout_header).backImg.visibility = View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).backText.visibility = View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "登录"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dl_xyb, 0)
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            // isFastClick drops rapid repeat taps, so a double tap does not open the login screen
            // twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginLayoutActivity.newInstance(mContext, entryType, dealType, true)
        }
        //处理尾部
        findViewById<TextViewApp>(R.id.denglu_tip_text).visibility = View.GONE
        findViewById<ImageButton>(R.id.weixin_imgbtn).visibility = View.GONE
        findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 0, "用户服务协议")
        }
        findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 1, "隐私协议")
        }
        // The checkbox starts unselected, and each tap on agree_layout flips its selected state.
        findViewById<ImageView>(R.id.agree_img).isSelected = false
        findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
            findViewById<ImageView>(R.id.agree_img).isSelected = !findViewById<ImageView>(R.id.agree_img).isSelected
        }


    }

    fun isAgreeXieyi(): Boolean {
        // The checkbox state counts only when the footer has a positive height and agree_layout is
        // visible. A zero height, for example before layout, or a hidden agree_layout counts as
        // agreement.
        return if (findViewById<LinearLayout>(R.id.xieyi_layout).height > 0) {
            if (findViewById<FrameLayout>(R.id.agree_layout).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.agree_img).isSelected
            } else {
                true
            }
        } else {
            true
        }
    }


    private fun initViewpager() {
        // The list is cleared first, so calling this again does not add duplicate pages.
        mList.clear()
        mList.add(AppLoginFragment.newInstance(2, 1, "用户注册"))
        // The offscreen limit equals the page count, so every page fragment stays alive while the
        // user swipes.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {
    }
}
