package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * Holder of the gift bean. GiftListBean is one gift as sent in a chat message.
 */
public class GiftListInfoBean extends BaseDataBean {

    /**
     * One gift: its name, picture and price.
     */
    public static class GiftListBean extends BaseDataBean {

        private int id;
        private String name;
        private String url;//礼物图片
        private double price;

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
