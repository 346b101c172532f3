/*
 * Declares the app's HTTP contract for Retrofit: each function maps to one relative POST path and
 * sends its parameters as form-encoded fields named by @Field. Retrofit builds a proxy from this
 * interface. Every call returns an RxJava 1 Observable that wraps a BaseResponse around the
 * decoded payload, so the Retrofit instance that creates it needs an RxJava call adapter and a
 * body converter for these types. Paged list calls take the companion's PAGE_SIZE as their default
 * limit. Several functions post to the same path and differ only in which fields they send, or in
 * a fixed default for type or entryType.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.bean.CollectInfoBean
import hzy.app.networklibrary.bean.QianbaoListInfoBean
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface API {
    /**
     * Shared compile-time constants for callers and default arguments, reached as API.PAGE_SIZE
     * and so on. They compile to static fields rather than interface methods, so Retrofit builds
     * no request for them. Because they are const, their values are inlined into every caller at
     * compile time, so changing one takes effect only in code that is recompiled.
     */
    companion object {
        /**
         * Default limit for the paged list calls, which include blackNameList, photoList,
         * careList, careAndFansList, searchUserList, notifyList, orderList, orderListShop,
         * addressList, collectMsgList, hongbaoLingquList and qianbaoMingxiList. For example,
         * photoList(entryType, 2) with no limit argument sends page=2 and limit=10. Changing this
         * value changes the batch size of all of these calls at once.
         */
        const val PAGE_SIZE: Int = 10
        /**
         * None of the functions here use this as a default, so it takes effect only when a caller
         * passes it as limit, replacing the default of 10 with 3.
         */
        const val PAGE_SIZE_THREE: Int = 3
        /**
         * Like PAGE_SIZE_THREE, it applies only when a caller passes it explicitly as limit, which
         * then sends limit=4 instead of 10.
         */
        const val PAGE_SIZE_FOUR: Int = 4
        /**
         * Passed explicitly as limit, it requests up to 100 rows per page, so a caller can fetch a
         * larger list in one round trip instead of ten calls of 10.
         */
        const val PAGE_SIZE_HUNDRED: Int = 100
        /**
         * Passed explicitly as limit, it requests a single row per page, sending limit=1 instead
         * of the default 10.
         */
        const val PAGE_SIZE_ONE: Int = 1
        /**
         * A plain Int with no unit attached anywhere in this interface; like the other constants
         * it is inlined at compile time wherever it is read.
         */
        const val DURATION: Int = 100
    }

    /**
     * @method 账号密码登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByPwdPhone(
        @Field("account")
        account: String,
        @Field("password")
        password: String,
        @Field("entryType")
        entryType: Int? = 0
    ): Observable<BaseResponse<LoginInfoBean>>


    /**
     * @method 手机号登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByCode(
        @Field("account")
        account: String,
        @Field("code")
        code: String,
        @Field("localCity")
        localCity: String? = null,
        @Field("address")
        address: String? = null,
        @Field("entryType")
        entryType: Int? = 1
    ): Observable<BaseResponse<LoginInfoBean>>


    /**
     * @method 注册
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(
        @Field("phone")
        phone: String,
        @Field("code")
        code: String,
        @Field("password")
        password: String,
        @Field("inviteCode")
        inviteCode: String
    ): Observable<BaseResponse<LoginInfoBean>>


    /**
     * @method 发送验证码
     */
    @FormUrlEncoded
    @POST("user/send_code")
    fun sendCode(
        @Field("phone")
        phone: String,
        @Field("action")
        action: Int
    ): Observable<BaseResponse<String>>

    /**
     * @method 找回密码
     */
    @FormUrlEncoded
    @POST("user/update_password")
    fun updatePwd(
        @Field("account")
        account: String,
        @Field("code")
        code: String,
        @Field("newPassword")
        newPassword: String,
        @Field("password")
        password: String? = null,
    ): Observable<BaseResponse<LoginInfoBean>>


    /**
     * @method 修改个人资料
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfo(
        @Field("id")
        id: Int,
        @Field("headIcon")
        headIcon: String,
        @Field("nickname")
        nickname: String,
        @Field("name")
        name: String,
        @Field("sex")
        sex: Int,
        @Field("localCity")
        localCity: String,
        @Field("address")
        address: String,
        @Field("occupation")
        occupation: String,
        @Field("company")
        company: String,
        @Field("sign")
        sign: String,
        @Field("introduction")
        introduction: String,
        @Field("school")
        school: String,
        @Field("addressDetail")
        addressDetail: String,
        @Field("affectiveState")
        affectiveState: String,
        @Field("birthday")
        birthday: String
    ): Observable<BaseResponse<String>>


    /**
     * @method 修改个人资料
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfo(
        @Field("id")
        id: Int,
        @Field("backPhoto")
        backPhoto: String
    ): Observable<BaseResponse<String>>


    /**
     * @method 修改个人资料
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfo(
        @Field("id")
        id: Int,
        @Field("isHidePhone")
        isHidePhone: Int
    ): Observable<BaseResponse<String>>

    /**
     * @method 上传定位城市
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfo(
        @Field("id")
        id: Int,
        @Field("localCity")
        localCity: String,
        @Field("address")
        address: String
    ): Observable<BaseResponse<String>>

    /**
     * @method 禁言列表
     */
    @FormUrlEncoded
    @POST("user/shield_list")
    fun blackNameList(
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>


    /**
     * @method 禁言
     */
    @FormUrlEncoded
    @POST("user/shield")
    fun laheiPerson(
        @Field("targetId")
        targetId: Int
    ): Observable<BaseResponse<String>>


    /**
     * @method 注销账号
     */
    @FormUrlEncoded
    @POST("user/logoutUser")
    fun zhuxiaoAccount(
        @Field("account")
        account: String? = null,
        @Field("code")
        code: String? = null

    ): Observable<BaseResponse<String>>

    /**
     * @method 获取字典数据
     */
    @FormUrlEncoded
    @POST("platform/category_list")
    fun kindList(
        @Field("type")
        type: Int,
        @Field("parentId")
        parentId: Int? = null,
        @Field("content")
        content: String? = null
    ): Observable<BaseResponse<List<KindInfoBean>>>


    /**
     * @method 获取字典数据
     */
    @FormUrlEncoded
    @POST("platform/category_all")
    fun kindListAll(
        @Field("type")
        type: Int,
        @Field("parentId")
        parentId: Int? = null,
        @Field("content")
        content: String? = null
    ): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * @method 获取字典数据
     */
    @FormUrlEncoded
    @POST("platform/category_list")
    fun kindListMusic(
        @Field("type")
        type: Int,
        @Field("parentId")
        parentId: Int? = null,
        @Field("content")
        content: String? = null
    ): Observable<BaseResponse<List<DataInfoBean>>>

    /**
     * @method 首页列表数据
     */
    @FormUrlEncoded
    @POST("information/list")
    fun photoList(
        @Field("entryType")
        entryType: Int,
        @Field("page")
        page: Int,
        @Field("localCity")
        localCity: String? = null,
        @Field("userId")
        userId: Int? = null,
        @Field("content")
        content: String? = null,
        @Field("type")
        type: Int? = null,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    /**
     * @method 关注列表
     */
    @FormUrlEncoded
    @POST("care/care_list")
    fun careList(
        @Field("userId")
        userId: Int,
        @Field("page")
        page: Int,
        @Field("type")
        type: Int?,
        @Field("content")
        content: String? = null,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>


    /**
     * @method 粉丝
     */
    @FormUrlEncoded
    @POST("care/single_care_list")
    fun careAndFansList(
        @Field("userId")
        userId: Int,
        @Field("page")
        page: Int,
        @Field("content")
        content: String? = null,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>


    /**
     * @method 获取用户信息
     */
    @FormUrlEncoded
    @POST("user/info")
    fun userInfo(
        @Field("userId")
        userId: Int?,
        @Field("account")
        account: String? = null
    ): Observable<BaseResponse<PersonInfoBean>>

    /**
     * @method 搜索用户
     */
    @FormUrlEncoded
    @POST("user/search")
    fun searchUserList(
        @Field("content")
        content: String?,
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * @method 关注
     */
    @FormUrlEncoded
    @POST("care/care")
    fun careUser(
        @Field("hisId")
        hisId: Int
    ): Observable<BaseResponse<ResultBean>>


    /**
     * @method 点赞
     */
    @FormUrlEncoded
    @POST("information/praise")
    fun likeContent(
        @Field("objectId")
        objectId: Int,
        @Field("objectType")
        objectType: Int
    ): Observable<BaseResponse<ResultBean>>

    /**
     * @method 动态list  点赞   评论
     */
    @FormUrlEncoded
    @POST("information/praise")
    fun likeContentDouble(
        @Field("objectId")
        objectId: Int,
        @Field("objectType")
        objectType: Int,
        @Field("entryType")
        entryType: Int = 1
    ): Observable<BaseResponse<ResultBean>>

    /**
     * @method 收藏
     */
    @FormUrlEncoded
    @POST("information/collect")
    fun collectContent(
        @Field("objectId")
        objectId: Int,
        @Field("objectType")
        objectType: Int
    ): Observable<BaseResponse<ResultBean>>


    /**
     * @method 内容详情
     */
    @FormUrlEncoded
    @POST("information/info")
    fun dataInfo(
        @Field("informationId")
        informationId: Int
    ): Observable<BaseResponse<DataInfoBean>>


    /**
     * @method 评论
     */
    @FormUrlEncoded
    @POST("information/comment")
    fun addComment(
        @Field("objectId")
        objectId: Int,
        @Field("replyId")
        replyId: Int,
        @Field("content")
        content: String,
        @Field("objectType")
        objectType: Int = 0
    ): Observable<BaseResponse<DataInfoBean>>


    /**
     * @method 删除自己发布的内容
     */
    @FormUrlEncoded
    @POST("information/del")
    fun deleteContent(
        @Field("informationIds")
        informationIds: String
    ): Observable<BaseResponse<String>>


    /**
     * @method 删除评论
     */
    @FormUrlEncoded
    @POST("information/commentDel")
    fun deleteComment(
        @Field("commentId")
        commentId: Int
    ): Observable<BaseResponse<String>>


    /**
     * @method 通知列表
     */
    @FormUrlEncoded
    @POST("notice/page")
    fun notifyList(
        @Field("userId")
        userId: Int,
        @Field("page")
        page: Int,
        @Field("type")
        type: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE,
        @Field("isAlreadyRead")
        isAlreadyRead: Int = 0
    ): Observable<BaseResponse<BasePageInfoBean<NotifyListInfoBean>>>


    /**
     * @method 批量删除
     */
    @FormUrlEncoded
    @POST("notice/batch_delete")
    fun deleteNotify(
        @Field("noticeIds")
        noticeIds: String
    ): Observable<BaseResponse<String>>


    /**
     * @method 游览商品--》生成订单
     */
    @FormUrlEncoded
    @POST("payment/buyGoods")
    fun buyGood(
        @Field("addressId")
        addressId: Int?,
        @Field("goodsId")
        goodsId: Int?,
        @Field("goodsNum")
        goodsNum: Int?,
        @Field("remark")
        remark: String?,
        @Field("payType")
        payType: Int?
    ): Observable<BaseResponse<String>>


    /**
     * @method 支付--》支付订单
     */
    @FormUrlEncoded
    @POST("payment/takeOrder")
    fun payOrder(
        @Field("orderId")
        orderId: String,
        @Field("payType")
        payType: Int?
    ): Observable<BaseResponse<String>>

    /**
     * @method 商品订单
     */
    @FormUrlEncoded
    @POST("user/order/list")
    fun orderList(
        @Field("page")
        page: Int,
        @Field("status")
        status: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE,
        @Field("type")
        type: Int = 1
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    /**
     * @method 已卖出的订单列表
     */
    @FormUrlEncoded
    @POST("user/order/getMySellOrders")
    fun orderListShop(
        @Field("page")
        page: Int,
        @Field("status")
        status: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    /**
     * @method 获取地址列表
     */
    @FormUrlEncoded
    @POST("user/queryAll")
    fun addressList(
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<AddressListBean>>>


    /**
     * @method 删除收货地址
     */
    @FormUrlEncoded
    @POST("user/removeAddress")
    fun deleteAddress(
        @Field("addressId")
        addressId: Int?
    ): Observable<BaseResponse<String>>


    /**
     * @method 更新收货地址
     */
    @FormUrlEncoded
    @POST("user/editAddress")
    fun updateAddress(
        @Field("id")
        id: Int?,
        @Field("contact")
        contact: String,
        @Field("phone")
        phone: String,
        @Field("provinceid")
        provinceid: String,
        @Field("cityid")
        cityid: String,
        @Field("areaid")
        areaid: String,
        @Field("address")
        address: String,
        @Field("isDefault")
        isDefault: Int = 0
    ): Observable<BaseResponse<String>>


    /**
     * @method 添加收货地址
     */
    @FormUrlEncoded
    @POST("user/addAddress")
    fun addAddress(
        @Field("contact")
        contact: String,
        @Field("phone")
        phone: String,
        @Field("provinceid")
        provinceid: String,
        @Field("cityid")
        cityid: String,
        @Field("areaid")
        areaid: String,
        @Field("address")
        address: String,
        @Field("isDefault")
        isDefault: Int = 0
    ): Observable<BaseResponse<String>>


    /**
     * @method 修改订单状态
     */
    @FormUrlEncoded
    @POST("user/order/editOrderStatus")
    fun updateOrderStatus(
        @Field("orderIds")
        orderIds: String,
        @Field("status")
        status: Int?,
        @Field("logisticsName")
        logisticsName: String? = null,
        @Field("shipmentNumber")
        shipmentNumber: String? = null,
    ): Observable<BaseResponse<String>>


    /**
     * @method 修改备注信息
     */
    @FormUrlEncoded
    @POST("user/add_remark")
    fun updateBeizhu(
        @Field("targetId")
        targetId: Int,
        @Field("remark")
        remark: String
    ): Observable<BaseResponse<String>>


    /**
     * @method 微信登录
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun weixinLogin(
        @Field("account")
        account: String,
        @Field("nickname")
        nickname: String,
        @Field("headIcon")
        headIcon: String,
        @Field("type")
        type: Int = 2
    ): Observable<BaseResponse<LoginInfoBean>>


    /**
     * @method QQ登录
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun qqLogin(
        @Field("account")
        account: String,
        @Field("nickname")
        nickname: String,
        @Field("headIcon")
        headIcon: String,
        @Field("type")
        type: Int = 1
    ): Observable<BaseResponse<LoginInfoBean>>


    /**
     * @method 获取人脸认证token
     */
    @FormUrlEncoded
    @POST("user/getCertifyId")
    fun getRenlianshibieToken(
        @Field("cretName")
        cretName: String,
        @Field("cretNo")
        cretNo: String,
        @Field("metaInfo")
        metaInfo: String
    ): Observable<BaseResponse<CardInfoBean>>


    /**
     * @method 获取人脸认证结果
     */
    @FormUrlEncoded
    @POST("user/getAuthResult")
    fun getRenlianResult(
        @Field("certifyId")
        certifyId: String
    ): Observable<BaseResponse<CardInfoBean>>


    /**
     * @method 领取转账
     */
    @FormUrlEncoded
    @POST("user/confirmReceive")
    fun lingZhuanzhang(
        @Field("transferAccountId")
        transferAccountId: Int
    ): Observable<BaseResponse<RedPacketInfo>>


    /**
     * @method 转账详情
     */
    @FormUrlEncoded
    @POST("user/transferAccountId")
    fun getZhuanzhangInfo(
        @Field("transferAccountId")
        transferAccountId: Int
    ): Observable<BaseResponse<RedPacketInfo>>


    /**
     * @method 建群
     */
    @FormUrlEncoded
    @POST("group/create")
    fun createGroup(
        @Field("no")
        no: String,
        @Field("name")
        name: String,
        @Field("icon")
        icon: String
    ): Observable<BaseResponse<String>>


    /**
     * @method 群资料
     */
    @FormUrlEncoded
    @POST("group/info")
    fun groupInfo(
        @Field("groupNo")
        groupNo: String
    ): Observable<BaseResponse<PersonInfoBean>>

    /**
     * @method 修改群信息
     */
    @FormUrlEncoded
    @POST("group/update")
    fun updateGroup(
        @Field("no")
        no: String,
        @Field("name")
        name: String,
        @Field("icon")
        icon: String
    ): Observable<BaseResponse<String>>


    /**
     * @method 消息通知
     */
    @FormUrlEncoded
    @POST("notice/simpleMsg")
    fun simpleNotifyList(
        @Field("page")
        page: Int = 1
    ): Observable<BaseResponse<List<SimpleNotifyInfoBean>>>


    /**
     * @method 上传收集信息
     */
    @FormUrlEncoded
    @POST("user/collectExtra_add")
    fun collectMsg(
        @Field("content")
        content: String,
        @Field("url")
        url: String,
        @Field("duration")
        duration: Int?,
        @Field("targetUserName")
        targetUserName: String,
        @Field("targetUserId")
        targetUserId: Int,
        @Field("type")
        type: Int,
        @Field("userId")
        userId: Int,
    ): Observable<BaseResponse<String>>


    /**
     * @method 收藏列表
     */
    @FormUrlEncoded
    @POST("user/collectExtra_list")
    fun collectMsgList(
        @Field("userId")
        userId: Int,
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<CollectInfoBean>>>


    /**
     * @method 删除收集信息
     */
    @FormUrlEncoded
    @POST("user/collectExtra_del")
    fun deleteCollectMsg(
        @Field("collectExtraId")
        collectExtraId: Int
    ): Observable<BaseResponse<String>>


    /*******************************************************************************
     * @method
     * --------------------------------------->  发布内容/视频/照片   ---->
     **********************************************************/
    /**
     * @method 发布-纯文字
     */
    @FormUrlEncoded
    @POST("information/add")
    fun fabuText(
        @Field("areaType")
        areaType: Int,
        @Field("title")
        title: String,
        @Field("content")
        content: String,
        @Field("lon")
        lon: String? = null,
        @Field("lat")
        lat: String? = null,
        @Field("localCity")
        localCity: String? = null,
        @Field("address")
        address: String? = null,
        @Field("forwardType")
        forwardType: Int? = null,
        @Field("forwardBaseId")
        forwardBaseId: Int? = null,
        @Field("forwardId")
        forwardId: Int? = null,
        @Field("type")
        type: Int = 0
    ): Observable<BaseResponse<String>>


    /**
     * @method 发布-视频
     */
    @FormUrlEncoded
    @POST("information/add")
    fun fabuVod(
        @Field("areaType")
        areaType: Int,
        @Field("title")
        title: String,
        @Field("content")
        content: String,
        @Field("url")
        url: String,
        @Field("duration")
        duration: Int,
        @Field("lon")
        lon: String? = null,
        @Field("lat")
        lat: String? = null,
        @Field("localCity")
        localCity: String? = null,
        @Field("address")
        address: String? = null,
        @Field("forwardType")
        forwardType: Int? = null,
        @Field("forwardBaseId")
        forwardBaseId: Int? = null,
        @Field("forwardId")
        forwardId: Int? = null,
        @Field("type")
        type: Int = 2
    ): Observable<BaseResponse<String>>


    /**
     * @method 发布-照片
     */
    @FormUrlEncoded
    @POST("information/add")
    fun fabuPhoto(
        @Field("areaType")
        areaType: Int,
        @Field("title")
        title: String,
        @Field("content")
        content: String,
        @Field("photo")
        photo: String,
        @Field("lon")
        lon: String? = null,
        @Field("lat")
        lat: String? = null,
        @Field("localCity")
        localCity: String? = null,
        @Field("address")
        address: String? = null,
        @Field("forwardType")
        forwardType: Int? = null,
        @Field("forwardBaseId")
        forwardBaseId: Int? = null,
        @Field("forwardId")
        forwardId: Int? = null,
        @Field("type")
        type: Int = 1
    ): Observable<BaseResponse<String>>

    /**
     * @method 发布-照片-带订单
     */
    @FormUrlEncoded
    @POST("information/add")
    fun fabuPhotoOrder(
        @Field("areaType")
        areaType: Int,
        @Field("title")
        title: String,
        @Field("content")
        content: String,
        @Field("photo")
        photo: String,
        @Field("goodsPrice")
        goodsPrice: String,
        @Field("remark")
        remark: String,
        @Field("lon")
        lon: String? = null,
        @Field("lat")
        lat: String? = null,
        @Field("localCity")
        localCity: String? = null,
        @Field("address")
        address: String? = null,
        @Field("forwardType")
        forwardType: Int? = null,
        @Field("forwardBaseId")
        forwardBaseId: Int? = null,
        @Field("forwardId")
        forwardId: Int? = null,
        @Field("type")
        type: Int = 3

    ): Observable<BaseResponse<String>>


    /**
     * @method 发布-视频-购物车
     */
    @FormUrlEncoded
    @POST("information/add")
    fun fabuVodOrder(
        @Field("areaType")
        areaType: Int,
        @Field("title")
        title: String,
        @Field("content")
        content: String,
        @Field("url")
        url: String,
        @Field("duration")
        duration: Int,
        @Field("goodsPrice")
        goodsPrice: String,
        @Field("remark")
        remark: String,
        @Field("lon")
        lon: String? = null,
        @Field("lat")
        lat: String? = null,
        @Field("localCity")
        localCity: String? = null,
        @Field("address")
        address: String? = null,
        @Field("forwardType")
        forwardType: Int? = null,
        @Field("forwardBaseId")
        forwardBaseId: Int? = null,
        @Field("forwardId")
        forwardId: Int? = null,
        @Field("type")
        type: Int = 3
    ): Observable<BaseResponse<String>>


    /**
     * @method 红包发送
     */
    @FormUrlEncoded
    @POST("redPacket/pay_red_packet")
    fun fahongbao(
        @Field("userId")
        userId: Int,
        @Field("receiveId")
        receiveId: String?,
        @Field("groupNo")
        groupNo: String?,
        @Field("money")
        money: Double,
        @Field("remark")
        remark: String,
        @Field("type")
        type: Int,
        @Field("receiveNum")
        receiveNum: Int
    ): Observable<BaseResponse<RedPacketInfo>>


    /**
     * @method 红包领取
     */
    @FormUrlEncoded
    @POST("redPacket/receive_red_package")
    fun lingquhongbao(
        @Field("redPacketRecordId")
        redPacketRecordId: Int
    ): Observable<BaseResponse<RedPacketInfo>>


    /**
     * @method 领取红包详情
     */
    @FormUrlEncoded
    @POST("redPacket/redPacketRecordInfo")
    fun getHongbaoInfo(
        @Field("redPacketRecordId")
        redPacketRecordId: Int
    ): Observable<BaseResponse<RedPacketInfo>>


    /**
     * @method 领取红包记录
     */
    @FormUrlEncoded
    @POST("redPacket/receiveRecordPage")
    fun hongbaoLingquList(
        @Field("redPacketRecordId")
        redPacketRecordId: Int,
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<RedPacketInfo>>>


    /**
     * @method 转账
     */
    @FormUrlEncoded
    @POST("user/transfer_account")
    fun fazhuanzhang(
        @Field("userId")
        userId: Int,
        @Field("receiveId")
        receiveId: String,
        @Field("money")
        money: Double,
        @Field("remark")
        remark: String
    ): Observable<BaseResponse<RedPacketInfo>>


    /**
     * @method 打赏
     */
    @FormUrlEncoded
    @POST("user/reward")
    fun dashang(
        @Field("money")
        money: String,
        @Field("objectId")
        objectId: Int,
        @Field("type")
        type: Int = 1
    ): Observable<BaseResponse<String>>


    /**
     * @method 商铺认证
     */
    @FormUrlEncoded
    @POST("user/authentication_add")
    fun addRenzhengDianshang(
        @Field("authorId")
        authorId: Int,
        @Field("name")
        name: String,
        @Field("occupationName")
        occupationName: String,
        @Field("occupationFront")
        occupationFront: String,
        @Field("occupationBack")
        occupationBack: String,
        @Field("type")
        type: Int = 2,
        @Field("authorType")
        authorType: Int = 0
    ): Observable<BaseResponse<String>>


    /**
     * @method 职业认证
     */
    @FormUrlEncoded
    @POST("user/authentication_add")
    fun addRenzhengZhiye(
        @Field("authorId")
        authorId: Int,
        @Field("name")
        name: String,
        @Field("occupationName")
        occupationName: String,
        @Field("occupationFront")
        occupationFront: String,
        @Field("occupationBack")
        occupationBack: String,
        @Field("type")
        type: Int = 1,
        @Field("authorType")
        authorType: Int = 0
    ): Observable<BaseResponse<String>>


    /**
     * @method 身份认证
     */
    @FormUrlEncoded
    @POST("user/authentication_add")
    fun addRenzhengShenfen(
        @Field("authorId")
        authorId: Int,
        @Field("name")
        name: String,
        @Field("cardNo")
        cardNo: String,
        @Field("cardFront")
        cardFront: String,
        @Field("cardBack")
        cardBack: String,
        @Field("facePhoto")
        facePhoto: String?,
        @Field("type")
        type: Int = 0,
        @Field("authorType")
        authorType: Int = 0
    ): Observable<BaseResponse<String>>


    /**
     * !*****************************     钱包相关    ***************************
     */
    /**
     * @method 获取身份证信息
     */
    @FormUrlEncoded
    @POST("user/authCardPic")
    fun getCardInfo(
        @Field("cardPic")
        cardPic: String,
        @Field("side")
        side: String
    ): Observable<BaseResponse<CardInfoBean>>


    /**
     * @method 充值
     */
    @FormUrlEncoded
    @POST("payment/recharge_balance")
    fun chongzhi(
        @Field("money")
        money: String,
        @Field("pay")
        pay: Int

    ): Observable<BaseResponse<String>>


    /**
     * @method 提现
     */
    @FormUrlEncoded
    @POST("user/withdrawal")
    fun tixian(
        @Field("amount")
        amount: String,
        @Field("name")
        name: String,
        @Field("account")
        account: String,
        @Field("type")
        type: Int = 1
    ): Observable<BaseResponse<String>>


    /**
     * @method 钱包明细
     */
    @FormUrlEncoded
    @POST("user/wallet_bill_list")
    fun qianbaoMingxiList(
        @Field("page")
        page: Int,
        @Field("limit")
        limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<QianbaoListInfoBean>>>


    /**
     * @method 获取本机号码
     */
    @FormUrlEncoded
    @POST("user/getMobile")
    fun getMobile(
        @Field("token")
        token: String
    ): Observable<BaseResponse<String>>


    /**
     * @method 绑定手机号
     */
    @FormUrlEncoded
    @POST("user/update_band_phone")
    fun bindPhone(
        @Field("account")
        account: String,
        @Field("code")
        code: String,
        @Field("password")
        password: String? = null,
        @Field("type")
        type: Int? = 0
    ): Observable<BaseResponse<LoginInfoBean>>


    /**
     * @method 热搜列表
     */
    @POST("platform/top_search")
    fun hotSearchList(): Observable<BaseResponse<List<KindInfoBean>>>


    /**
     * @method 订单统计
     */
    @FormUrlEncoded
    @POST("user/order/listCount")
    fun getOrderCount(
        @Field("type")
        type: Int? = null
    ): Observable<BaseResponse<KindInfoBean>>


    /**
     * @method 根据id获取用户信息
     */
    @FormUrlEncoded
    @POST("user/list_user")
    fun getMessageUserInfo(
        @Field("ids")
        ids: String
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>


    /**
     * @method 根据id获取用户信息
     */
    @FormUrlEncoded
    @POST("notice/list_user")
    fun getMessageUserInfoOnly(
        @Field("ids")
        ids: String
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>


    /**
     * @method 获取协议内容
     */
    @FormUrlEncoded
    @POST("platform/getProtocol")
    fun getXieyi(
        @Field("type")
        type: Int
    ): Observable<BaseResponse<XieyiBean>>


    /**
     * @method 意见反馈
     */
    @FormUrlEncoded
    @POST("platform/feedback")
    fun fankui(
        @Field("content")
        content: String,
        @Field("picture")
        picture: String,
        @Field("phone")
        phone: String? = null
    ): Observable<BaseResponse<String>>


    /**
     * @method 图片轮播
     */
    @FormUrlEncoded
    @POST("platform/bannerList")
    fun bannerList(
        @Field("type")
        type: Int
    ): Observable<BaseResponse<List<KindInfoBean>>>


    /**
     * @method 举报
     */
    @FormUrlEncoded
    @POST("platform/reportAdd")
    fun jubao(
        @Field("reportedId")
        reportedId: Int,
        @Field("reason")
        reason: String,
        @Field("pics")
        pics: String,
        @Field("type")
        type: Int
    ): Observable<BaseResponse<String>>

    /**
     * @method 更新推送registerId
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserRegisterId(
        @Field("id")
        id: Int,
        @Field("registerId")
        registerId: String
    ): Observable<BaseResponse<String>>
}
