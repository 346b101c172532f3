package hzy.app.networklibrary.db

import org.litepal.crud.LitePalSupport

/**
 * An account that logged in on this device, kept so the login screen can show its avatar again.
 */
class LoginInfoLitePal : LitePalSupport() {
    var userId: String? = null
    var phone: String? = null
    var nickname: String? = null
    var headIcon: String? = null
}
