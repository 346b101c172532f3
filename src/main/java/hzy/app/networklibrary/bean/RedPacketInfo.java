package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * A red packet or a money transfer. money is the total, surplusMoney what is left, receiveNum
 * the number of parts and alreadyReceivePeopleNum how many were taken. status 0 is waiting,
 * 1 taken (or received), 2 expired (or returned). receiveRecordInfo is the current user's own
 * share and stays null when the user has taken none. The same bean is one record of the list of
 * receivers. msgId is the id of the chat message that carries the packet; it is set by the client.
 * getUserInfo never returns null.
 */
public class RedPacketInfo extends BaseDataBean {

    private int id;
    private int userId;//发送者
    private String msgId;//所在聊天消息id
    private double money;//金额
    private double surplusMoney;//剩余金额
    private int receiveNum;//红包个数
    private int alreadyReceivePeopleNum;//已领取人数
    private String remark;//留言
    private int status;//0 待领取, 1 已领取, 2 已过期/已退还
    private long createTime;
    private PersonInfoBean userInfo;
    private RedPacketInfo receiveRecordInfo;//我领取的记录, 未领取为null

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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getSurplusMoney() {
        return surplusMoney;
    }

    public void setSurplusMoney(double surplusMoney) {
        this.surplusMoney = surplusMoney;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public int getAlreadyReceivePeopleNum() {
        return alreadyReceivePeopleNum;
    }

    public void setAlreadyReceivePeopleNum(int alreadyReceivePeopleNum) {
        this.alreadyReceivePeopleNum = alreadyReceivePeopleNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public PersonInfoBean getUserInfo() {
        if (userInfo == null)
            userInfo = new PersonInfoBean();
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public RedPacketInfo getReceiveRecordInfo() {
        return receiveRecordInfo;
    }

    public void setReceiveRecordInfo(RedPacketInfo receiveRecordInfo) {
        this.receiveRecordInfo = receiveRecordInfo;
    }
}
