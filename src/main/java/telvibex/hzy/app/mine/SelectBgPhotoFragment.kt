/*
 * Loads a list of images from the kindList(0) request and shows them as a square three-column
 * grid. Tapping an image posts SelectBgPhotoEvent carrying that item and finishes the host
 * activity. The root layout is built lazily, only once the fragment is visible. onCreateView,
 * setUserVisibleHint and onHiddenChanged each check visibility before building it. Refresh,
 * load-more, retry and search all go through requestData. Each successful response replaces mList
 * in place, and mList is the same list the adapter reads.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.main_item_pyq_photo.view.*

import telvibex.hzy.app.R

class SelectBgPhotoFragment : BaseFragment() {
    companion object {
        fun newInstance(entryType: Int = 0, isSearch: Boolean = false): SelectBgPhotoFragment {
            val fragment = SelectBgPhotoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var entryType = 0
    private var isSearch = false
    override fun getEmptyLayout(): View? {
        return mView.root_layout
    }


    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The root layout is built here only when the fragment is already visible; otherwise the
        // visibility callbacks build it later.
        if (isUserVisible) {
            initRootLayout()
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // These callbacks can arrive before the view exists, so they do nothing until it does.
        if (!isInitView()) {
            return
        }
        if (isUserVisible && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView()) {
            return
        }
        if (isUserVisible && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        // The adapter reads mList directly, so later changes to mList show after
        // notifyDataSetChanged.
        mAdapter = initMainPhotoRecyclerAdapter(mContext, mView.recycler_view, mList)
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    private val mList = ArrayList<KindInfoBean>()

    override fun initData() {
        // A search instance loads nothing up front and waits for requestSearchData.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * isFirst is not read; every search call restarts from the first page.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitView()) {
            return
        }
        if (!isInitRoot()) {
            initRootLayout()
        }
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            // A refresh puts pageNum back to 1, and each successful response raises it by one.
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.kindList(0), mContext, this,
            object : HttpObserver<List<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    // The shared success handling runs before the data is checked, so the refresh
                    // layout is handled even when data is null.
                    BaseRequestUtil.nextInfoCommon(mContext, this@SelectBgPhotoFragment,
                        mView.srl)
                    // Null data leaves the current list and adapter untouched.
                    val data = t.data
                    if (data != null) {
                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SelectBgPhotoFragment, errorInfo, mView.srl)
                }
            })
    }

    private fun initViewData(data: List<KindInfoBean>) {
        // The list is replaced, not appended. If a response carries 9 items, the list holds
        // exactly those 9, whether the request came from a refresh or a load-more.
        pageNum++
        mList.clear()
        mList.addAll(data)
        mAdapter?.notifyDataSetChanged()
        // The no-data view is shown only when the response list is empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * 初始化图片列表
     */
    private fun initMainPhotoRecyclerAdapter(mContext: BaseActivity, recyclerView: RecyclerView, list:
    ArrayList<KindInfoBean>, width: Int = AppUtil.getDisplayW(), padding: Int = AppUtil.dp2px
    (10f), radius: Int = StringUtil.dp2px(6f)): BaseRecyclerAdapter<KindInfoBean> {
        // Side padding is applied here and subtracted from the width below, so the three cells
        // fill the space inside it. clipToPadding false still lets items draw in the padded area.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        val columUtil = 3
        // For example, with a width of 1080 and padding of 30, each cell is (1080 - 60) / 3 = 340
        // pixels.
        val itemW = (width - padding * 2) / columUtil
        val adapter =
            object : BaseRecyclerAdapter<KindInfoBean>
            (R.layout.main_item_pyq_photo,
                list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val info = list[position]
                        // The cell is given equal width and height, so the grid is square.
                        viewSetLayoutParamsWh(itemView.image_root_layout, itemW, itemW)
                        itemView.image.setImageURLRound(info.url, radius, true)
                        // INVISIBLE hides the video tip but keeps its space in the layout.
                        itemView.vod_tip_img.visibility = View.INVISIBLE
                        itemView.image.setOnClickListener {
                            // Taps that arrive too quickly in a row are ignored, so one selection
                            // does not post twice.
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            // The event is posted before the activity finishes, so any listener
                            // gets the chosen item.
                            EventBusUtil.post(SelectBgPhotoEvent().apply {
                                this.info = info
                            })
                            mContext.finish()
                        }
                    }
                }
            }

        val gridLayoutManager = GridLayoutManager(mContext, columUtil)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration makes notifyDataSetChanged rebind items without an animated
        // change.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    //点击
    class SelectBgPhotoEvent {
        /**
         * The value is null until a tap sets it to the chosen item.
         */
        var info: KindInfoBean? = null
    }
}
