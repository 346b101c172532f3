/*
 * Shows a grid of hot search words loaded on open, and swaps it for a person list once a keyword
 * is searched. The search button, the keyboard's search action and a tap on a hot word all go
 * through search. search trims the word, hides the hot grid, shows the fragment container and
 * hands the word to the PersonListFragment. mListHot is the adapter's backing list and is refilled
 * by the hot-search response.
 */
package telvibex.hzy.app.common

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.mine.PersonListFragment
import telvibex.hzy.app.util.getPifuStyle

/**
 * User search: the words searched most (hotSearchList) until the user searches; then the users
 * found for the word (searchUserList) in a PersonListFragment of the search type. Tapping a hot
 * word searches it.
 */
class SearchActivity : AppBaseActivity() {

    private val mListHot = ArrayList<KindInfoBean>()
    /**
     * Set in initView before any search can run; search relies on it.
     */
    private lateinit var personListFragment: PersonListFragment

    override fun getLayoutId(): Int = R.layout.common_activity_search

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun getStyleThemeId(): Int = getPifuStyle()

    override fun initView() {
        // Reuses a fragment already in the container, as after the activity is recreated, so that
        // a second one is not added on top.
        personListFragment = supportFragmentManager.findFragmentById(R.id.fragment_layout) as? PersonListFragment
            ?: PersonListFragment.newInstance(PersonListFragment.ENTRY_TYPE_SEARCH, 0).also {
                supportFragmentManager.beginTransaction().add(R.id.fragment_layout, it).commit()
            }
        val searchEdit = findViewById<EditTextApp>(R.id.search_edit)
        findViewById<ImageView>(R.id.back_img).setOnClickListener { finish() }
        findViewById<TextViewApp>(R.id.search_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            search(searchEdit.text.toString())
        }
        // Returns true only for the search action, so other keyboard actions keep their default
        // handling.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(searchEdit.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        initHotRecyclerAdapter()
        requestHotSearch()
    }

    private fun search(word: String) {
        val keyWord = word.trim()
        // A blank or spaces-only entry stops here with a toast; nothing is hidden or requested.
        if (keyWord.isEmpty()) {
            showToast("请输入搜索内容")
            return
        }
        // The keyboard is closed and the hot grid hidden before the results show. No shown code
        // makes the grid visible again once the results container is visible.
        AppUtil.hideInput(this)
        findViewById<LinearLayout>(R.id.hot_layout).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fragment_layout).visibility = View.VISIBLE
        personListFragment.setKeyWord(keyWord)
        personListFragment.requestSearchData(true)
    }

    private fun initHotRecyclerAdapter() {
        // The row layout is common_item_hot_search. Taps are handled by the listener set below,
        // not in initView.
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.common_item_hot_search, mListHot) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Reads from mListHot directly, the same list the adapter was built on.
                holder.itemView.findViewById<TextViewApp>(R.id.name_text).text = mListHot[position].name
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                // A hot word with no name becomes an empty string, which search turns away with
                // its toast.
                val word = mListHot[position].name ?: ""
                findViewById<EditTextApp>(R.id.search_edit).setText(word)
                search(word)
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_hot)
        // Three hot words per row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
    }

    private fun requestHotSearch() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().hotSearchList(), mContext, this,
            object : HttpObserver<List<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    // The list is cleared and refilled in place rather than replaced, because the
                    // adapter holds this same instance.
                    mListHot.clear()
                    mListHot.addAll(t.data ?: emptyList())
                    findViewById<RecyclerView>(R.id.recycler_view_hot).adapter?.notifyDataSetChanged()
                    // the hot words stay hidden once a search shows its results
                    if (mListHot.isNotEmpty() && findViewById<FrameLayout>(R.id.fragment_layout).visibility != View.VISIBLE) {
                        findViewById<LinearLayout>(R.id.hot_layout).visibility = View.VISIBLE
                    }
                }

                override fun error(errorInfo: String) {
                    // Errors go to the shared handler; the grid keeps whatever it showed before.
                    BaseRequestUtil.errorInfoCommon(mContext, this@SearchActivity, errorInfo, null, 1)
                }
            })
    }

    companion object {
        /**
         * No extras are passed; everything is loaded in initView.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, SearchActivity::class.java))
        }
    }
}
