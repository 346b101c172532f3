/*
 * Shows a seven-column grid of emoji strings taken from the three ChatConstant emoji lists. The
 * root layout is built lazily: onCreateView builds it only when the fragment is visible, and
 * otherwise setUserVisibleHint or requestSearchData build it later. Pull-to-refresh, load-more,
 * retry and first display all go through requestData, which rebuilds mList from the constants,
 * notifies the adapter and hands the refresh layout to BaseRequestUtil.nextInfoCommon. When opened
 * with ENTRY_TYPE_SEARCH, initData loads nothing and data arrives only through requestSearchData.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.ChatConstant
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import telvibex.hzy.app.R

class EmojiListFragment : BaseFragment() {

    companion object {
        /**
         * entryType is stored in the arguments bundle so onCreate can read it back; the default 0
         * means a normal, non-search entry.
         */
        fun newInstance(entryType: Int = 0): EmojiListFragment {
            return EmojiListFragment().apply {
                arguments = Bundle().apply {
                    putInt("entryType", entryType)
                }
            }
        }

        const val ENTRY_TYPE_SEARCH = 1//从搜索界面过来
    }

    private var entryType: Int = 0
    private var isSearch = false

    private val mList = ArrayList<String>()
    private var mAdapter: BaseRecyclerAdapter<String>? = null

    override fun getEmptyLayout(): View? = mView.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            isSearch = entryType == ENTRY_TYPE_SEARCH
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot().not()) return

        // Scrolls to the top, then starts a refresh with no delay; the header drag rate is held at
        // 1 for that call and put back to 2.5 afterwards.
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView().not()) return

        if (isVisibleToUser && isInitRoot().not()) {
            initRootLayout()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isInitRoot().not()) return

    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot().not()) return

    }

    override fun onDestroy() {
        super.onDestroy()
        // Called before the isInitRoot check, so it runs even when the root layout was never
        // built.
        ExecutorObj.destroy()
        if (isInitRoot().not()) return

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Only a visible fragment builds its root here; a hidden one waits for
        // setUserVisibleHint(true).
        if (isUserVisible()) initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), false, false)
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        // A search entry loads nothing on its own; requestSearchData triggers the first load
        // instead.
        if (isSearch.not()) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        if (isInitRoot().not()) {
            initRootLayout()
        }
        requestData(isFirst)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // mList is cleared on every call, so load-more rebuilds the same full list rather than
        // appending; pageNum only resets when isFirst is true.
        mList.clear()
        // Each loop stops one short of its list's size, so the last element of each list is left
        // out; an empty list gives the range 0 until -1, which adds nothing. The as String cast
        // throws if an element is not a String.
        for (index in 0 until ChatConstant.mListEmoji1.size - 1) {
            mList.add(ChatConstant.mListEmoji1[index] as String)
        }
        for (index in 0 until ChatConstant.mListEmoji2.size - 1) {
            mList.add(ChatConstant.mListEmoji2[index] as String)
        }
        for (index in 0 until ChatConstant.mListEmoji3.size - 1) {
            mList.add(ChatConstant.mListEmoji3[index] as String)
        }
        mAdapter?.notifyDataSetChanged()

        BaseRequestUtil.nextInfoCommon(mContext, this@EmojiListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<String>): BaseRecyclerAdapter<String> {
        val adapter = object : BaseRecyclerAdapter<String>(R.layout.mine_item_emoji_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val item = list[position]
                        findViewById<TextViewApp>(R.id.emoji_text).text = item
                    }
                }
            }
        }
        // Seven cells per row; change animations run with zero duration, and the !! throws if the
        // RecyclerView has no item animator.
        GridLayoutManager(baseActivity, 7).apply recycler@{
            orientation = GridLayoutManager.VERTICAL
            recyclerView.itemAnimator!!.changeDuration = 0
            recyclerView.layoutManager = this@recycler
            recyclerView.adapter = adapter
        }
        return adapter
    }
}
