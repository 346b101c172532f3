package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * A small item of a kind list: a splash or background image (url, skipHtml), a skin with a local
 * drawable (imgResources, name), or an order count by status. For the order tip request the
 * object holds myBuyOrder and mySellOrder, each a list of status/count pairs. The list getters
 * never return null.
 */
public class KindInfoBean extends BaseDataBean {

    private int id;
    private String name;
    private String url;//图片地址
    private String skipHtml;//点击跳转的网页
    private int imgResources;//本地图片资源
    private int status;//订单状态
    private int count;//该状态的订单数量
    private ArrayList<KindInfoBean> myBuyOrder;//我购买的
    private ArrayList<KindInfoBean> mySellOrder;//我销售的

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSkipHtml() {
        return skipHtml;
    }

    public void setSkipHtml(String skipHtml) {
        this.skipHtml = skipHtml;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<KindInfoBean> getMyBuyOrder() {
        if (myBuyOrder == null)
            myBuyOrder = new ArrayList<>();
        return myBuyOrder;
    }

    public void setMyBuyOrder(ArrayList<KindInfoBean> myBuyOrder) {
        this.myBuyOrder = myBuyOrder;
    }

    public ArrayList<KindInfoBean> getMySellOrder() {
        if (mySellOrder == null)
            mySellOrder = new ArrayList<>();
        return mySellOrder;
    }

    public void setMySellOrder(ArrayList<KindInfoBean> mySellOrder) {
        this.mySellOrder = mySellOrder;
    }
}
