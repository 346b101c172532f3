/*
 * Binds each comment row of a post's comment list: it builds "name：content" or
 * "name回复name2：content" text, passes the nicknames and user ids involved to AppUtil.putStrMultiAte
 * to restyle it, and wires tap and long-press handlers. A tap opens PinglunDialogFragment to
 * reply. A long-press calls listFragment.deleteTip for the current user's own comment and
 * otherwise opens the same reply dialog. The fragment's content field is shared state: it seeds
 * each dialog and receives the unsent draft, while confirmed replies go to
 * listFragment.requestAddComment.
 */
package telvibex.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R
import telvibex.hzy.app.pyq.comment.PinglunDialogFragment

/**
 * desc   : 评论列表 适配器
 */
class PyqCommentListAdapter(
        private val listFragment: PyqListFragment,// 上下文
        private val list: ArrayList<*>,// 数据集合
        private val eventType: String,// 事件类型
        private val outInfo: DataInfoBean,
        layoutId: Int, dataList: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(layoutId, dataList) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * The row is read from list rather than dataList, so list must hold a DataInfoBean at every
     * bound position or the cast fails.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            // 列表中显示的值
            val text: String
            // 当前条目
            val bean = list[position] as DataInfoBean
            // at 集合
            val atList = ArrayList<String>()
            // atList and atUserIdList grow in step, so index i in both names the same user once
            // they are turned into arrays below.
            val atUserIdList = ArrayList<Int>()
            // 昵称1
            var nickname = ""
            // A userId of 0 means there is no commenter: nickname stays empty and the text then
            // starts with "：".
            if (bean.userInfo.userId != 0) {
                nickname = bean.userInfo.nickname
                atList.add(bean.userInfo.nickname)
                atUserIdList.add(bean.userInfo.userId)
            }
            // The reply form needs a nonzero type and a real reply target. Example: A replies to B
            // with "hi" → "A回复B：hi", names [A, B], ids [A's id, B's id]. Null or empty content
            // leaves just the prefix.
            text = if (bean.type != 0 && bean.replyUserInfo.userId != 0) {
                val nickname2 = bean.replyUserInfo.nickname
                atList.add(bean.replyUserInfo.nickname)
                atUserIdList.add(bean.replyUserInfo.userId)
                "${nickname}回复$nickname2：" + if ((bean.content == null || bean.content.length == 0)) "" else bean.content
            } else {
                nickname + "：" + if ((bean.content == null || bean.content.length == 0)) "" else bean.content
            }
            // 文本 高亮文字
            val stringArray = atList.toTypedArray()
            val arrayInt = atUserIdList.toTypedArray()
            // The plain text is set first because the next call reads it back from the view as its
            // input.
            itemView.findViewById<TextViewApp>(R.id.comment_list_text).text = text
            // The returned text replaces the plain one. The tag passed is eventType plus
            // "comment", and the color follows mContext.isDefaultSelector.
            itemView.findViewById<TextViewApp>(R.id.comment_list_text)
                    .text = AppUtil.putStrMultiAte(
                    itemView.findViewById<TextViewApp>(R.id.comment_list_text)
                    , listFragment.mContext, stringArray, arrayInt
                    , itemView.findViewById<TextViewApp>(R.id.comment_list_text).text, "${eventType}comment",
                    if (listFragment.mContext.isDefaultSelector) R.color.gray_5b698c else R.color.white_alpha_50
            )
            // 点击 文本 事件
            itemView.findViewById<TextViewApp>(R.id.comment_list_text)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Drops rapid repeat taps so the dialog isn't opened twice.
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            // 弹出评论框
                            PinglunDialogFragment.newInstance(0, outInfo.id, bean.id, listFragment.content, "回复${bean.userInfo.nickname}：", true, false)
                                    .apply {
                                        // The one-argument callback saves the unsent draft into
                                        // listFragment.content, which the next dialog receives as
                                        // its starting text. The five-argument callback posts the
                                        // reply and ignores ateId and atType.
                                        mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                            override fun onConfirmClick(content: String) {
                                                // 保存 评论 内容
                                                listFragment.content = content
                                            }

                                            override fun onConfirmClick(dynamicId: Int, replayId: Int, content: String, ateId: String, atType: Int) {
                                                // 评论 添加评论
                                                listFragment.requestAddComment(dynamicId, replayId, content)
                                            }
                                        }
                                    }.show(listFragment.childFragmentManager, PinglunDialogFragment::class.java.name)

                        }
                    })
            itemView.findViewById<TextViewApp>(R.id.comment_list_text)
                    .setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            // A long-press on the current user's own comment asks to delete it
                            // (second argument true); on anyone else's it opens the same reply
                            // dialog as a tap.
                            if (bean.userInfo.userId == getUserId(listFragment.mContext)) {
                                listFragment.deleteTip(bean, true)
                            } else {
                                // 弹出评论框
                                PinglunDialogFragment.newInstance(0, outInfo.id, bean.id, listFragment.content, "回复${bean.userInfo.nickname}：", true, false)
                                        .apply {
                                            mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                                override fun onConfirmClick(content: String) {
                                                    // 保存 评论 内容
                                                    listFragment.content = content
                                                }

                                                override fun onConfirmClick(dynamicId: Int, replayId: Int, content: String, ateId: String, atType: Int) {
                                                    // 评论 添加评论
                                                    listFragment.requestAddComment(dynamicId, replayId, content)
                                                }
                                            }
                                        }.show(listFragment.childFragmentManager, PinglunDialogFragment::class.java.name)
                            }
                            // Returning true consumes the long-press so the click listener doesn't
                            // also fire.
                            return true
                        }
                    })
        }
    }
}
