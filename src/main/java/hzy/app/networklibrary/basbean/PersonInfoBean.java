/*
 * Holds one user's profile as Gson reads it from and writes it to JSON, with @SerializedName
 * aliases so that several key spellings fill the same field. Most members are plain get/set pairs,
 * but many getters repair their field when they read it. Count strings turn null or empty into
 * "0", lists and nested beans are created when null, and id and userId copy each other when one is
 * zero. These getters write back the field they read, so calling one before the bean is serialized
 * or compared changes its contents. WalletInfoBean is a nested plain holder for the wallet object.
 */
package hzy.app.networklibrary.basbean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Several fields have this same type, so one payload can nest profile objects for identity,
 * occupation, retailer and authentication data inside a single user.
 */
public class PersonInfoBean extends BaseDataBean {

    /**
     * id and userId act as one value seen through two keys: getId falls back to userId when id is
     * 0, and getUserId falls back to id when userId is 0. For JSON with "userId": 42 and no id,
     * getId returns 42. When both are 0, both getters return 0.
     */
    private int id;
    private int userId;
    /**
     * Read from "nickname" or "userName"; if a payload has both, Gson keeps whichever it reads
     * last. Keys match case-sensitively, so under Gson's default naming the lowercase key
     * "username" goes to the separate username field instead.
     */
    @SerializedName(value = "nickname", alternate = {"userName"})
    private String nickname;
    /**
     * The avatar can arrive under any of three keys, but serialization always writes it as
     * "headIcon".
     */
    @SerializedName(value = "headIcon", alternate = {"userHeadIcon", "userHeadUrl"})
    private String headIcon;
    /**
     * sign also takes "userSign" and "userIntro", while introduction has no alias, so the two can
     * hold different text for the same user.
     */
    @SerializedName(value = "sign", alternate = {"userSign", "userIntro"})
    private String sign;//签名
    private String phone;
    private String email;
    private String backPhoto;

    /**
     * Kept as a String so that getFansNum can turn a missing count into "0". The "fanssNum" alias
     * is matched exactly as written, so changing its spelling stops that key from being read.
     */
    @SerializedName(value = "fansNum", alternate = {"userFansNum", "fanssNum"})
    private String fansNum;//粉丝数量
    /**
     * The JSON key is "careNum" (or "caresNum") while the Java field is caresNum, so output uses
     * "careNum".
     */
    @SerializedName(value = "careNum", alternate = {"caresNum"})
    private String caresNum;//关注数量
    /**
     * praiseNum, totalPraiseNum and bePraiseNum each default to "0" in their getters; likeNum,
     * another count field, has no such default.
     */
    private String praiseNum;//点赞数量
    private String totalPraiseNum;//点赞数量

    private int age;
    private int sex;
    /**
     * Visitor counts are ints, so an absent key leaves them at 0 without any getter logic.
     */
    private int toDayVisitor;//日浏览量
    private int visitor;//总浏览量

    private String constellation;//星座
    private String introduction;//个人简介

    private String bePraiseNum;//被点赞数量

    private String categoryId;

    /**
     * The getter turns null into "", so callers never see null but can still see an empty string.
     */
    private String letter;
    private ArrayList<String> tagNameList;//标签列表

    /**
     * Filled from "walletInfo" or "wallet"; getWalletInfo never returns null.
     */
    @SerializedName(value = "walletInfo", alternate = {"wallet"})
    private WalletInfoBean walletInfo;//钱包信息

    private int level;//等级
    /**
     * This balance is separate from walletInfo's balance; nothing in this class copies one into
     * the other.
     */
    private double balance;

    private int isAdd;//是否是好友
    private String account;//账号
    private String password;
    private String no;//编号
    private int vipStatus;
    /**
     * These four lists, like tagNameList, are created empty by their getters when the payload
     * omits them. Callers can iterate or add without a null check, and items added to a returned
     * list stay in this bean.
     */
    private ArrayList<KindInfoBean> hobbies;//爱好
    private ArrayList<KindInfoBean> likeMusic;//喜欢音乐类型
    private ArrayList<KindInfoBean> likeBook;//喜欢书籍类型
    private ArrayList<KindInfoBean> likeMovie;//喜欢电影类型
    private String name;//姓名
    private int isFans;//是否粉丝
    private String school;//学校信息

    /**
     * birthday (a long) and birthdayStr are independent; nothing here converts between them.
     */
    private long birthday;

    /**
     * Coordinates are primitive doubles, so an absent location reads as 0.0, 0.0 and cannot be
     * told apart from a real point at those values.
     */
    private double lon;//经度
    private double lat;//纬度
    private String localCity;
    private int type;

    private long createTime;
    private int status;         //状态
    /**
     * Gson uses the field name "isGroupMember" as the JSON key, even though the accessors are
     * named isGroupMember and setGroupMember.
     */
    private boolean isGroupMember;

    private String vipUrl;
    private String vipTime;
    private String fullName;
    private int isDelete;
    private int isHidePhone;
    private int isBaseInfoPerfect;
    private int isAuthenticationIdentity;
    private String likeNum;         // 总点赞数
    private int isShield;
    private int isNotReceiveNotice;
    private int isBanSpeaking;

    private String realPersonPhoto;             // 真人认证照片
    private String occupationFront;             // 职业认证照片front
    private String occupationBack;             // 职业认证照片back
    private String occupationName;
    private String cardFront;             // 证件认证照片front
    private String cardBack;             // 证件认证照片back
    private String cardNo;             // 证件号码
    /**
     * These self-typed fields have plain getters that return null when absent, unlike the
     * authentication* getters further down.
     */
    private PersonInfoBean identityInfo;
    private PersonInfoBean occupationInfo;

    private String height;
    private String trade;
    private String requirement;

    private int authenticationType;//认证类型
    private PersonInfoBean onlineRetailersInfo;

    private String friendship;//友好度
    private String occupation;//职业
    private String annualIncome;//年收入
    private String education;//学历

    private String company;//公司名称
    private String friendshipData;//友好度计算所需要的数据
    private int paymentStatus;//支付状态

    private String address;
    private String affectiveState;//情感状态
    /**
     * The alias "addressDetial" is accepted, so both spellings fill addressDetail; output always
     * uses "addressDetail".
     */
    @SerializedName(value = "addressDetail", alternate = {"addressDetial"})
    private String addressDetail;

    private String facePhoto;
    /**
     * Each of these four is replaced by an empty PersonInfoBean in its getter when null, so chains
     * such as getAuthenticationPhoneInfo().getStatus() do not throw.
     */
    private PersonInfoBean authenticationPhoneInfo;//手机认证信息
    private PersonInfoBean authenticationRealPeopleInfo;//真人认证信息
    private PersonInfoBean authenticationIdentityInfo;//身份认证信息
    private PersonInfoBean authenticationEducationInfo;//学历认证信息

    // 无参构造函数
    public PersonInfoBean() {
    }

    public String getFacePhoto() {
        return facePhoto;
    }

    public void setFacePhoto(String facePhoto) {
        this.facePhoto = facePhoto;
    }

    /**
     * Returns false when the key was absent from the payload.
     */
    public boolean isGroupMember() {
        return isGroupMember;
    }

    public void setGroupMember(boolean groupMember) {
        isGroupMember = groupMember;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public String getAffectiveState() {
        return affectiveState;
    }

    public void setAffectiveState(String affectiveState) {
        this.affectiveState = affectiveState;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public PersonInfoBean getOnlineRetailersInfo() {
        return onlineRetailersInfo;
    }

    public void setOnlineRetailersInfo(PersonInfoBean onlineRetailersInfo) {
        this.onlineRetailersInfo = onlineRetailersInfo;
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(int authenticationType) {
        this.authenticationType = authenticationType;
    }

    public PersonInfoBean getOccupationInfo() {
        return occupationInfo;
    }

    public void setOccupationInfo(PersonInfoBean occupationInfo) {
        this.occupationInfo = occupationInfo;
    }

    public PersonInfoBean getIdentityInfo() {
        return identityInfo;
    }

    public void setIdentityInfo(PersonInfoBean identityInfo) {
        this.identityInfo = identityInfo;
    }

    public String getCardFront() {
        return cardFront;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getFriendshipData() {
        return friendshipData;
    }

    public void setFriendshipData(String friendshipData) {
        this.friendshipData = friendshipData;
    }

    public int getToDayVisitor() {
        return toDayVisitor;
    }

    public void setToDayVisitor(int toDayVisitor) {
        this.toDayVisitor = toDayVisitor;
    }

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public PersonInfoBean getAuthenticationPhoneInfo() {
        // The empty bean is created and kept on first access. After that, serializing this object
        // writes an empty authenticationPhoneInfo object instead of leaving the key out, as Gson
        // does for null by default.
        if (authenticationPhoneInfo == null)
            authenticationPhoneInfo = new PersonInfoBean();
        return authenticationPhoneInfo;
    }

    public void setAuthenticationPhoneInfo(PersonInfoBean authenticationPhoneInfo) {
        this.authenticationPhoneInfo = authenticationPhoneInfo;
    }

    public PersonInfoBean getAuthenticationRealPeopleInfo() {
        if (authenticationRealPeopleInfo == null)
            authenticationRealPeopleInfo = new PersonInfoBean();
        return authenticationRealPeopleInfo;
    }

    public void setAuthenticationRealPeopleInfo(PersonInfoBean authenticationRealPeopleInfo) {
        this.authenticationRealPeopleInfo = authenticationRealPeopleInfo;
    }

    public PersonInfoBean getAuthenticationIdentityInfo() {
        if (authenticationIdentityInfo == null)
            authenticationIdentityInfo = new PersonInfoBean();
        return authenticationIdentityInfo;
    }

    public void setAuthenticationIdentityInfo(PersonInfoBean authenticationIdentityInfo) {
        this.authenticationIdentityInfo = authenticationIdentityInfo;
    }

    public PersonInfoBean getAuthenticationEducationInfo() {
        if (authenticationEducationInfo == null)
            authenticationEducationInfo = new PersonInfoBean();
        return authenticationEducationInfo;
    }

    public void setAuthenticationEducationInfo(PersonInfoBean authenticationEducationInfo) {
        this.authenticationEducationInfo = authenticationEducationInfo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRealPersonPhoto() {
        return realPersonPhoto;
    }

    public void setRealPersonPhoto(String realPersonPhoto) {
        this.realPersonPhoto = realPersonPhoto;
    }

    /**
     * Backed by academicCertificateName, which is declared further down among the fields; Gson
     * maps fields by name regardless of where they are declared.
     */
    public String getAcademicCertificateName() {
        return academicCertificateName;
    }

    public void setAcademicCertificateName(String academicCertificateName) {
        this.academicCertificateName = academicCertificateName;
    }

    public String getAcademicCertificateNo() {
        return academicCertificateNo;
    }

    public void setAcademicCertificateNo(String academicCertificateNo) {
        this.academicCertificateNo = academicCertificateNo;
    }

    public ArrayList<KindInfoBean> getLikeMusic() {
        // Because the list is created lazily, setLikeMusic(null) makes the next get create a fresh
        // empty list instead of returning null.
        if (likeMusic == null)
            likeMusic = new ArrayList<>();
        return likeMusic;
    }

    public void setLikeMusic(ArrayList<KindInfoBean> likeMusic) {
        this.likeMusic = likeMusic;
    }

    public ArrayList<KindInfoBean> getLikeBook() {
        if (likeBook == null)
            likeBook = new ArrayList<>();
        return likeBook;
    }

    public void setLikeBook(ArrayList<KindInfoBean> likeBook) {
        this.likeBook = likeBook;
    }

    public ArrayList<KindInfoBean> getLikeMovie() {
        if (likeMovie == null)
            likeMovie = new ArrayList<>();
        return likeMovie;
    }

    public void setLikeMovie(ArrayList<KindInfoBean> likeMovie) {
        this.likeMovie = likeMovie;
    }

    public ArrayList<KindInfoBean> getHobbies() {
        if (hobbies == null)
            hobbies = new ArrayList<>();
        return hobbies;
    }

    public void setHobbies(ArrayList<KindInfoBean> hobbies) {
        this.hobbies = hobbies;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    private String academicCertificateName;//学历证书名称
    private String academicCertificateNo;//学历证书编号

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getBackPhoto() {
        return backPhoto;
    }

    public void setBackPhoto(String backPhoto) {
        this.backPhoto = backPhoto;
    }

    public int getIsFans() {
        return isFans;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public String getOccupationFront() {
        return occupationFront;
    }

    public void setOccupationFront(String occupationFront) {
        this.occupationFront = occupationFront;
    }

    public String getOccupationBack() {
        return occupationBack;
    }

    public void setOccupationBack(String occupationBack) {
        this.occupationBack = occupationBack;
    }

    public String getTotalPraiseNum() {
        // TextUtils.isEmpty is true for both null and "", so either one becomes "0" and is stored
        // back. A string holding only a space is not empty and is returned unchanged.
        if (TextUtils.isEmpty(totalPraiseNum))
            totalPraiseNum = "0";
        return totalPraiseNum;
    }

    public void setTotalPraiseNum(String totalPraiseNum) {
        this.totalPraiseNum = totalPraiseNum;
    }

    public int getIsHidePhone() {
        return isHidePhone;
    }

    public void setIsHidePhone(int isHidePhone) {
        this.isHidePhone = isHidePhone;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getIsAuthenticationIdentity() {
        return isAuthenticationIdentity;
    }

    public void setIsAuthenticationIdentity(int isAuthenticationIdentity) {
        this.isAuthenticationIdentity = isAuthenticationIdentity;
    }

    public int getIsBaseInfoPerfect() {
        return isBaseInfoPerfect;
    }

    public void setIsBaseInfoPerfect(int isBaseInfoPerfect) {
        this.isBaseInfoPerfect = isBaseInfoPerfect;
    }

    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    public int getIsNotReceiveNotice() {
        return isNotReceiveNotice;
    }

    public void setIsNotReceiveNotice(int isNotReceiveNotice) {
        this.isNotReceiveNotice = isNotReceiveNotice;
    }

    public int getIsBanSpeaking() {
        return isBanSpeaking;
    }

    public void setIsBanSpeaking(int isBanSpeaking) {
        this.isBanSpeaking = isBanSpeaking;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaresNum() {
        // Uses the same "0" default as the fans and praise counts, so a caller that parses the
        // result as a number gets 0 instead of a NumberFormatException on null or "".
        if (TextUtils.isEmpty(caresNum))
            caresNum = "0";
        return caresNum;
    }

    public void setCaresNum(String caresNum) {
        this.caresNum = caresNum;
    }

    public ArrayList<String> getTagNameList() {
        // Returns the live list held by this bean, so tags added to it are kept here.
        if (tagNameList == null)
            tagNameList = new ArrayList<>();
        return tagNameList;
    }

    public void setTagNameList(ArrayList<String> tagNameList) {
        this.tagNameList = tagNameList;
    }

    public int getId() {
        // The fallback is also written into id, so after getId a bean that had only userId set
        // serializes with both keys.
        if (id == 0)
            id = userId;
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns null when none of the three avatar keys was present; there is no default here.
     */
    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    /**
     * Separate from nickname: only the key "username" fills this field, and the getter has no
     * default.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * Not derived from birthday; it holds whatever the payload or the setter put there.
     */
    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFansNum() {
        // For JSON "fansNum": "" this returns "0", and the field itself now holds "0".
        if (TextUtils.isEmpty(fansNum))
            fansNum = "0";
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getPraiseNum() {
        // Empty or null becomes "0" and is stored, the same as the other count getters.
        if (TextUtils.isEmpty(praiseNum))
            praiseNum = "0";
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * No default: returns null when the key was absent, unlike praiseNum.
     */
    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public String getVipTime() {
        return vipTime;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUserId() {
        // The mirror of getId: a payload with only "id": 7 makes getUserId return 7 and store 7
        // into userId.
        if (userId == 0)
            userId = id;
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public WalletInfoBean getWalletInfo() {
        // When the wallet is absent, it creates an empty WalletInfoBean with every number at 0.
        // The new wallet is stored, so setters called on the returned object persist in this bean.
        if (walletInfo == null)
            walletInfo = new WalletInfoBean();
        return walletInfo;
    }

    public void setWalletInfo(WalletInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    public String getLetter() {
        if (TextUtils.isEmpty(letter))
            letter = "";
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getBePraiseNum() {
        // Same rule as the other counters: null or "" becomes "0" and is kept.
        if (TextUtils.isEmpty(bePraiseNum))
            bePraiseNum = "0";
        return bePraiseNum;
    }

    public void setBePraiseNum(String bePraiseNum) {
        this.bePraiseNum = bePraiseNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    /**
     * Backed by isCare, declared below; it is 0 when absent and has no link to isFans.
     */
    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    /**
     * These fields are declared after the accessors, which changes neither Gson mapping nor
     * defaults.
     */
    private String username;
    private String birthdayStr;

    private int isCare;

    /* 钱包信息
     */
    public static class WalletInfoBean extends BaseDataBean {
        /**
         * All wallet fields are plain primitives: absent keys leave id and userId at 0 and the
         * amounts at 0.0. Unlike the outer class, id and userId here never fall back to each
         * other.
         */
        private int id;//钱包id
        private int userId;//用户id
        private double balance;//余额
        private double gold;//金币

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Returns the raw stored amount with no rounding or default.
         */
        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        /**
         * gold is a double kept apart from balance; nothing here converts one to the other.
         */
        public double getGold() {
            return gold;
        }

        public void setGold(double gold) {
            this.gold = gold;
        }
    }
}
