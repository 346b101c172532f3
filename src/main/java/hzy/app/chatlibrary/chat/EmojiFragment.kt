package hzy.app.chatlibrary.chat

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import hzy.app.chatlibrary.ChatConstant
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.TextViewApp

/**
 * The panel under the chat's input. Its emoji pages hold the emoji characters (ChatConstant) and the
 * picture emojis (EmojiUtils), each page ending with the delete key; its more page offers what else a
 * message can be (TYPE_TUPIAN pictures, TYPE_PAIZHAO the camera, TYPE_WEIZHI a place, TYPE_HONGBAO a
 * red packet and, outside group chats, TYPE_ZHUANZ a transfer). Its bar switches the two pages and
 * sends the text. Every choice goes to the OnEmojiClick.
 */
class EmojiFragment : BaseFragment() {

    /** Hears the panel's choices. */
    interface OnEmojiClick {
        fun emojiClick(emoji: String)
        fun emojiClick(emoji: EmojiIconInfo)
        fun emojiDelete()
        fun emojiSendText()
        fun clickItem(type: Int)
    }

    private var onEmojiClick: OnEmojiClick? = null
    private var isGroup = false

    fun setOnEmojiClick(listener: OnEmojiClick?) {
        onEmojiClick = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isGroup = arguments?.getBoolean("isGroup") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun getLayoutId(): Int = R.layout.chat_fragment_emoji

    override fun getEmptyLayout(): View? = null

    override fun initData() {}

    override fun initView(mView: View) {
        val pages = listOf(ChatConstant.mListEmoji1, ChatConstant.mListEmoji2, ChatConstant.mListEmoji3,
            EmojiUtils.emojiList + R.drawable.chat_emoji_delete)
        mView.findViewById<ViewPager>(R.id.emoji_viewpager).adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            override fun isViewFromObject(view: View, any: Any): Boolean = view == any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = RecyclerView(container.context)
                page.layoutManager = GridLayoutManager(container.context, 7)
                page.adapter = EmojiPageAdapter(pages[position])
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        mView.findViewById<View>(R.id.more_tupian_text).setOnClickListener { onEmojiClick?.clickItem(TYPE_TUPIAN) }
        mView.findViewById<View>(R.id.more_paizhao_text).setOnClickListener { onEmojiClick?.clickItem(TYPE_PAIZHAO) }
        mView.findViewById<View>(R.id.more_weizhi_text).setOnClickListener { onEmojiClick?.clickItem(TYPE_WEIZHI) }
        mView.findViewById<View>(R.id.more_hongbao_text).setOnClickListener { onEmojiClick?.clickItem(TYPE_HONGBAO) }
        mView.findViewById<View>(R.id.more_zhuanz_text).apply {
            //转账只对单聊
            visibility = if (isGroup) View.GONE else View.VISIBLE
            setOnClickListener { onEmojiClick?.clickItem(TYPE_ZHUANZ) }
        }
        mView.findViewById<View>(R.id.emoji_tab_text).setOnClickListener { showMore(false) }
        mView.findViewById<View>(R.id.more_tab_text).setOnClickListener { showMore(true) }
        mView.findViewById<View>(R.id.send_text).setOnClickListener { onEmojiClick?.emojiSendText() }
        showMore(false)
    }

    /** Shows the more page (true) or the emoji pages (false). */
    fun showMore(isMore: Boolean) {
        mView.findViewById<View>(R.id.emoji_viewpager).visibility = if (isMore) View.GONE else View.VISIBLE
        mView.findViewById<View>(R.id.more_layout).visibility = if (isMore) View.VISIBLE else View.GONE
        mView.findViewById<View>(R.id.emoji_tab_text).isSelected = !isMore
        mView.findViewById<View>(R.id.more_tab_text).isSelected = isMore
    }

    /** One emoji page: emoji characters (String), picture emojis and the delete key (its picture). */
    private inner class EmojiPageAdapter(list: List<Any>) : BaseRecyclerAdapter<Any>(R.layout.chat_item_emoji, list) {
        override fun initView(holder: BaseViewHolder, position: Int) {
            val item = mData[position]
            val textView = holder.itemView.findViewById<TextViewApp>(R.id.emoji_text)
            val imageView = holder.itemView.findViewById<ImageView>(R.id.emoji_img)
            textView.text = if (item is String) item else ""
            imageView.visibility = if (item is String) View.GONE else View.VISIBLE
            when (item) {
                is EmojiIconInfo -> imageView.setImageResource(item.iconRes)
                is Int -> imageView.setImageResource(item)
            }
            holder.itemView.setOnClickListener {
                when (item) {
                    is String -> onEmojiClick?.emojiClick(item)
                    is EmojiIconInfo -> onEmojiClick?.emojiClick(item)
                    else -> onEmojiClick?.emojiDelete()
                }
            }
        }
    }

    companion object {
        const val TYPE_TUPIAN = 1//图片
        const val TYPE_PAIZHAO = 2//拍摄
        const val TYPE_WEIZHI = 3//位置
        const val TYPE_HONGBAO = 4//红包
        const val TYPE_ZHUANZ = 5//转账

        /** isGroup: the chat is a group chat, which offers no transfer. */
        fun newInstance(isGroup: Boolean): EmojiFragment {
            return EmojiFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isGroup", isGroup)
                }
            }
        }
    }
}
