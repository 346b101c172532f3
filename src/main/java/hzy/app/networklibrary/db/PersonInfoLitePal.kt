package hzy.app.networklibrary.db

import org.litepal.crud.LitePalSupport

/**
 * A user's name, avatar and member status, cached for chat screens.
 */
class PersonInfoLitePal : LitePalSupport() {
    var userId: String? = null
    var headIcon: String? = null
    var nickname: String? = null
    var vipStatus: Int = 0
}
