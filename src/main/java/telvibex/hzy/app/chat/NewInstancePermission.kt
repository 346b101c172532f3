package telvibex.hzy.app.chat

import android.content.Intent

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.PermissionUtil

import telvibex.hzy.app.R

/**
 * Opens the chat (ChatActivity, with its extras nameTitle, conversationId and conversationType) once
 * the storage permission its pictures, voices and videos need is granted; a refusal tells the user.
 */
class NewInstancePermission(private val conversationId: String?, private val mContext: BaseActivity,
                            private val toUserName: String?, private val conversationType: String) : BasePermission {
    override fun grantPermission(name: String) {
        mContext.startActivity(Intent(mContext, ChatActivity::class.java)
                .putExtra("nameTitle", toUserName ?: "")
                .putExtra("conversationId", conversationId ?: "")
                .putExtra("conversationType", conversationType))
    }

    override fun deniedAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
    }

    override fun deniedNoAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
    }
}
