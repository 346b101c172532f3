/*
 * Holds one server item as plain fields and extends BaseDataBean, so it is Serializable and
 * carries the shared selection flag. The nested-object and list getters share one pattern: a null
 * field is replaced by a new empty object, which is stored. Reading a getter therefore changes the
 * bean, and later reads return that same instance. Because the class nests itself, an empty child
 * is made only when read, one level per call, so constructing a bean never recurses.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * The general content item: a post (photo, video or text, possibly forwarding another post in
 * forwardBaseInfo), a comment on a post, a goods post with its price, an order, a music track,
 * or a cell of a photo grid. Lists of comments, likers, rewards and @-mentioned users come with
 * the post. The nested beans and lists are created and stored when read while absent, so their
 * getters never return null. photoList is the exception: it stays null until the caller parses
 * photo into it. isShowAction, isExpand and imgWidth are client state only.
 */
public class DataInfoBean extends BaseDataBean {

    /**
     * Left 0 on a bean that one of the nested getters below made empty, such as getForwardBaseInfo
     * on a post that forwards nothing.
     */
    private int id;
    private int type;//3 商品
    private int status;//订单状态
    private String title;
    private String content;
    private String remark;//备注
    /**
     * setPhoto leaves photoList as it is, so a list parsed from the old string stays until
     * setPhotoList replaces it.
     */
    private String photo;//图片, 多张时为一个串
    private String url;//视频或音乐地址
    /**
     * Not created on read: callers test it for null to parse photo only once.
     */
    private ArrayList<String> photoList;//由photo解析出的图片列表
    private String address;
    private String localCity;
    private long createTime;
    private String createTimeStr;//按月分组用的时间文字
    private int viewNum;//浏览数
    /**
     * The like, comment and forward counts are strings, unlike the int viewNum, and are null when
     * the server omits them. A caller that bumps one after a like must parse it first and handle
     * null.
     */
    private String praiseNum;//点赞数
    private String commentNum;//评论数
    private String forwardNum;//转发数
    private int isPraise;//是否点赞
    private int isCollect;//是否收藏
    private int forwardId;//转发的内容id, 0 不是转发
    /**
     * Typed as this class itself, so a forward carries a whole post. That post's own
     * forwardBaseInfo stays null unless it is set or read.
     */
    private DataInfoBean forwardBaseInfo;//被转发的内容
    /**
     * For a photo-grid cell this points back to the post the cell belongs to. For any other item
     * the getter still hands back an empty bean.
     */
    private DataInfoBean informationInfo;//图片格子所属的内容
    private PersonInfoBean userInfo;//发布者/评论者
    private PersonInfoBean replyUserInfo;//被回复的人
    private ArrayList<DataInfoBean> commentList;//评论列表
    private ArrayList<PersonInfoBean> praiseList;//点赞列表
    private ArrayList<DataInfoBean> rewardList;//打赏列表
    private ArrayList<DataInfoBean> atInfo;//@的人
    /**
     * From here to addressInfo the fields serve rewards, goods and orders. When the server omits
     * them they stay 0 or null, yet the buyer, seller and address getters still return empty
     * beans.
     */
    private double money;//打赏金额
    private double goodsPrice;//商品单价
    private int goodsNum;//商品数量
    private String orderId;
    private double orderSum;//订单总额
    private String logisticsName;//物流公司
    private String shipmentNumber;//物流单号
    private PersonInfoBean buyUserInfo;//买家
    private PersonInfoBean sellerUserInfo;//卖家
    private AddressListBean addressInfo;//收货地址
    private int musicId;
    private String musicName;
    private int tagId;
    private String tagName;
    private int topicId;
    private String topicName;
    private int popularizeId;//推广id, 0 不是推广
    private String popularizeLogo;
    private String popularizeName;
    private String popularizeUrl;
    /**
     * transient keeps these three out of Java serialization, so a bean rebuilt that way starts
     * with the action bar hidden, the content collapsed and imgWidth 0.
     */
    private transient boolean isShowAction;//是否显示操作栏
    private transient boolean isExpand;//内容是否展开
    private transient int imgWidth;//单张图片测得的宽度

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getPhotoList() {
        return photoList;
    }

    /**
     * Setting any list, even an empty one, makes later null tests treat photo as parsed. Setting
     * null makes the next caller parse again.
     */
    public void setPhotoList(ArrayList<String> photoList) {
        this.photoList = photoList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getForwardId() {
        return forwardId;
    }

    public void setForwardId(int forwardId) {
        this.forwardId = forwardId;
    }

    /**
     * Never null, so a null test can't tell a forward from a plain post; forwardId can. Reading
     * this on a plain post stores an empty bean, which later reads and serialization then see too.
     */
    public DataInfoBean getForwardBaseInfo() {
        if (forwardBaseInfo == null)
            forwardBaseInfo = new DataInfoBean();
        return forwardBaseInfo;
    }

    /**
     * Passing null clears the field, and the next get makes a fresh empty bean rather than
     * bringing back the old one.
     */
    public void setForwardBaseInfo(DataInfoBean forwardBaseInfo) {
        this.forwardBaseInfo = forwardBaseInfo;
    }

    public DataInfoBean getInformationInfo() {
        if (informationInfo == null)
            informationInfo = new DataInfoBean();
        return informationInfo;
    }

    public void setInformationInfo(DataInfoBean informationInfo) {
        this.informationInfo = informationInfo;
    }

    /**
     * An item sent without a publisher yields an empty PersonInfoBean here, so a row can call
     * methods on the result without a null check.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null)
            userInfo = new PersonInfoBean();
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * A comment that replies to no one still gets a non-null bean, so a row deciding whether to
     * show a reply target must look inside it rather than test for null.
     */
    public PersonInfoBean getReplyUserInfo() {
        if (replyUserInfo == null)
            replyUserInfo = new PersonInfoBean();
        return replyUserInfo;
    }

    public void setReplyUserInfo(PersonInfoBean replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    /**
     * The stored list itself is returned, not a copy, so adding a fetched comment to it changes
     * the post. A list passed to setCommentList is likewise kept as given.
     */
    public ArrayList<DataInfoBean> getCommentList() {
        if (commentList == null)
            commentList = new ArrayList<>();
        return commentList;
    }

    public void setCommentList(ArrayList<DataInfoBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * Likers are PersonInfoBean entries, while the reward and @ lists reuse DataInfoBean for each
     * entry.
     */
    public ArrayList<PersonInfoBean> getPraiseList() {
        if (praiseList == null)
            praiseList = new ArrayList<>();
        return praiseList;
    }

    public void setPraiseList(ArrayList<PersonInfoBean> praiseList) {
        this.praiseList = praiseList;
    }

    public ArrayList<DataInfoBean> getRewardList() {
        if (rewardList == null)
            rewardList = new ArrayList<>();
        return rewardList;
    }

    public void setRewardList(ArrayList<DataInfoBean> rewardList) {
        this.rewardList = rewardList;
    }

    public ArrayList<DataInfoBean> getAtInfo() {
        if (atInfo == null)
            atInfo = new ArrayList<>();
        return atInfo;
    }

    public void setAtInfo(ArrayList<DataInfoBean> atInfo) {
        this.atInfo = atInfo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getShipmentNumber() {
        return shipmentNumber;
    }

    public void setShipmentNumber(String shipmentNumber) {
        this.shipmentNumber = shipmentNumber;
    }

    public PersonInfoBean getBuyUserInfo() {
        if (buyUserInfo == null)
            buyUserInfo = new PersonInfoBean();
        return buyUserInfo;
    }

    public void setBuyUserInfo(PersonInfoBean buyUserInfo) {
        this.buyUserInfo = buyUserInfo;
    }

    public PersonInfoBean getSellerUserInfo() {
        if (sellerUserInfo == null)
            sellerUserInfo = new PersonInfoBean();
        return sellerUserInfo;
    }

    public void setSellerUserInfo(PersonInfoBean sellerUserInfo) {
        this.sellerUserInfo = sellerUserInfo;
    }

    /**
     * An order with no address reads an empty AddressListBean, whose id of 0 is the no-address
     * mark that class documents.
     */
    public AddressListBean getAddressInfo() {
        if (addressInfo == null)
            addressInfo = new AddressListBean();
        return addressInfo;
    }

    public void setAddressInfo(AddressListBean addressInfo) {
        this.addressInfo = addressInfo;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getPopularizeId() {
        return popularizeId;
    }

    public void setPopularizeId(int popularizeId) {
        this.popularizeId = popularizeId;
    }

    public String getPopularizeLogo() {
        return popularizeLogo;
    }

    public void setPopularizeLogo(String popularizeLogo) {
        this.popularizeLogo = popularizeLogo;
    }

    public String getPopularizeName() {
        return popularizeName;
    }

    public void setPopularizeName(String popularizeName) {
        this.popularizeName = popularizeName;
    }

    public String getPopularizeUrl() {
        return popularizeUrl;
    }

    public void setPopularizeUrl(String popularizeUrl) {
        this.popularizeUrl = popularizeUrl;
    }

    public boolean isShowAction() {
        return isShowAction;
    }

    public void setShowAction(boolean isShowAction) {
        this.isShowAction = isShowAction;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * Reads 0 until setImgWidth stores a width.
     */
    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }
}
