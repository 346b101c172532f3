package hzy.app.chatlibrary.chat;

/**
 * The app's data on an IM message, sent as JSON in its "isMsgExt" attribute (the field names are the
 * JSON keys): the sender's name and picture, the receiver's (single chat) or the group's, msgType
 * (0 plain, 1 system tip, 2 red packet, 3 red-packet tip, 4 red-packet update, 5 transfer,
 * 6 transfer tip, 7 transfer update) and, each as JSON text, the @-mentions (a list of AteInfoBean),
 * a name card, a post, a gift, a red packet or a transfer.
 */
public class MessageExtBean {

    private String userName;
    private String userHeadIcon;
    private String toUserName;
    private String toUserHeadIcon;
    private String groupName;
    private String groupHeadIcon;
    private int msgType;
    private String ateInfo;
    private String personInfo;
    private String dataInfo;
    private String giftInfo;
    private String redPacketInfo;
    private String transferInfo;

    /** A user mentioned with @ in a group message. */
    public static class AteInfoBean {
        private int userId;
        private String userName;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadIcon() {
        return userHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        this.userHeadIcon = userHeadIcon;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserHeadIcon() {
        return toUserHeadIcon;
    }

    public void setToUserHeadIcon(String toUserHeadIcon) {
        this.toUserHeadIcon = toUserHeadIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupHeadIcon() {
        return groupHeadIcon;
    }

    public void setGroupHeadIcon(String groupHeadIcon) {
        this.groupHeadIcon = groupHeadIcon;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getAteInfo() {
        return ateInfo;
    }

    public void setAteInfo(String ateInfo) {
        this.ateInfo = ateInfo;
    }

    public String getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(String personInfo) {
        this.personInfo = personInfo;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(String giftInfo) {
        this.giftInfo = giftInfo;
    }

    public String getRedPacketInfo() {
        return redPacketInfo;
    }

    public void setRedPacketInfo(String redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    public String getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(String transferInfo) {
        this.transferInfo = transferInfo;
    }
}
