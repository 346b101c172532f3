package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * The summary of one kind of notice: its type, title, latest content and time, the number not
 * read yet and the user of the latest one. The message tab also builds these locally with a
 * drawable in imgResources. getUserInfo never returns null.
 */
public class SimpleNotifyInfoBean extends BaseDataBean {

    private int type;
    private String title;
    private String content;
    private long createTime;
    private int notReadNum;//未读数
    private int imgResources;//本地图标
    private PersonInfoBean userInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    public PersonInfoBean getUserInfo() {
        if (userInfo == null)
            userInfo = new PersonInfoBean();
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
