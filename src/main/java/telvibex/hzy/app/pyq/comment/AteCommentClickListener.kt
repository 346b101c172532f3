/*
 * Shared singleton click listener set on the comment dialog's ate_comment button; it returns early
 * on fast repeated clicks.
 */
package telvibex.hzy.app.pyq.comment

import android.view.View

import hzy.app.networklibrary.util.AppUtil

internal object AteCommentClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }

    }
}
