package hzy.app.networklibrary.basbean;

/**
 * EventBus event posted after a login (isLogout false) or a logout (isLogout true). The callers
 * build it as LoginDealEvent(isLogin = ...) with a named argument, which Kotlin does not allow on
 * a Java constructor, so that call goes to the Kotlin function LoginDealEvent(isLogin) in
 * LoginDealEventFactory.kt. Its argument is false after a login and true after a logout and is
 * stored as isLogout.
 */
public class LoginDealEvent {

    private boolean isLogout;

    public boolean isLogout() {
        return isLogout;
    }

    public void setLogout(boolean isLogout) {
        this.isLogout = isLogout;
    }
}
