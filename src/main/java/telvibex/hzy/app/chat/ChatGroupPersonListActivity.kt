/*
 * Shows the members of one chat group in a five-column grid and lets the group owner remove
 * members. The group id and title arrive as intent extras. requestData pages the owner and member
 * ids from the chat SDK on a worker thread, then hands them to initRequestData on the UI thread.
 * initRequestData fetches the profiles from the server, filters them by the search keyword into
 * mList and saves them to the local database. mList is shared by the adapter, the reload path and
 * the removal path, and is changed only on the UI thread; search, refresh, load-more and retry all
 * restart the same full reload.
 */
package telvibex.hzy.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.chat_activity_chat_group_list.*
import kotlinx.android.synthetic.main.chat_item_group_user_list.view.*

import rx.android.schedulers.AndroidSchedulers

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity

class ChatGroupPersonListActivity : AppBaseActivity() {
    companion object {
        /**
         * Opens the member list for the group whose id is conversationId, with title shown in the
         * header.
         */
        fun newInstance(mContext: Context, conversationId: String, title: String) {
            mContext.startActivity(
                Intent(mContext, ChatGroupPersonListActivity::class.java)
                    .putExtra("conversationId", conversationId)
                    .putExtra("title", title)
            )
        }
    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    override fun getLayoutId(): Int =
        R.layout.chat_activity_chat_group_list

    internal var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Group id used for every SDK call here: owner lookup, member paging and removal.
     */
    internal var conversationId = ""
    private var title = ""
    /**
     * Current search text, applied on the client when profiles arrive; the SDK and the server
     * request never see it.
     */
    private var keyword = ""
    /**
     * Owner's user id as a string, compared with the string form of user ids to place the delete
     * icon; it becomes empty when getGroup returns null.
     */
    internal var ownerId = "0"
    /**
     * Backing list of the adapter; the grid shows whatever it holds after a notify call.
     */
    internal val mList = ArrayList<PersonInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so both fields are set before anything the
        // base class runs from there.
        conversationId = intent.getStringExtra("conversationId")
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle(title)

        mAdapter = recycler_view.initMainPhotoRecyclerAdapter(mList)
        ViewUtil.initSrlRecycler(srl, recycler_view, false, false)
        // Refresh and load-more both reload the whole member list from the first page, replacing
        // mList.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(true) }

        search_edit.apply {
            // Blocks emoji and caps the query at 100 characters.
            setFilters(arrayOf(AppUtil.inputFilterEmoji, InputFilter.LengthFilter(100)))
        }
        search_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            insertHistory()
        }
        //监听编辑框输入
        search_edit.setOnTouchListener { _, event ->
            setRect(search_edit, event)
            false
        }
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Clearing the box reloads with an empty keyword so the full list returns; typing
                // alone does not search, only the button or the IME search key do.
                if (search_edit.text.isEmpty()) {
                    insertHistory()
                }
                setDrawable(mContext, search_edit, R.drawable.ic_delete_gray)
            }
        })
        //已经输入完后点击回车时
        search_edit.setOnEditorActionListener(
            TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext)
                    insertHistory()
                    return@OnEditorActionListener false
                }
                false
            })
        initData()
    }

    private fun insertHistory() {
        // Stores the box text as the filter, then starts a full reload that applies it.
        keyword = search_edit.text.toString()
        requestSearchData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData(true)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun retry() {
        // Shows the loading state again before the same full reload used on first open.
        showEmptyLoading()

        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        ExecutorObj.newExecutorService().execute {
            // Ids in fetch order: the owner first when isFirst, then every member page, which is
            // the list sent to the server.
            val list = ArrayList<String>()
            try {
                //获取群主
                if (isFirst) {
                    // A null group yields an empty owner id, and that empty string is still added
                    // to the id list.
                    ownerId = EMClient.getInstance().groupManager().getGroup(conversationId)?.owner ?: ""
                    list.add(ownerId)
                }
                //分页获取群成员
                var result: EMCursorResult<String>? = null
                // Pages of up to 2000 ids, each request continuing from the previous cursor. The
                // loop goes on only while a cursor is returned and the last page held exactly 1000
                // or 2000 ids. For example, pages of 2000, 2000 and 350 make three calls and stop
                // after the 350.
                do {
                    result = EMClient.getInstance().groupManager().fetchGroupMembers(
                        conversationId,
                        result?.cursor ?: "",
                        2000
                    )
                    result?.let {
                        list.addAll(it.data)
                    }
                } while (result != null && !TextUtils.isEmpty(result.cursor) && (result.data.size == 1000 || result.data.size == 2000))
            } catch (e: Exception) {
                // Any SDK failure is reported on the UI thread and nothing is passed on, so mList
                // keeps its previous contents.
                mContext.runOnUiThread {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@ChatGroupPersonListActivity,
                        e.message ?: "",
                        srl
                    )
                }
                return@execute
            }

            // Profile lookup and list changes must run on the UI thread, where mList is touched.
            mContext.runOnUiThread {
                initRequestData(list,isFirst)

            }
        }
    }

    private fun RecyclerView.initMainPhotoRecyclerAdapter(list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // Padding is not clipped, so the 6 dp top and bottom space scrolls with the grid instead
        // of cutting off cells.
        isNestedScrollingEnabled = false
        clipToPadding = false
        setPadding(0, StringUtil.dp2px(6f), 0, StringUtil.dp2px(6f))
        val radius = StringUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(
            R.layout.chat_item_group_user_list, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val bean = list[position]
                        // isAdd 0 marks a real member; any other value draws the add cell with no
                        // name and no delete icon.
                        if (bean.isAdd == 0) {
                            image.setImageURLRound(bean.headIcon, radius)
                            name_tip_text.visibility = View.VISIBLE
                            // The delete icon appears only when the current user is the owner, and
                            // never on the owner's own cell.
                            if (getUserId(mContext).toString() == ownerId)
                                img_delete.visibility =
                                    if (bean.userId.toString() == ownerId) View.INVISIBLE else View.VISIBLE
                            else
                                img_delete.visibility = View.INVISIBLE
                            name_tip_text.text = bean.nickname
                        } else {
                            image.setImageURLRound(R.drawable.ltxq_tjyh, radius)
                            name_tip_text.visibility = View.INVISIBLE
                            img_delete.visibility = View.INVISIBLE
                        }
                        img_delete.setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            // The confirm dialog names the member; only onConfirmClick acts, so
                            // dismissing it removes nothing.
                            AppTipDialogFragment.newInstance("确定把 "+bean.nickname+" 移出群聊吗？").apply {
                                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        this@ChatGroupPersonListActivity.mContext.showDialogLoading(true)
                                        // Removal is a blocking SDK call, so it runs on a worker
                                        // thread while a loading dialog covers the screen.
                                        ExecutorObj.newExecutorService().execute {
                                            try {
                                                EMClient.getInstance().groupManager()
                                                    .removeUserFromGroup(
                                                        conversationId,
                                                        bean.userId.toString()
                                                    );
                                            } catch (e: Exception) {
                                                // On failure only the loading dialog is closed; the
                                                // row stays in the grid.
                                                this@ChatGroupPersonListActivity.mContext.runOnUiThread {
                                                    this@ChatGroupPersonListActivity.mContext.showDialogLoading(false)
                                                }
                                                return@execute
                                            }
                                            this@ChatGroupPersonListActivity.mContext.runOnUiThread {
                                                this@ChatGroupPersonListActivity.mContext.showDialogLoading(false)
                                                // The row is looked up at removal time, since bound
                                                // positions go stale once an earlier row is
                                                // removed. The full refresh 500 ms later rebinds
                                                // them after the removal animation.
                                                val index = list.indexOfFirst { item -> item === bean }
                                                if (index >= 0) {
                                                    list.removeAt(index)
                                                    notifyItemRemoved(index)
                                                }
                                                ExecutorObj.delayInvoke(
                                                    this@ChatGroupPersonListActivity.mContext,
                                                    500L,
                                                    object : ExecutorObj.DelayCallBack {
                                                        override fun callBack() {
                                                            notifyDataSetChanged()
                                                        }
                                                    })
                                            }
                                        }
                                    }
                                }

                            }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            // Only member cells open a profile; the add cell does nothing on click.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick())
                    return
                val bean = list[position]
                if (bean.isAdd == 0) {
                    UserInfoActivity.newInstance(mContext, bean.userId)
                }
            }
        })
        // Five cells per row, filled vertically.
        layoutManager = GridLayoutManager(mContext, 5).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Zero change duration makes the delayed full rebind after a removal redraw at once
        // instead of cross-fading.
        itemAnimator.changeDuration = 0
        this.adapter = adapter
        return adapter
    }

    private fun requestSearchData() {
        requestData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shuts down the shared executor after the base teardown.
        ExecutorObj.destroy()
    }

    internal fun initRequestData(info: List<String>, isFirst: Boolean) {
        // The empty view appears only when no ids were fetched and nothing is already shown.
        // Otherwise even an empty id list goes to the server.
        if (info.isEmpty() && this@ChatGroupPersonListActivity.mList.isEmpty()) {
            showEmptyNoDataView()
            return
        }
        mContext.subscription.add(
            BaseRequestUtil.getHttpApi().getMessageUserInfoOnly(Gson().toJson(info)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(
                            mContext,
                            this@ChatGroupPersonListActivity,
                            srl
                        )

                        t.data?.let {
                            // A first-page reload replaces the list instead of appending to it.
                            if (isFirst)
                                mList.clear()
                            // An empty keyword keeps every profile. Otherwise only profiles whose
                            // nickname contains it are kept, case-sensitively, and a null nickname
                            // is dropped. For example, keyword "an" keeps "Anna"? No, but it keeps
                            // "Joan".
                            mList.addAll(it.filter { bean -> keyword.isEmpty() || bean.nickname?.contains(keyword) == true })
                            mAdapter?.notifyDataSetChanged()
                            //存入数据库
                            ExecutorObj.newExecutorService().execute {
                                it.forEach {
                                    PersonInfoLitePal().apply {
                                        userId = it.userId.toString()
                                        headIcon = it.headIcon
                                        nickname = it.nickname
                                        vipStatus = it.vipStatus
                                    }.saveOrUpdate("userId=?", it.userId.toString())
                                }
                            }
                        }

                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                                mContext,
                                this@ChatGroupPersonListActivity,
                                errorInfo,
                                srl
                        )
                    }
                }
            )
        )
    }
}
