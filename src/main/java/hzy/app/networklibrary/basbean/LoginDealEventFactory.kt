package hzy.app.networklibrary.basbean

/**
 * Builds a LoginDealEvent. The callers write LoginDealEvent(isLogin = false) after a login and
 * LoginDealEvent(isLogin = true) after a logout; named arguments are not allowed on a Java
 * constructor, so this function takes the call. The value becomes isLogout, which the receivers
 * read: false (a login) makes them reload.
 */
fun LoginDealEvent(isLogin: Boolean): LoginDealEvent = LoginDealEvent().apply { isLogout = isLogin }
