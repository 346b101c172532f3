package hzy.app.chatlibrary.chat;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;

import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.basbean.SearchAddressEvent;
import hzy.app.networklibrary.bean.GiftListInfoBean;
import hzy.app.networklibrary.bean.RedPacketInfo;

/**
 * One row of a chat: the IM message (emMessage, null for a local tip row) and what the chat shows of
 * it. The sender (fromId, "-999" for a tip row; fromName, fromHeadIcon), the time (lastTime, ms) and
 * the text (lastMessage, encoded as in the message body), then one payload: a picture, a voice clip
 * (seconds), a video (seconds), a place (address, a SearchAddressEvent as JSON), a name card, a post,
 * a gift, a red packet or a transfer. msgType is the ext's type (1 system tip, 2 red packet,
 * 3 red-packet tip, 5 transfer, ...). personInfoBean, dataInfoBean and giftInfoBean are never null:
 * an id of 0 means there is none. imgResources is the send-status picture of the row (0 for none).
 */
public class MessageBean {

    private EMMessage emMessage;
    private String msgId;
    private int msgType;
    private String fromId;
    private String fromName;
    private String fromHeadIcon;
    private String lastMessage;
    private long lastTime;
    private boolean acked;//对方已读
    private ArrayList<MessageExtBean.AteInfoBean> listAte;//@的人

    private String imagePath;
    private String voicePath;
    private String remoteVoicePath;
    private int voiceSeconds;
    private int readedVoice;//1 语音已听
    private String vodPath;
    private String remoteVodPath;
    private String vodThumbPath;
    private int vodSeconds;
    private boolean isClickRetry;//视频下载中
    private double latitude;
    private double longitude;
    private String address;
    private SearchAddressEvent addressEvent;//address 解析出的位置
    private PersonInfoBean personInfoBean;//名片
    private DataInfoBean dataInfoBean;//资讯
    private GiftListInfoBean.GiftListBean giftInfoBean;//礼物
    private RedPacketInfo redPacketInfo;//红包
    private RedPacketInfo transferInfo;//转账
    private int imgResources;

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromHeadIcon() {
        return fromHeadIcon;
    }

    public void setFromHeadIcon(String fromHeadIcon) {
        this.fromHeadIcon = fromHeadIcon;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /** Read by the chat both as acked and as isAcked. */
    public boolean getAcked() {
        return acked;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public ArrayList<MessageExtBean.AteInfoBean> getListAte() {
        return listAte;
    }

    public void setListAte(ArrayList<MessageExtBean.AteInfoBean> listAte) {
        this.listAte = listAte;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getRemoteVoicePath() {
        return remoteVoicePath;
    }

    public void setRemoteVoicePath(String remoteVoicePath) {
        this.remoteVoicePath = remoteVoicePath;
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    /** Read by the chat both as readedVoice and as isReadedVoice. */
    public int getReadedVoice() {
        return readedVoice;
    }

    public int isReadedVoice() {
        return readedVoice;
    }

    public void setReadedVoice(int readedVoice) {
        this.readedVoice = readedVoice;
    }

    public String getVodPath() {
        return vodPath;
    }

    public void setVodPath(String vodPath) {
        this.vodPath = vodPath;
    }

    public String getRemoteVodPath() {
        return remoteVodPath;
    }

    public void setRemoteVodPath(String remoteVodPath) {
        this.remoteVodPath = remoteVodPath;
    }

    public String getVodThumbPath() {
        return vodThumbPath;
    }

    public void setVodThumbPath(String vodThumbPath) {
        this.vodThumbPath = vodThumbPath;
    }

    public int getVodSeconds() {
        return vodSeconds;
    }

    public void setVodSeconds(int vodSeconds) {
        this.vodSeconds = vodSeconds;
    }

    public boolean isClickRetry() {
        return isClickRetry;
    }

    public void setClickRetry(boolean clickRetry) {
        isClickRetry = clickRetry;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public SearchAddressEvent getAddressEvent() {
        return addressEvent;
    }

    public void setAddressEvent(SearchAddressEvent addressEvent) {
        this.addressEvent = addressEvent;
    }

    public PersonInfoBean getPersonInfoBean() {
        if (personInfoBean == null) personInfoBean = new PersonInfoBean();
        return personInfoBean;
    }

    public void setPersonInfoBean(PersonInfoBean personInfoBean) {
        this.personInfoBean = personInfoBean;
    }

    public DataInfoBean getDataInfoBean() {
        if (dataInfoBean == null) dataInfoBean = new DataInfoBean();
        return dataInfoBean;
    }

    public void setDataInfoBean(DataInfoBean dataInfoBean) {
        this.dataInfoBean = dataInfoBean;
    }

    public GiftListInfoBean.GiftListBean getGiftInfoBean() {
        if (giftInfoBean == null) giftInfoBean = new GiftListInfoBean.GiftListBean();
        return giftInfoBean;
    }

    public void setGiftInfoBean(GiftListInfoBean.GiftListBean giftInfoBean) {
        this.giftInfoBean = giftInfoBean;
    }

    public RedPacketInfo getRedPacketInfo() {
        return redPacketInfo;
    }

    public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    public RedPacketInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(RedPacketInfo transferInfo) {
        this.transferInfo = transferInfo;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }
}
