package telvibex.hzy.app.chat

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.db.PersonInfoLitePal

/**
 * Runs on a worker thread: keeps the chat's senders (getMessageUserInfoOnly) in the device's user
 * cache, one row per user, where the chat screens take names and pictures from.
 */
class MessageInfoRunnable(private val data: List<PersonInfoBean>) : Runnable {
    override fun run() {
        data.forEach {
            PersonInfoLitePal().apply {
                userId = it.userId.toString()
                headIcon = it.headIcon
                nickname = it.nickname
                vipStatus = it.vipStatus
            }.saveOrUpdate("userId=?", it.userId.toString())
        }
    }
}
