/*
 * Holds one address as plain fields with getters and setters, with no checks on any value. It
 * extends BaseDataBean, so it is Serializable and carries that class's row-selection flag.
 * DataInfoBean.getAddressInfo creates an empty one for an order without an address, and its id
 * then reads 0.
 */
package hzy.app.networklibrary.basbean;

/**
 * A delivery address of the user. An id of 0 means no address was set.
 */
public class AddressListBean extends BaseDataBean {

    private int id;
    private String linkman;//联系人
    private String mobile;//联系电话
    private String province;//省
    private String city;//市
    private String county;//区/县
    private String address;//详细地址
    private int isDefault;//1: 默认地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * isDefault is an int rather than a boolean, so a default address is one whose value is 1.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
