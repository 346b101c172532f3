/*
 * Shows a paged list of the current user's collected entries in a pull-to-refresh recycler. Each
 * row can play a voice clip, open an image or video, or copy text, and a long press removes the
 * entry after a confirm dialog. requestData fetches a page and hands it to initViewData, which
 * fills the shared mList that the adapter from initMainRecyclerAdapter binds from. manager,
 * audioModeManager and mLastAnimView hold voice playback state, used by row clicks, stopPlay, the
 * completion listener and the speaker listener. The root layout is built lazily when visible, and
 * lifecycle hooks skip their work until isInitRoot() is true.
 */
package telvibex.hzy.app.mine

import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CollectInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.clickSinglePhoto
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toYearMonthDayQianbao
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.lang.ref.WeakReference

import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.video.VideoPlayFragmentActivity

/**
 * Fragment for the collected-entries list; in search mode it waits for requestSearchData instead
 * of loading on initData.
 */
class CollectListFragment : BaseFragment() {
    companion object {
        /**
         * Only this entry type changes behaviour; any other value, including the default 0, gives
         * the list that loads itself in initData.
         */
        const val ENTRY_TYPE_SEARCH = 1

        /**
         * Stores entryType in the arguments under "entryType", the key onCreate reads back.
         */
        fun newInstance(entryType: Int = 0): CollectListFragment {
            val fragment = CollectListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both fields are set in onCreate; isSearch is true only when entryType equals
     * ENTRY_TYPE_SEARCH.
     */
    private var entryType = 0
    private var isSearch = false

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both fields keep their defaults, so the fragment acts as the
        // non-search list.
        arguments?.let {
            entryType = it.getInt("entryType")
            isSearch = entryType == ENTRY_TYPE_SEARCH
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Scrolling and refreshing are skipped until the root layout is built.
        if (!isInitRoot()) return
        //点击主界面回到顶部、刷新
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The drag rate is set to 1 for the programmatic pull and put back to 2.5 for manual
        // pulls; autoRefresh fires the refresh listener, which calls requestData(true).
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists there is nothing to build; the root is built on the first visible
        // call after that.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    //播放完成后停止动画
    private class CompletionListener(activity: CollectListFragment) :
        MediaPlayer.OnCompletionListener {
        /**
         * Held weakly so the listener given to MediaManager does not keep the fragment alive; if
         * the fragment is gone the completion is ignored.
         */
        private val weakReference = WeakReference(activity)
        override fun onCompletion(mp: MediaPlayer?) {
            val activity = weakReference.get()
            // Resets the row icon when a clip ends; mLastAnimView itself is left set.
            activity?.stopPlay()
        }

    }

    //开始播放的图标动画控件
    private var mLastAnimView: View? = null

    //声音播放
    private var manager: MediaManager? = null
    private var audioModeManager: AudioModeManager? = null
    /**
     * Pausing also switches the speaker off; onResume turns it back on but does not resume the
     * clip.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
        manager?.pause()
        audioModeManager?.isSpeakerPhoneOn = false
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        audioModeManager?.let {
            it.isSpeakerPhoneOn = true
        }

    }

    /**
     * ExecutorObj.destroy() sits before the early return, so it runs even when the root layout was
     * never built; release and unregister only run once it was.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
        if (!isInitRoot()) return
        manager?.release()
        audioModeManager?.isSpeakerPhoneOn = false
        audioModeManager?.unregister()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // When the fragment is not yet visible, the root layout is built later from
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Sets up audio, the speaker listener, the adapter and the refresh listeners; it must run
     * before any request, since request callbacks look up the srl view.
     */
    override fun initView(mView: View) {
        // The gray background is applied only when isDefaultSelector() is true.
        if (mContext.isDefaultSelector()) {
            mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))
        }
        //录音播放
        manager = MediaManager(CompletionListener(this))
        // register here is paired with unregister in onDestroy.
        audioModeManager = AudioModeManager(mContext)
        audioModeManager?.register()

        //扬声器状态切换
        audioModeManager?.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                // When the speaker turns off during playback, the clip is played again from the
                // URL stored in the animating view's tag. The tag is null after the user toggles a
                // clip off, so nothing is replayed then.
                if (!isSpeakerOn) {
                    //扬声器关闭时，若正在播放语音则重新播放当前语音
                    if (manager != null && manager!!.isPlaying && mLastAnimView != null && mLastAnimView!!.tag != null) {
                        manager!!.playSound(mLastAnimView!!.tag.toString())
                    }
                }
            }
        })
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(mContext, recyclerView, mList)
        val refreshLayout = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Pull to refresh reloads from page 1, while load more asks for the pageNum already
        // advanced by initViewData.
        refreshLayout.setOnRefreshListener { requestData(true) }
        refreshLayout.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        // Search mode fetches nothing until requestSearchData is called.
        if (isSearch) {
            return
        }
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Builds the root layout first, so that the views the request callbacks look up exist.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            initRootLayout()
        }
        requestData(isFirst)
    }

    /**
     * 加载数据
     */
    private fun requestData(isFirst: Boolean) {
        // pageNum is reset only for a first load. For example, the first request asks for page 1,
        // initViewData raises pageNum to 2, and the next load more asks for page 2.
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.collectMsgList(getUserId(mContext), pageNum),
            mContext, this, object : HttpObserver<BasePageInfoBean<CollectInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<CollectInfoBean>>) {
                    // The shared success handling gets the refresh layout before the page is
                    // applied.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@CollectListFragment,
                        this@CollectListFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                    //成功
                    val data = t.data
                    // A response with null data leaves the list and pageNum unchanged.
                    if (data != null) {
                        initViewData(data)
                    }

                }

                // On error pageNum is not advanced, so the next load more asks for the same page
                // again.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@CollectListFragment,
                        errorInfo,
                        this@CollectListFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    )

                }
            })
    }

    private fun initViewData(data: BasePageInfoBean<CollectInfoBean>) {
        // Whether to replace the list depends on the page number the server returns, not on the
        // isFirst flag; a page of 1 or less clears mList.
        val first = data.pageNum <= 1
        // The local counter goes up by one whatever page came back, for example 1 to 2.
        pageNum++
        isLastPage = data.isIsLastPage
        val refreshLayout = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Load more is turned off once the server reports the last page.
        refreshLayout.setEnableLoadmore(!isLastPage)


        if (first) {
            mList.clear()
        }
        // For example, 20 rows already shown plus a page of 10 gives notifyItemRangeInserted(20,
        // 10).
        val startIndex = mList.size
        mList.addAll(data.list)
        if (first) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(startIndex, data.list.size)
        }
        // Shows the empty view when the list is still empty after the page is applied.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * The adapter holds this same mList, so every change to mList must be followed by a notify
     * call on mAdapter.
     */
    var mAdapter: BaseRecyclerAdapter<CollectInfoBean>? = null
    private val mList: ArrayList<CollectInfoBean> = ArrayList()
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<CollectInfoBean>
    ): BaseRecyclerAdapter<CollectInfoBean> {
        // Adds 8dp of top padding, and clipToPadding false lets rows scroll into that padding.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, StringUtil.dp2px(8f), 0, 0)
        // This 6dp value is passed to setImageURLRound for each photo.
        val imgSize = AppUtil.dp2px(6f)
        val adapter =
            object :
                BaseRecyclerAdapter<CollectInfoBean>(R.layout.mine_item_collect_list, list) {
                // Rows are recycled, so all three content sections are hidden first and then only
                // the one matching data.type is shown.
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        // Click listeners below capture this data and position at bind time.
                        val data = list[position]
                        itemView.findViewById<LinearLayout>(R.id.content_root_layout).visibility =
                            View.GONE
                        itemView.findViewById<LinearLayout>(R.id.voice_root_layout).visibility =
                            View.GONE
                        itemView.findViewById<LinearLayout>(R.id.photo_vod_root_layout).visibility =
                            View.GONE

                        //昵称
                        itemView.findViewById<TextViewApp>(R.id.name_text).text =
                            if (data.targetUserName.isNullOrEmpty()) mContext.resources.getString(
                                R.string.app_name
                            ) else data.targetUserName

                        //时间
                        itemView.findViewById<TextViewApp>(R.id.time_text).text =
                            toYearMonthDayQianbao(data.createTime)

                        //按收藏类型显示：1语音，2图片，3视频，其他文字
                        when (data.type) {
                            // Type 1 is a voice clip; its duration is shown in minute-and-second
                            // form.
                            1 -> {
                                itemView.findViewById<LinearLayout>(R.id.voice_root_layout).visibility =
                                    View.VISIBLE
                                itemView.findViewById<TextViewApp>(R.id.time_text_yuyin).text =
                                    FormatTimeUtil.formatTimeMinuteAndSecond(data.duration)

                                //长按删除
                                itemView.findViewById<LinearLayout>(R.id.yuyin_layout)
                                    .setOnLongClickListener(object : View.OnLongClickListener {
                                        override fun onLongClick(v: View?): Boolean {
                                            // Returning true consumes the long press, so no
                                            // regular click follows it.
                                            deleteDialog(data, position)
                                            return true
                                        }
                                    })

                                //语音部分
                                itemView.findViewById<LinearLayout>(R.id.yuyin_layout)
                                    .setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // Taps that come too quickly after the previous one
                                            // are ignored.
                                            if (AppUtil.isFastClick())
                                                return
                                            // The previous row's icon is reset before deciding
                                            // what this tap does.
                                            stopPlay()
                                            if (data.url.isNullOrEmpty()) {
                                                mContext.showToast("语音文件为空")
                                                return
                                            }
                                            //点击播放声音
                                            manager?.let {
                                                // If a clip is playing it is paused. When the tapped
                                                // row is the one playing, the tap only stops it: the
                                                // tag and mLastAnimView are cleared and nothing new
                                                // is played.
                                                if (it.isPlaying) {
                                                    //暂停
                                                    it.pause()
                                                    //点击的是正在播放的语音
                                                    if (itemView.findViewById<View>(R.id.voice_view) == mLastAnimView) {
                                                        mLastAnimView?.tag = null
                                                        mLastAnimView = null
                                                        return
                                                    }
                                                }

                                                //播放动画
                                                itemView.findViewById<View>(R.id.voice_view)
                                                    .setBackgroundResource(R.drawable.anim_chat_voice_left)
                                                (itemView.findViewById<View>(R.id.voice_view).background as AnimationDrawable).start()
                                                //播放声音
                                                it.playSound(data.url!!)

                                                //更新加载状态对象
                                                mLastAnimView =
                                                    itemView.findViewById<View>(R.id.voice_view)
                                                // The tag holds the URL so the speaker listener can
                                                // replay this clip.
                                                mLastAnimView?.tag = data.url
                                            }
                                        }
                                    })
                            }
                            // Types 2 and 3 share the photo layout; vod_tip_img is visible only
                            // for type 3.
                            2, 3 -> {
                                itemView.findViewById<LinearLayout>(R.id.photo_vod_root_layout).visibility =
                                    View.VISIBLE
                                //图片
                                itemView.findViewById<ImageView>(R.id.photo_img)
                                    .setImageURLRound(data.url, imgSize)
                                itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility =
                                    if (data.type == 2) View.INVISIBLE else View.VISIBLE
                                if (data.type == 2) {
                                    //图片查看
                                    itemView.findViewById<ImageView>(R.id.photo_img)
                                        .setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                if (AppUtil.isFastClick())
                                                    return
                                                // A null url is passed on as an empty string.
                                                clickSinglePhoto(
                                                    mContext,
                                                    itemView.findViewById<ImageView>(R.id.photo_img),
                                                    data.url ?: ""
                                                )
                                            }
                                        })
                                } else {
                                    //视频查看
                                    itemView.findViewById<ImageView>(R.id.photo_img)
                                        .setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {

                                                if (AppUtil.isFastClick())
                                                    return
                                                // The video screen is given the url as both the
                                                // photo and the url of the DataInfoBean.
                                                val dataInfoBean = DataInfoBean()
                                                dataInfoBean.photo = data.url
                                                dataInfoBean.url = data.url
                                                VideoPlayFragmentActivity.newInstance(
                                                    mContext,
                                                    dataInfoBean,
                                                    0,
                                                    true
                                                )
                                            }
                                        })
                                }

                                //长按删除
                                itemView.findViewById<ImageView>(R.id.photo_img)
                                    .setOnLongClickListener(object : View.OnLongClickListener {
                                        // Long press on the photo deletes the entry, the same as
                                        // for the other types.
                                        override fun onLongClick(v: View?): Boolean {
                                            deleteDialog(data, position)
                                            return true
                                        }
                                    })

                            }
                            else -> {
                                //文字消息
                                itemView.findViewById<LinearLayout>(R.id.content_root_layout).visibility =
                                    View.VISIBLE

                                //文字内容
                                itemView.findViewById<TextViewApp>(R.id.content_text_content).text =
                                    data.content

                                //点击复制
                                itemView.findViewById<TextViewApp>(R.id.content_text_content)
                                    .setOnClickListener(object : View.OnClickListener {
                                        // Every type other than 1, 2 and 3 is shown as text, and
                                        // tapping the text copies the content.
                                        override fun onClick(v: View?) {
                                            if (AppUtil.isFastClick())
                                                return
                                            AppUtil.copy(
                                                mContext,
                                                data.content,
                                                "文字已复制"
                                            )
                                        }
                                    })
                                //长按删除
                                itemView.findViewById<TextViewApp>(R.id.content_text_content)
                                    .setOnLongClickListener(object : View.OnLongClickListener {
                                        // Long press on the text also opens the delete dialog for
                                        // this entry.
                                        override fun onLongClick(v: View?): Boolean {
                                            deleteDialog(data, position)
                                            return true
                                        }
                                    })
                            }
                        }
                    }
                }

                // Returning MainViewHolder makes the is-check in initView succeed for every row.
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }
            }
        // Row taps do nothing here; a row long press opens the same delete dialog as the inner
        // views.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                deleteDialog(list[position], position)
            }
        })
        val linearLayoutManager = ScrollLinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        //取消recyclerView 刷新动画
        animator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        adapter.setIsLongClick(true)
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 取消收藏
     */
    fun deleteDialog(info: CollectInfoBean, position: Int) {
        // The dialog asks the user to confirm removing the entry.
        val dias = AppTipDialogFragment.newInstance("确定取消收藏?")
        dias.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Confirming is the only path that sends the delete request.
                requestDeleteCollect(info, position)
            }
        })
        // Shown through the child manager so the dialog belongs to this fragment. Confirming
        // deletes the entry chosen when the dialog was opened.
        dias.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Shows a loading dialog, asks the server to delete info.id, and updates the list only when
     * the request succeeds.
     */
    private fun requestDeleteCollect(info: CollectInfoBean, position: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.deleteCollectMsg(info.id),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CollectListFragment, null, 1)
                    //成功
                    val index = mList.indexOfFirst { it.id == info.id }
                    // An index of -1 means the entry is already gone, so nothing is removed.
                    if (index >= 0) {
                        mList.removeAt(index)
                        mAdapter?.notifyItemRemoved(index)
                    }
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                    // After 500 ms every row is rebound, so that listeners capture positions that
                    // match the shorter list.
                    ExecutorObj.delayInvoke(mContext, 500L, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            mAdapter?.notifyDataSetChanged()
                        }
                    })
                }

                // On error the list is left unchanged.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@CollectListFragment,
                        errorInfo,
                        null,
                        1
                    )

                }
            })

    }

    /**
     * 停止播放动画
     */
    fun stopPlay() {
        // Stops the icon animation and shows the static icon again; it neither pauses the player
        // nor clears mLastAnimView.
        if (mLastAnimView != null) {
            if (mLastAnimView!!.background is AnimationDrawable) {
                val animationDrawable: AnimationDrawable =
                    mLastAnimView!!.background as AnimationDrawable
                if (animationDrawable.isRunning) {
                    animationDrawable.stop()
                }
            }
            // The static icon is set even when no animation was running.
            mLastAnimView!!.setBackgroundResource(R.drawable.v_anim3_left)
        }
    }
}
