/*
 * Shows a paged, pull-to-refresh list of notifications fetched from the server for one entryType.
 * Each row shows the sender's avatar, name and time, plus a preview of the related entry. The
 * entryType travels from newInstance through the arguments Bundle into every notifyList request.
 * Refresh and load-more both go through requestData, whose success path initViewData merges the
 * page into mListKind. mListKind is the same list instance the adapter renders, so rows change
 * only by mutating it and then calling notify. A long press leads through a confirmation dialog to
 * requestDeleteData, which removes the row by id.
 */
package telvibex.hzy.app.chat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.util.ArrayList

import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.pyq.PyqInfoActivity

class LikeListFragment : BaseFragment() {

    companion object {

        /**
         * Stores entryType in the arguments Bundle so it survives fragment recreation; onCreate
         * reads it back from there.
         */
        fun newInstance(entryType: Int): LikeListFragment {
            val fragment = LikeListFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Stays 0 when no arguments are set, because Bundle.getInt returns 0 for a missing key.
     */
    private var entryType: Int = 0
    /**
     * The base class uses this root LinearLayout to host the loading and no-data states shown by
     * showEmptyLoading and showEmptyNoDataView.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is built here only when the fragment is already visible; otherwise
        // setUserVisibleHint or onHiddenChanged builds it later.
        if (isUserVisible)
            initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before the view exists, so nothing is built until isInitView is
        // set; the isInitRoot check keeps repeated visibility changes from building the root a
        // second time.
        if (!isInitView) {
            return
        }
        if (isUserVisible) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Same lazy, build-once rule as setUserVisibleHint, applied when the fragment is shown or
        // hidden through a transaction.
        if (!isInitView) {
            return
        }
        if (isUserVisible) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun initView(mView: View) {
        // The adapter is handed mListKind itself rather than a copy. That list is already
        // initialised here, because initView runs after construction has finished.
        mAdapterKind = initMainKindRecyclerAdapter(mContext, (mView.findViewById<RecyclerView>(R.id.recycler_view)), mListKind, this)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).apply {
            // Refresh starts again from page 1, while load-more continues from whatever pageNum
            // the last successful page left behind.
            setOnRefreshListener { requestData(true) }
            setOnLoadmoreListener { requestData(false) }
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


    /**
     * Backing list for the adapter; only initViewData and requestDeleteData change it, and each
     * change is followed by a matching notify call.
     */
    private val mListKind = arrayListOf<NotifyListInfoBean>()
    private var mAdapterKind: BaseRecyclerAdapter<NotifyListInfoBean>? = null


    /**
     * pageNum is reset only for a first-page request. For example, after page 1 has loaded,
     * pageNum is already 2, so load-more requests page 2.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        val notifyList = BaseRequestUtil.getHttpApi().notifyList(getUserId(mContext), pageNum, entryType)
        BaseRequestUtil.requestApiPageList(notifyList, mContext, this, object : HttpObserver<BasePageInfoBean<NotifyListInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<NotifyListInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LikeListFragment, mView?.findViewById<SmartRefreshLayout>(R.id.srl))
                // A response whose data is null leaves the list and pageNum untouched.
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LikeListFragment, errorInfo, mView?.findViewById<SmartRefreshLayout>(R.id.srl))
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<NotifyListInfoBean>) {
        // Whether to replace or append is decided by the pageNum the server returns, not by the
        // isFirst flag; a page of 1 or below replaces the whole list.
        val isRefresh = data.pageNum <= 1
        // Advanced on every successful page, so the next load-more asks for the page after the one
        // just shown.
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).apply {
            // Load-more is switched off once the server reports the last page and switched back on
            // whenever a later response says otherwise.
            setEnableLoadmore(!isLastPage)
        }
        if (isRefresh) {
            mListKind.clear()
        }
        // The old size is captured before addAll so that the inserted range starts at the old end:
        // with 20 rows and a page of 10, this calls notifyItemRangeInserted(20, 10).
        val len = mListKind.size
        mListKind.addAll(data.list)
        if (isRefresh) {
            mAdapterKind?.notifyDataSetChanged()
        } else {
            mAdapterKind?.notifyItemRangeInserted(len, data.list.size)
        }
        // An empty first page shows the no-data view. An appended page cannot empty a list that
        // was not already empty.
        if (mListKind.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun initMainKindRecyclerAdapter(activity: BaseActivity,
                                            recyclerView: RecyclerView,
                                            list: ArrayList<NotifyListInfoBean>,
                                            fragment: BaseFragment?): BaseRecyclerAdapter<NotifyListInfoBean> {
        // A 6dp corner radius converted to pixels once and shared by every rounded image in the
        // rows.
        val dp2px = AppUtil.dp2px(6f)
        // A string key passed to PyqInfoActivity: the fragment's hashCode, or the activity's when
        // no fragment is given. This fragment always passes itself.
        val eventType = fragment?.hashCode()?.toString() ?: activity.hashCode().toString()
        val adapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.notify_item_dianzan_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder is MainViewHolder) {
                    val itemView = viewHolder.itemView
                    val info = list[position]
                    itemView.findViewById<ImageView>(R.id.header_icon_layout).setImageURLRound(info.userInfo.headIcon, dp2px)
                    itemView.findViewById<ImageView>(R.id.header_icon_layout).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        UserInfoActivity.newInstance(activity, info.userInfo.userId)
                    }
                    // The app name is shown when the nickname is null or empty.
                    itemView.findViewById<TextViewApp>(R.id.name_text).text = info.userInfo?.nickname.let {
                        if (it.isNullOrEmpty()) {
                            activity.resources.getString(R.string.app_name)
                        } else {
                            info.userInfo.nickname
                        }
                    }
                    // A url means a video entry, otherwise photos or plain text are shown
                    info.entityInfo.apply {
                        // Every branch sets each visibility explicitly, because rows are recycled
                        // and a value left over from an earlier binding would otherwise carry
                        // over. vod_tip_img is visible only in this branch; the others make it
                        // INVISIBLE, so it keeps its space.
                        if (!url.isNullOrEmpty()) {
                            itemView.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                            itemView.findViewById<TextViewApp>(R.id.content_tip_text).visibility = View.GONE
                            itemView.findViewById<FrameLayout>(R.id.vod_tip_layout).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.VISIBLE
                            // An explicit photo is preferred as the thumbnail; otherwise the url
                            // with the getOssVodThumb() suffix appended is used.
                            val img = photo.let {
                                if (it.isNullOrEmpty()) {
                                    info.entityInfo.url.plus(getOssVodThumb())
                                } else {
                                    info.entityInfo.photo
                                }
                            }
                            itemView.findViewById<ImageView>(R.id.img).setImageURLRound(img, dp2px)
                        } else if (!photo.isNullOrEmpty()) {
                            itemView.findViewById<TextViewApp>(R.id.content_tip_text).visibility = View.GONE
                            itemView.findViewById<FrameLayout>(R.id.vod_tip_layout).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.INVISIBLE
                            itemView.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                            // The first entry derived from photo by AppUtil.getPhotoRealList is
                            // shown; if that yields nothing, the default placeholder drawable is
                            // shown instead.
                            val photoRealList = AppUtil.getPhotoRealList(info.entityInfo.photo)
                            if (!photoRealList.isEmpty()) {
                                itemView.findViewById<ImageView>(R.id.img).setImageURLRound(photoRealList[0], dp2px)
                            } else {
                                itemView.findViewById<ImageView>(R.id.img).setImageURLRound(R.drawable.default_placeholder, dp2px)
                            }
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.content_tip_text).visibility = View.VISIBLE
                            // Text-only entries show the title, fall back to content when the
                            // title is null or empty, and show an empty string when both are
                            // missing.
                            itemView.findViewById<TextViewApp>(R.id.content_tip_text).text = info.entityInfo?.title.let {
                                if (it.isNullOrEmpty()) {
                                    info.entityInfo?.content.let {
                                        if (it.isNullOrEmpty()) {
                                            ""
                                        } else {
                                            info.entityInfo?.content
                                        }
                                    }
                                } else {
                                    info.entityInfo?.title
                                }
                            }
                            itemView.findViewById<FrameLayout>(R.id.vod_tip_layout).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.INVISIBLE
                            itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
                        }
                    }

                    // An entityType of 0 shows the dianzan_tip_text image in place of text; any
                    // other value shows commentContent instead.
                    if (info.entityType == 0) {
                        itemView.findViewById<TextViewApp>(R.id.content_text).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.dianzan_tip_text).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.content_text).visibility = View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.content_text).text = info.commentContent
                        itemView.findViewById<ImageView>(R.id.dianzan_tip_text).visibility = View.GONE
                    }
                    // createTime is rendered through the toSumTime2 extension.
                    itemView.findViewById<TextViewApp>(R.id.number_tip_text).text = info.createTime.toSumTime2()
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // isFastClick drops rapid repeated taps so that one tap cannot open the detail
                // screen twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                list[position].entityInfo.apply {
                    // Opens the entry's detail screen using entityInfo.id and the eventType key
                    // computed above.
                    PyqInfoActivity.newInstance(activity, this.id, eventType, null)
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Long clicks reach this listener only because setIsLongClick(true) is set below;
                // deletion itself waits for confirmation.
                deleteTip(list[position],position)
            }
        })
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(activity)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build())
        // A change duration of 0 removes the change animation, so full rebinds such as the delayed
        // notifyDataSetChanged after a delete show no crossfade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        adapter.setIsLongClick(true)
        recyclerView.adapter = adapter
        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }


    private fun deleteTip(info: NotifyListInfoBean,position: Int) {
        // The delete request is sent only from onConfirmClick; closing the dialog any other way
        // sends nothing.
        val dialog = AppTipDialogFragment.newInstance("确定删除消息吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info,position)
            }
        })
        // Shown through childFragmentManager, with the dialog's class name as its tag.
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: NotifyListInfoBean,position: Int) {
        mContext.showDialogLoading(true)
        // The server is asked to delete by the notification id, converted to a string.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteNotify(info.id.toString()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LikeListFragment, null, 1)
                // Looks the row up again by id, as the list may have changed since the long-press.
                val index = mListKind.indexOfFirst { it.id == info.id }
                // If the row is no longer present, for example because a refresh replaced the
                // list, nothing is removed and no notify is sent.
                if (index >= 0) {
                    mListKind.removeAt(index)
                    mAdapterKind?.notifyItemRemoved(index)
                }
                if (mListKind.isEmpty()) {
                    showEmptyNoDataView()
                }
                // A full rebind 500 ms after the removal, giving the removal animation time to run
                // before every row is bound again.
                ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapterKind?.notifyDataSetChanged()
                    }
                })
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LikeListFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * This layout supplies the recycler_view, srl and root_layout views looked up by id in this
     * fragment.
     */
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }





}
