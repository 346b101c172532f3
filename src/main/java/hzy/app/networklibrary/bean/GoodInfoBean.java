package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * A goods line of an order (see OrderInfoBean.goodsList). No field of it is read yet besides id.
 */
public class GoodInfoBean extends BaseDataBean {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
