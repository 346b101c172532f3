/*
 * Reacts when a post's ExpandTextView is expanded or collapsed. It stores the new state on the
 * data item. If the post mentions users, it rebuilds the text of content_text through
 * AppUtil.putStrMultiAte so that each "@nickname" is styled in main_color, using the adapter's
 * context and event type.
 */
package telvibex.hzy.app.main

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.expandtextview.ExpandTextView

import telvibex.hzy.app.R

class  ExpandButtonClickListener(
    private val view: View,
    private val owner: PyqListMainAdapter,
    private val info: DataInfoBean
) : ExpandTextView.OnButtonClickListener {
        override fun onButtonClick(isExpand: Boolean) {
            LogUtil.show("===isExpand:${isExpand}========", "isExpand")
            // The state is saved on the data item rather than on the view.
            info.isExpand = isExpand
            if (info.atInfo.isNotEmpty()) {
                // The two lists stay index-aligned: mentions A (id 5) and B (id 9) give ["@A",
                // "@B"] and [5, 9], so the i-th keyword belongs to the i-th user id.
                val refers = ArrayList<String>()
                val refersId = ArrayList<Int>()

                info.atInfo.forEach {
                    refers.add("@${it.userInfo.nickname}")
                    refersId.add(it.userInfo.userId)
                }

                val keyWordArr = refers.toTypedArray()
                val userIdArr = refersId.toTypedArray()
                // The text currently shown is passed in and replaced, so mention styling is
                // applied to whatever the toggle has just displayed.
                view.findViewById<ExpandTextView>(R.id.content_text).text =
                    AppUtil.putStrMultiAte(
                        view.findViewById<ExpandTextView>(R.id.content_text),
                        owner.fragment.mContext,
                        keyWordArr,
                        userIdArr,
                        view.findViewById<ExpandTextView>(R.id.content_text).text,
                        owner.eventType,
                        R.color.main_color
                    )
            }
        }

        /**
         * Tag clicks are ignored.
         */
        override fun onClickTag(position: Int, tag: String?) {
        }
    }
