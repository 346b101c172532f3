package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * The shop of an order (see OrderInfoBean.shopInfo). No field of it is read yet besides id.
 */
public class ShopInfoBean extends BaseDataBean {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
