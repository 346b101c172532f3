package hzy.app.networklibrary.basbean;

/**
 * A protocol or agreement text fetched by type. content is the text itself; for the upgrade check
 * (type -10) it holds the JSON of an UpgradeInfoBean.
 */
public class XieyiBean extends BaseDataBean {

    private int id;
    private String content;//协议内容

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
