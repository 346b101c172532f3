/*
 * Binds one comment row under a feed item: time, nickname, rounded avatar, and the comment text,
 * which gets a "回复 nickname：" prefix when it replies to someone. Each row reads its bean from the
 * list passed in and uses outInfo, the feed item that owns all the comments. Taps on the avatar or
 * nickname open that user's profile. A tap on the text opens a reply dialog, and what the dialog
 * returns goes back to the activity's draft and its add-comment request. A long press on any of
 * the four views goes to the activity's dealLongClick.
 */
package telvibex.hzy.app.pyq

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import telvibex.hzy.app.R
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.pyq.comment.PinglunDialogFragment

/**
 * Describe:动态评论的适配器   回复 xx：xxxx
 */
class CommentListAdapter(private val activity: PyqInfoActivity, private val list: ArrayList<DataInfoBean>
        , private val radius: Int, private val outInfo: DataInfoBean,
                         layoutId: Int, data: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MainViewHolder) return
        val convertView = holder.itemView
        // The row bean comes from the constructor's list, not from the base adapter's data, so
        // list must hold every position that gets bound.
        val bean = list[position]
        // These two lists stay parallel: idList gets the reply target's nickname and nameList gets
        // its user id, at the same index. Both are handed to putStrMultiAte below.
        val idList = ArrayList<String>()
        val nameList = ArrayList<Int>()
        convertView.findViewById<TextViewApp>(R.id.time_text_comment).text = bean.createTime.toSumTime2()
        convertView.findViewById<TextViewApp>(R.id.name_text_comment).text = bean.userInfo.nickname

        val headImg = convertView.findViewById<ImageView>(R.id.head_img_comment)
        headImg.setImageURLRound(bean.userInfo.headIcon, radius)
        headImg.setOnClickListener {
            // isFastClick drops quick repeated taps, so one tap opens one profile screen.
            if (AppUtil.isFastClick()) return@setOnClickListener
            UserInfoActivity.newInstance(activity.mContext, bean.userInfo.userId)

        }

        convertView.findViewById<TextViewApp>(R.id.name_text_comment).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UserInfoActivity.newInstance(activity.mContext, bean.userInfo.userId)

        }
        // Example: type 1, reply user id 5 named "A", content "hi" gives "回复A：hi" and fills the
        // two lists. Type 0, or a reply user id of 0, gives just "hi" and leaves the lists empty.
        val content = when (bean.type) {
            0 -> ""
            else -> {
                if (bean.replyUserInfo.userId == 0) ""
                else {
                    idList.add(bean.replyUserInfo.nickname)
                    nameList.add(bean.replyUserInfo.userId)
                    "回复" + bean.replyUserInfo.nickname + "："
                }
            }
        } + if (bean.content.isNullOrEmpty()) "" else bean.content

        val contentText = convertView.findViewById<TextViewApp>(R.id.comment_list_text)
        contentText.text = content
        // The plain text is set first because putStrMultiAte reads it back from the view. Its
        // result, built with a tag made from the activity's eventType plus "comment", then
        // replaces that text.
        convertView.findViewById<TextViewApp>(R.id.comment_list_text).text =
                AppUtil.putStrMultiAte(contentText, activity.mContext, idList.toTypedArray(), nameList.toTypedArray(), convertView.findViewById<TextViewApp>(R.id.comment_list_text).text, "${activity.eventType}comment", R.color.gray_5b698c)

        convertView.findViewById<TextViewApp>(R.id.comment_list_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The dialog gets the feed item's id, this comment's id, the activity's saved draft
            // and the hint "回复nickname：".
            val dialog = PinglunDialogFragment.newInstance(0, outInfo.id, bean.id, activity.content, "回复${bean.userInfo.nickname}：", true)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                // This callback stores the typed text back as the activity's draft.
                override fun onConfirmClick(content: String) {
                    activity.content = content
                }

                // This callback sends only id, replyId and content to requestAddComment; atId and
                // lx are not used.
                override fun onConfirmClick(id: Int, replyId: Int, content: String, atId: String, lx: Int) {
                    activity.requestAddComment(id, replyId, content)
                }
            }

            dialog.show(activity.supportFragmentManager, PinglunDialogFragment::class.java.name)
        }

        // Returning true consumes the long press, so the click listener on the same view does not
        // also run.
        convertView.findViewById<LinearLayout>(R.id.comment_root_layout).setOnLongClickListener {
            activity.dealLongClick(bean, outInfo)
            return@setOnLongClickListener true
        }
        convertView.findViewById<ImageView>(R.id.head_img_comment).setOnLongClickListener {
            activity.dealLongClick(bean, outInfo)
            return@setOnLongClickListener true
        }
        convertView.findViewById<TextViewApp>(R.id.name_text_comment).setOnLongClickListener {
            activity.dealLongClick(bean, outInfo)
            return@setOnLongClickListener true
        }
        convertView.findViewById<TextViewApp>(R.id.comment_list_text).setOnLongClickListener {
            activity.dealLongClick(bean, outInfo)
            return@setOnLongClickListener true
        }

    }


}
