package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * The answer of the identity checks: the name and ID number read from a card photo, the
 * certifyId that starts a face verification, and the face photo of its result.
 */
public class CardInfoBean extends BaseDataBean {

    private String name;//姓名
    private String idNumber;//身份证号
    private String certifyId;//人脸识别id
    private String pictureUrl;//人脸照片

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
