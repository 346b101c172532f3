package hzy.app.networklibrary.basbean;

/**
 * The app upgrade description parsed from the content of XieyiBean type -10 and handed to
 * UpdateAppUtil: the newest version (code and name), what it brings, where its APK is, and whether
 * the upgrade is forced (1).
 */
public class UpgradeInfoBean extends BaseDataBean {

    private int versionCode;
    private String versionName;
    private String content;
    private String url;
    private int isForce;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }
}
