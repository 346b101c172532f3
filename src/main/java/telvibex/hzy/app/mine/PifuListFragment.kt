/*
 * Shows a fixed set of fifteen local skin images in a three-column grid and lets the user mark one
 * of them as chosen. The view is built lazily: onCreateView sets up the root only when the
 * fragment is already visible, and otherwise the first visibility change does it. requestData
 * builds one page of KindInfoBean items from drawable resources and flags the item whose index
 * matches the stored skin choice. It then hands that page to initViewData, which fills mList and
 * refreshes the adapter. Taps in the grid move the selection flag inside mList, and getSelectInfo
 * reads the current choice back as an index.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getPifuSelect
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import telvibex.hzy.app.R

class PifuListFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var entryType = 0

    companion object {

        /**
         * Stores entryType in the arguments Bundle under "entryType", where onCreate reads it
         * back; a missing key yields 0.
         */
        fun newInstance(entryType: Int = 0): PifuListFragment {
            val fragment = PifuListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * Backing list shared with the adapter, which reads items by position and whose click handler
     * changes isSelectBase in place, so every change here needs a notify call.
     */
    private val mList: ArrayList<KindInfoBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is not visible yet, setUserVisibleHint or onHiddenChanged calls
        // initRootLayout when it is first shown.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before onCreateView, so the isInitView guard keeps
        // initRootLayout from running without a view, and isInitRoot skips it once the root is set
        // up.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {

        // When mContext.isDefaultSelector() holds, the root gets the gray_f5 background; the list
        // adapter picks its divider color with the same check.
        if (mContext.isDefaultSelector()) {
            mView.findViewById<LinearLayout>(R.id.root_layout)
                .setBackgroundColor(mView.resources.getColor(R.color.gray_f5))
        }
        mAdapter =
            initMainPhotoRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl),
            mView.findViewById(R.id.recycler_view),
            false,
            false
        )
        // Both pull-to-refresh and load-more rebuild the local list; every page reports itself as
        // the last, so initViewData turns load-more off after each fill.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    // The skins are local resources, so the list is always one last page
    private fun requestData(isFirst: Boolean) {
        // Resets the page counter on refresh, and initViewData then increments it, so a refresh
        // leaves pageNum at 2.
        if (isFirst) {
            pageNum = 1
        }
        // The page always reports pageNum 1, so initViewData treats every call, load-more
        // included, as a first page and replaces mList instead of appending to it.
        var b: BasePageInfoBean<KindInfoBean> = BasePageInfoBean()
        b.pageNum = 1
        b.isIsLastPage = true
        // Array position is the skin index compared with getPifuSelect and returned by
        // getSelectInfo; nameList is read with the same index, so both arrays must keep equal
        // length and order.
        val imgList = arrayOf(
            R.drawable.pifu1_bg, R.drawable.pifu2_bg, R.drawable.pifu3_bg,
            R.drawable.pifu4_bg, R.drawable.pifu5_bg, R.drawable.pifu6_bg,
            R.drawable.pifu7_bg, R.drawable.pifu8_bg, R.drawable.pifu9_bg,
            R.drawable.pifu10_bg, R.drawable.pifu11_bg, R.drawable.pifu12_bg,
            R.drawable.pifu13_bg, R.drawable.pifu14_bg, R.drawable.pifu15_bg
        )
        val nameList = arrayOf(
            "\u9ed8\u8ba4\u76ae\u80a4", "\u76ae\u80a42", "\u76ae\u80a43", "\u76ae\u80a44", "\u76ae\u80a45",
            "\u76ae\u80a46", "\u76ae\u80a47", "\u76ae\u80a48", "\u76ae\u80a49", "\u76ae\u80a410", "\u76ae\u80a411",
            "\u76ae\u80a412", "\u76ae\u80a413", "\u76ae\u80a414", "\u76ae\u80a415"
        )
        for ((index, value) in imgList.withIndex()) {
            var bean = KindInfoBean()
            // Flags at most one bean. A stored value of 3 flags the fourth drawable, and a value
            // outside 0 to 14 flags none.
            bean.isSelectBase = getPifuSelect(mContext) == index
            bean.name = nameList[index]
            bean.imgResources = value
            b.list.add(bean)
        }
        initViewData(b)
        BaseRequestUtil.nextInfoCommon(mContext, this, mView.findViewById(R.id.srl))

    }


    private fun initViewData(data: BasePageInfoBean<KindInfoBean>) {
        // With the pageNum 1 that requestData sends, firstPage is true, so mList is cleared and
        // fully redrawn; only pages numbered above 1 take the append path.
        val firstPage = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setEnableLoadmore(!isLastPage)
        if (firstPage) {
            mList.clear()
        }
        val old = mList.size
        mList.addAll(data.list)
        if (firstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            // For example, with 15 items already shown and a 15-item page appended, positions 15
            // to 29 are reported as inserted.
            mAdapter?.notifyItemRangeInserted(old, data.list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }


    }


    /**
     * Starts from the stored choice and overrides it with the first flagged row, so a tap that has
     * not been stored is still reported; an empty list falls back to getPifuSelect.
     */
    fun getSelectInfo(): Int {
        var index = getPifuSelect(mContext)
        for ((index1, value) in mList.withIndex()) {
            if (value.isSelectBase) {
                index = index1
                break
            }
        }
        return index
    }



    /**
     * Single-column variant using mine_item_pifu_list rows and 12dp-inset dividers, with long
     * click enabled; its selection handling matches the grid adapter.
     */
    private fun initMainKindRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        val mAdapter =
            object : BaseRecyclerAdapter<KindInfoBean>(
                R.layout.mine_item_pifu_list,
                list
            ) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val view = holder.itemView
                        val bean = list[position]
                        view.findViewById<ImageView>(R.id.img_tip)
                            .setImageResource(bean.imgResources)
                        view.findViewById<TextViewApp>(R.id.name_tip_text).text = bean.name
                        view.findViewById<ImageView>(R.id.select_tip_img).isSelected =
                            (bean.isSelectBase)

                    }

                }
            }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Tapping the row that is already selected does nothing; otherwise all flags are
                // cleared before the tapped one is set, so exactly one row ends up selected.
                val bean = list[position]
                if (bean.isSelectBase) {
                    return
                }
                for (kind in list) {
                    kind.isSelectBase = false
                }
                bean.isSelectBase = true

                mAdapter.notifyDataSetChanged()


            }

        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(if (mContext.isDefaultSelector()) R.color.gray_e1 else R.color.white_alpha_90)
                .build()
        )

        // A zero change duration makes the tick switch at once on notifyDataSetChanged instead of
        // cross-fading.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        mAdapter.setIsLongClick(true)
        recyclerView.adapter = mAdapter
        return mAdapter
    }


  

    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>,
        width: Int = AppUtil.getDisplayW(),
        padding: Int = AppUtil.dp2px(10f),
        radius: Int = StringUtil.dp2px(6f)
    ): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, padding, padding, padding)
        // Each cell side is the width left after the side padding, split in three. For example, a
        // width of 1080px with 30px padding gives (1080 - 60) / 3 = 340px, with integer division
        // rounding down.
        val itemW = (width - padding * 2) / 3


        val mAdapter =
            object : BaseRecyclerAdapter<KindInfoBean>(
                R.layout.main_item_pifu_photo,
                list
            ) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val view = holder.itemView
                        val bean = list[position]
                        viewSetLayoutParamsWh(
                            view.findViewById(R.id.image_root_layout_pifu),
                            itemW,
                            itemW
                        )
                        setImageURLRound(
                            view.findViewById<ImageView>(R.id.image_pifu),
                            bean.imgResources,
                            radius
                        )
                        // INVISIBLE rather than GONE keeps the marker's space in the cell layout.
                        view.findViewById<ImageView>(R.id.vod_tip_img_pifu).visibility =
                            View.INVISIBLE

                        view.findViewById<ImageView>(R.id.select_tip_img_pifu).isSelected =
                            (bean.isSelectBase)
                    }

                }
            }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                if (bean.isSelectBase) {
                    return
                }
                for (kind in list) {
                    kind.isSelectBase = false
                }
                bean.isSelectBase = true

                mAdapter.notifyDataSetChanged()


            }

        })

        // The span count of 3 matches the division by 3 in itemW, so changing one without the
        // other leaves gaps or clipped cells.
        val layoutManager = GridLayoutManager(mContext, 3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()


    }


}
