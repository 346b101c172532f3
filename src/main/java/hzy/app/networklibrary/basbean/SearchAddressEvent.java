package hzy.app.networklibrary.basbean;

/**
 * A place picked on the map: its name, address, province, city and district and its
 * coordinates, or a delivery address picked from the address list (addressInfo, never null from
 * the getter). It is also sent as JSON in a chat location message and parsed back from it, so its
 * field names are the JSON keys.
 */
public class SearchAddressEvent extends BaseDataBean {

    private String eventType;
    private String addressName;//地点名称
    private String address;//详细地址
    private String addressProvince;
    private String addressCity;
    private String addressArea;
    private double latitude;
    private double longitude;
    private AddressListBean addressInfo;//选择的收货地址

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(String addressArea) {
        this.addressArea = addressArea;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public AddressListBean getAddressInfo() {
        if (addressInfo == null)
            addressInfo = new AddressListBean();
        return addressInfo;
    }

    public void setAddressInfo(AddressListBean addressInfo) {
        this.addressInfo = addressInfo;
    }
}
