/*
 * Shows the details of one red packet, identified by objectId and flagged by isGroup, both read
 * from the launching intent. initView sets up the immersive header, tracks whether the app bar is
 * collapsed, builds a one-page view pager holding HbPersonListFragment, and then loads the packet
 * info. On success, initViewData fills in the sender, the status text, the received amount and the
 * totals line. retry shows the loading state and repeats the same request.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.mine_activity_lingqu_hongbao.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class LingquhbActivity : AppBaseActivity() {

    /**
     * Packet id passed both to getHongbaoInfo and to the list fragment; it stays 0 when the extra
     * is absent.
     */
    private var objectId = 0

    private var isGroup = false

    companion object {
        /**
         * The extra keys used here must match the ones read in onCreate.
         */
        fun newInstance(mContext: Context, objectId: Int, isGroup: Boolean) {
            mContext.startActivity(Intent(mContext, LingquhbActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("isGroup", isGroup)
            )
        }
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<HbPersonListFragment>()//fragment数据
    /**
     * True while the app bar still has some scroll range left, false once it is fully collapsed.
     */
    private var isExpand = true
    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate; the current field values, 0 and false, act as
        // defaults for missing keys.
        objectId = intent.getIntExtra("objectId", objectId)
        isGroup = intent.getBooleanExtra("isGroup", isGroup)
        super.onCreate(savedInstanceState)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp, true, !true)
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_top, true, !true)
        toolbar.setTouchEnable(false)
        //记录头部展开/折叠状态
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                LogUtil.show("=======verticalOffset=====" + verticalOffset + "=======appBarLayout.totalScrollRange:" + appBarLayout.totalScrollRange, "offset")

                // The remaining range decides the state: with totalScrollRange 300, an offset of
                // -120 leaves 180 (expanded) and an offset of -300 leaves 0 (collapsed). The flag
                // only changes on a transition, so each state change is logged once.
                if (appBarLayout.totalScrollRange - (Math.abs(verticalOffset)) > 0) {
                    if (isExpand == false) {
                        //展开
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                } else {
                    if (isExpand == true) {
                        //完全折叠
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                }
            }
        })

        //禁止下拉刷新\上拉加載更多
        ViewUtil.initCoordinatorRecycler(srl, appBarLayout, false, false)
        // The pager is built before the request, so the list fragment does not depend on the
        // header data.
        initViewpager()
        initData()
    }


    /**
     * 获取基础数据
     */
    private fun initData() {
        showEmptyLoading()
        requestData()

    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 接口获取数据
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getHongbaoInfo(objectId), mContext, this, object : HttpObserver<RedPacketInfo>(mContext) {
            override fun next(t: BaseResponse<RedPacketInfo>) {
                // The common success handling runs even when data is null; in that case the views
                // keep their layout defaults.
                BaseRequestUtil.nextInfoCommon(mContext, this@LingquhbActivity, srl)
                if (t.data != null) {
                    initViewData(t.data!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LingquhbActivity, errorInfo, srl)
            }
        })

    }


    /**
     * controller 赋值
     */
    private fun initViewData(info: RedPacketInfo) {
        //赋值
        head_img.setImageURLRound(info.userInfo.headIcon, AppUtil.dp2px(6f))
        name_text.text = info.userInfo.nickname
        content_tip_text.text = info.remark

        // Status 1 means claimed, with group-specific text; 2 means expired; any other value,
        // including unknown codes, shows the waiting text.
        hongbao_status_tip_text.text = when (info.status) {
            1 -> {
                if (isGroup) "手慢了，红包已被领完"
                else "红包已被领取"

            }
            2 -> "红包已过期"
            else -> "红包等待领取"
        }
        // Amounts are formatted with two decimals, for example 5 becomes "5.00" and 0.5 becomes
        // "0.50".
        val df = DecimalFormat("0.00")
        // In both group and single mode, a receive record shows the claimed amount and hides the
        // status text; without one, only the status text is visible.
        if (isGroup) {
            if (info.receiveRecordInfo != null) {
                //可显示领取的金额
                money_info_layout.visibility = View.VISIBLE
                hongbao_status_tip_text.visibility = View.INVISIBLE
                money_text.text = df.format(info.receiveRecordInfo.money)
            } else {
                money_info_layout.visibility = View.INVISIBLE
                hongbao_status_tip_text.visibility = View.VISIBLE
            }
        } else {
            if (info.receiveRecordInfo != null) {
                //可显示领取的金额
                money_info_layout.visibility = View.VISIBLE
                hongbao_status_tip_text.visibility = View.INVISIBLE
                money_text.text = df.format(info.receiveRecordInfo.money)
            } else {
                money_info_layout.visibility = View.INVISIBLE
                hongbao_status_tip_text.visibility = View.VISIBLE
            }

        }

        money_tip_text.text = "元"
        if (isGroup) {
            // Example: 3 of 5 claimed, total 10 and surplus 4 gives "红包3/5个  共10.00元，剩余4.00元".
            // With a surplus of 0 or less, the remaining-amount part is dropped.
            if (info.surplusMoney > 0) {
                hongbao_info_tip.text = "红包" + info.alreadyReceivePeopleNum + "/" + info.receiveNum + "个  " + "共" + df.format(info.money) + "元，剩余" + df.format(info.surplusMoney) + "元"
            } else {
                hongbao_info_tip.text = "红包" + info.alreadyReceivePeopleNum + "/" + info.receiveNum + "个  " + "共" + df.format(info.money) + "元"
            }
        } else {
            // Example: receiveNum 1 and money 8 gives "1个红包共8.00元".
            hongbao_info_tip.text = info.receiveNum.toString() + "个红包共" + df.format(info.money) + "元"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_lingqu_hongbao
    }

    /**
     * fragment Adapter
     */
    private fun initViewpager() {
        // Clearing the list first means a repeat call does not add a second fragment.
        mList.clear()
        val fragment = HbPersonListFragment.newInstance(objectId)
        mList.add(fragment)
        // The limit equals the page count, so the single page is never detached.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }


}
