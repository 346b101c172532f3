package hzy.app.networklibrary.basbean;

/**
 * What a login, registration or phone binding returns: the account, its user id and the token
 * sent with later requests.
 */
public class LoginInfoBean extends BaseDataBean {

    private int userId;
    private String token;
    private String account;//账号

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
