package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * One entry of the wallet bill list. No field of it is read yet besides id.
 */
public class QianbaoListInfoBean extends BaseDataBean {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
