package hzy.app.networklibrary.basbean;

/**
 * A like or comment notice. entityInfo is the post it concerns, userInfo who liked or commented.
 * entityType 0 is a like, any other value a comment whose text is commentContent. The nested
 * getters never return null.
 */
public class NotifyListInfoBean extends BaseDataBean {

    private int id;
    private String title;
    private String content;
    private String commentContent;//评论内容
    private long createTime;
    private int entityType;//0 点赞, 其他 评论
    private DataInfoBean entityInfo;//被点赞/评论的内容
    private PersonInfoBean userInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public DataInfoBean getEntityInfo() {
        if (entityInfo == null)
            entityInfo = new DataInfoBean();
        return entityInfo;
    }

    public void setEntityInfo(DataInfoBean entityInfo) {
        this.entityInfo = entityInfo;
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
